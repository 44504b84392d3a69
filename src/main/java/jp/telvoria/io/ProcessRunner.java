/*
 * Runs an external command through ProcessBuilder and copies every line it prints into a
 * PrintWriter, returning its exit code. The static executeProcess helpers build a runner, set the
 * optional environment overrides and call run. Callers using an instance set the command, working
 * directory, writer and any line filters first. run starts one reader thread per process stream.
 * Each reader is an InputStreamReaderRunner that decodes UTF-8 lines, passes them through its
 * filter and prints them to the shared writer, and run then waits for both readers and the
 * process.
 */
package jp.telvoria.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import jp.telvoria.util.StringUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 外部プロセスの実行を行います。
 */
public class ProcessRunner {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Shared by both reader threads; each line is printed here, and so is the stack trace of any
	 * reader failure.
	 */
	private PrintWriter out;

	private List<String> command;

	private File workDir;

	/**
	 * Entries layered over a copy of this JVM's environment for the child only; null leaves the
	 * inherited environment as it is.
	 */
	private Map<String, String> newEnv;

	/**
	 * Optional per-stream line rewriters; null passes lines through unchanged.
	 */
	private ProcessOutputFilter outputFilter;
	private ProcessOutputFilter errorFilter;

	public ProcessRunner() {
	}

	/**
	 * インスタンスを構築します。
	 *
	 * @param out
	 *            プロセスからの出力（標準出力・標準エラー）を出力する Writer
	 * @param command
	 *            プロセスに渡すコマンドライン引数
	 * @param workDir
	 *            作業ディレクトリ
	 */
	public ProcessRunner(PrintWriter out, List<String> command, File workDir) {
		this.out = out;
		this.command = command;
		this.workDir = workDir;
	}

	/**
	 * プロセスを実行します。 <br />
	 * プロセスの出力は指定された出力ストリームに出力されます。
	 *
	 * @param out
	 *            プロセスからの出力（標準出力・標準エラー）を出力する Writer
	 * @param command
	 *            プロセスに渡すコマンドライン引数
	 * @param workDir
	 *            作業ディレクトリ
	 * @return プロセス終了コード
	 *
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static int executeProcess(PrintWriter out, List<String> command, File workDir) throws IOException, InterruptedException {
		return executeProcess(out, command, workDir, null);
	}

	/**
	 * プロセスを実行します。 <br />
	 * プロセスの出力は指定された出力ストリームに出力されます。
	 * 環境変数を指定すると、現在の環境変数に指定された環境変数が上書きされ、一時的な環境変数が作成されます。
	 *
	 * @param out
	 *            プロセスからの出力（標準出力・標準エラー）を出力する Writer
	 * @param command
	 *            プロセスに渡すコマンドライン引数
	 * @param workDir
	 *            作業ディレクトリ
	 * @param newEnv
	 *            実行するプロセスにのみ適用される一時的な環境変数（現在の環境変数に存在する環境変数名に対しては、上書きされる）
	 * @return プロセス終了コード
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static int executeProcess(PrintWriter out, List<String> command, File workDir, Map<String, String> newEnv) throws IOException, InterruptedException {
		// Each call uses a fresh runner, so no filters are set and lines are copied unchanged.
		ProcessRunner runner = new ProcessRunner(out, command, workDir);
		runner.setNewEnv(newEnv);
		int exitCode = runner.run();
		return exitCode;
	}

	/**
	 * Inner (non-static) class so it can write to the enclosing runner's out; one instance drains
	 * one stream on its own thread.
	 */
	public class InputStreamReaderRunner implements Runnable {

		private final Process process;
		private final InputStream is;
		private final ProcessOutputFilter filter;

		public InputStreamReaderRunner(Process process, InputStream is) {
			this.process = process;
			this.is = is;
			this.filter = null;
		}

		public InputStreamReaderRunner(Process process, InputStream is, ProcessOutputFilter filter) {
			this.process = process;
			this.is = is;
			this.filter = filter;
		}

		@Override
		public void run() {
			try {
				// Output is decoded as UTF-8 whatever the platform charset is.
				BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				try {
					for (;;) {
						String s = in.readLine();
						if (s == null) {
							break;
						}
						if (logger.isDebugEnabled()) {
							logger.debug("ERR: " + s);
						}
						// The filter may replace the line; if it returns null, PrintWriter prints
						// the text null.
						if (filter != null) {
							s = filter.filter(process, s);
						}
						out.println(s);
					}
				} finally {
					// Closes the process stream even when reading or filtering fails.
					is.close();
				}
			} catch (Exception e) {
				// A failure is written to out and rethrown, which ends only this thread; run does
				// not see it and still returns the exit code.
				e.printStackTrace(out);
				throw new RuntimeException(e);
			}
		}
	}

	public interface ProcessOutputFilter {
		String filter(Process process, String line);
	}

	/**
	 * Needs command set, since a null command fails here. A null workDir makes the child use this
	 * JVM's working directory. Throws InterruptedException if the calling thread is interrupted
	 * while waiting.
	 */
	public int run() throws IOException, InterruptedException {

		if (logger.isDebugEnabled()) {
			String commandLineString = StringUtils.join(command.iterator(), ' ');
			logger.debug("proceess start:\n\n\texec command   = " + commandLineString + "\n\twork directory = " + workDir + "\n\tnewEnv         = " + newEnv);
		}

		ProcessBuilder processBuilder = new ProcessBuilder(command);
		processBuilder.directory(workDir);
		// Stderr is merged into stdout, so both reach the output reader and outputFilter; the
		// error-stream reader gets an empty stream and ends at once.
		processBuilder.redirectErrorStream(true);

		// ProcessBuilder's map starts as a copy of the current environment, so putAll overrides
		// same-named variables only for the child.
		if (newEnv != null) {
			Map<String, String> environment = processBuilder.environment();
			environment.putAll(newEnv);
		}

		Process process = processBuilder.start();

		try {
			Thread outputStreamReadThread = new Thread(new InputStreamReaderRunner(process, process.getInputStream(), outputFilter));
			outputStreamReadThread.start();
			Thread errorStreamReadThread = new Thread(new InputStreamReaderRunner(process, process.getErrorStream(), errorFilter));
			errorStreamReadThread.start();

			// Joining the readers before waitFor makes sure every line is in out before the exit
			// code is returned.
			outputStreamReadThread.join();
			errorStreamReadThread.join();

			int exitCode = process.waitFor();
			return exitCode;

		} finally {
			// Runs on every exit path, including an interrupted join or waitFor, so the child is
			// not left running; after a normal exit it has no effect.
			process.destroy();
		}
	}

	public PrintWriter getOut() {
		return out;
	}

	public void setOut(PrintWriter out) {
		this.out = out;
	}

	public List<String> getCommand() {
		return command;
	}

	public void setCommand(List<String> command) {
		this.command = command;
	}

	public File getWorkDir() {
		return workDir;
	}

	public void setWorkDir(File workDir) {
		this.workDir = workDir;
	}

	public Map<String, String> getNewEnv() {
		return newEnv;
	}

	public void setNewEnv(Map<String, String> newEnv) {
		this.newEnv = newEnv;
	}

	public ProcessOutputFilter getErrorFilter() {
		return errorFilter;
	}

	public void setErrorFilter(ProcessOutputFilter errorFilter) {
		this.errorFilter = errorFilter;
	}

	public ProcessOutputFilter getOutputFilter() {
		return outputFilter;
	}

	public void setOutputFilter(ProcessOutputFilter outputFilter) {
		this.outputFilter = outputFilter;
	}

}
