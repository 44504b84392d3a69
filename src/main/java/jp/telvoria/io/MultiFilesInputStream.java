/*
 * Presents a list of files as one continuous byte stream in list order. The constructor opens the
 * first file, and read opens the next only after the current one reports end of input; file and
 * fileIndex track the open file.
 */
package jp.telvoria.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 1つの入力ストリームに複数の入力ファイルを束ねる。
 * <br>フォルダ内を一度に読み込むときに使用する。
 *
 */
public class MultiFilesInputStream extends InputStream {
	private final List<File> files;
	private int fileIndex;

	private File file;
	private InputStream in;
	private boolean eof;

	public MultiFilesInputStream(List<File> files) throws FileNotFoundException {
		this.files = files;
		this.fileIndex = 0;

		if (files == null || files.size() == 0) {
			this.eof = true;
			this.file = null;
			this.in = null;
		} else {
			this.eof = false;
			this.file = files.get(0);
			this.in = new FileInputStream(file);
		}
	}

	/**
	 * Collects only the regular files directly inside the directory, sorted by pathname. A null
	 * from listFiles, as for a missing path or a non-directory, becomes FileNotFoundException.
	 */
	public static MultiFilesInputStream forDirectory(String path) throws FileNotFoundException {
		File dir = new File(path);
		List<File> files = new ArrayList<File>();

		File[] files2 = dir.listFiles();
		if (files2 == null) {
			throw new FileNotFoundException(path);
		}
		Arrays.sort(files2);
		for (File file : files2) {
			if (file.isFile()) { // サブフォルダは読まない
				files.add(file);
			}
		}

		return new MultiFilesInputStream(files);
	}

	@Override
	public int read() throws IOException {
		if (eof) {
			return -1;
		}
		int c;

		try {
			c = in.read();
		} catch (IOException e) {
			// The wrapped exception names the absolute path of the file that failed.
			throw new IOException("file=" + file.getAbsolutePath(), e);
		}
		if (c == -1) {
			in.close();
			fileIndex++;

			if (fileIndex == files.size()) {
				in = null;
				eof = true;
				return -1;
			}

			file = files.get(fileIndex);

			in = new FileInputStream(file);

			// Recursing returns the first byte of the next file, so empty files are passed over.
			return read();
		} else {
			return c;
		}
	}

	@Override
	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
	}
}
