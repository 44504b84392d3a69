/*
 * Static helpers that read whole streams, files and class-path resources into bytes, strings or
 * line lists, and write bytes, text or lines to files. Every helper that takes a stream or reader
 * closes it when done, except copy; UTF-8 is used when no charset is given.
 */
package jp.telvoria.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * IOに関することを集めている。
 * <br>ファイル入出力
 *
 */
public final class IOUtils {
	private IOUtils() {
	}
	/**
	 * Copies the stream into memory in 2048-byte chunks until end of stream and returns all bytes;
	 * an empty stream yields an empty array.
	 */
	public static byte[] read(InputStream is) throws IOException {
		byte[] buf = new byte[2048];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		BufferedInputStream in = new BufferedInputStream(is);

		try {
			while (true) {
				int len = in.read(buf, 0, buf.length);
				if (len == -1) break;

				bout.write(buf, 0, len);
			}
		} finally {
			// Closing the BufferedInputStream closes the caller's stream too, even when a read
			// throws.
			in.close();
		}
		return bout.toByteArray();
	}

	/**
	 * ファイルを読み込む。
	 * @param filename ファイル名
	 * @return バイト配列
	 * @throws IOException 入出力エラー
	 */
	public static byte[] read(String filename) throws IOException {
		FileInputStream is = new FileInputStream(filename);

		return read(is);
	}

	/**
	 * UTF-8で読み込む
	 */
	public static String readText(InputStream is) throws IOException {
		return readText(is, StandardCharsets.UTF_8);
	}
	/**
	 * テキストファイルを読み込む。
	 * @param is 入力ストリーム
	 * @param charset 文字セット
	 * @return 文字列
	 * @throws IOException 入出力エラー
	 */
	public static String readText(InputStream is, Charset charset) throws IOException {
		byte[] data = read(is);

		return new String(data, charset);
	}
	/**
	 * Gathers all characters in 8192-char chunks (8 * 1024) and closes the reader afterwards, even
	 * on failure.
	 */
	public static String readText(Reader in) throws IOException {
		StringBuilder sb = new StringBuilder();
		final int bufferSize = 8 * 1024;
		char[] buf = new char[bufferSize];

		try {
			while (true) {
				int ret = in.read(buf, 0, bufferSize);

				if (ret == -1) break;

				sb.append(buf, 0, ret);
			}
		} finally {
			in.close();
		}

		return sb.toString();
	}
	/**
	 * UTF-8で読み込む
	 * @param filename ファイル名
	 */
	public static String readText(String filename) throws IOException {
		return readText(filename, StandardCharsets.UTF_8);
	}
	/**
	 * テキストファイルを読み込む。
	 */
	public static String readText(String filename, Charset charset) throws IOException {
		// The whole file is decoded at once, so a multi-byte character split across buffer chunks
		// is never cut.
		byte[] data = read(new FileInputStream(filename));

		return new String(data, charset);
	}
	/**
	 * クラスローダ経由で読み込む。<br>
	 * 文字セットはUTF-8
	 *
	 * @param clazz パッケージの取得に使用
	 */
	public static String readText(Class<?> clazz, String filename) throws IOException {
		// Resolves the file relative to the class's package: for a class com.example.Foo and
		// filename data.txt the resource path is com/example/data.txt.
		String path = clazz.getPackage().getName().replace('.', '/') + '/' + filename;
		InputStream is = clazz.getClassLoader().getResourceAsStream(path);
		// getResourceAsStream returns null when nothing is found, which is turned into
		// FileNotFoundException naming class and file.
		if (is == null) {
			throw new FileNotFoundException("class=" + clazz.getName() + ", filename=" + filename);
		}

		return IOUtils.readText(is);
	}
	/**
	 * Returns one entry per line with terminators stripped (\n, \r or \r\n, as BufferedReader
	 * splits them); an empty reader gives an empty list, and the reader is closed afterwards.
	 */
	public static List<String> readLines(Reader reader) throws IOException {
		List<String> list = new ArrayList<String>();

		BufferedReader in = new BufferedReader(reader);

		try {
			while (true) {
				String s = in.readLine();
				if (s == null) {
					break;
				}

				list.add(s);
			}
		} finally {
			in.close();
		}
		return list;
	}
	/**
	 * UTF-8でテキストファイルを読み込み、改行区切りでリスト化する。
	 */
	public static List<String> readLines(String filename) throws IOException {
		return readLines(filename, StandardCharsets.UTF_8);
	}
	/**
	 * テキストファイルを改行区切りでリスト化する。
	 */
	public static List<String> readLines(String filename, Charset charset) throws IOException {
		InputStreamReader reader = new InputStreamReader(new FileInputStream(filename), charset);

		return readLines(reader);
	}
	/**
	 * テキストファイルへ出力。
	 *
	 * @param filename ファイル名
	 * @param text 内容
	 * @throws IOException 入出力エラー
	 */
	public static void writeText(String filename, String text) throws IOException {
		writeText(filename, text, StandardCharsets.UTF_8);
	}
	/**
	 * テキストファイルへ出力。
	 *
	 * @param filename ファイル名
	 * @param text 内容
	 * @param charset 文字セット
	 * @throws IOException 入出力エラー
	 */
	public static void writeText(String filename, String text, Charset charset) throws IOException {
		// FileOutputStream truncates an existing file, so the old content is replaced rather than
		// appended.
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(filename), charset);

		try {
			out.write(text);
		} finally {
			out.close();
		}
	}
	/**
	 * テキストファイルを行単位で出力。
	 * @param filename ファイル名
	 * @param lines 内容
	 * @throws IOException 入出力エラー
	 */
	public static void writeLines(String filename, List<?> lines) throws IOException {
		writeLines(filename, lines, StandardCharsets.UTF_8);
	}
	/**
	 * テキストファイルを行単位で出力。
	 *
	 * @param filename ファイル名
	 * @param list 内容
	 * @param charset 文字セット
	 * @throws IOException 入出力エラー
	 */
	public static void writeLines(String filename, List<?> list, Charset charset) throws IOException {

		// println writes each element's String.valueOf form followed by the platform line
		// separator, so a null element becomes the text null.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename), charset));

		try {
			for (Object s : list) {
				out.println(s);
			}
		} finally {
			out.close();
		}
	}
	/**
	 * 指定したファイルとその下にあるファイルをすべて削除する。
	 * @param file ファイルまたはディレクトリ
	 */
	public static void deleteAll(File file) throws IOException {
		// Deletes depth-first: children are removed before their directory, because File.delete
		// fails on a non-empty directory.
		if (file.isDirectory()) {
			for (File file2 : file.listFiles()) {
				deleteAll(file2);
			}
		}

		// Stops at the first file that cannot be deleted, leaving any remaining entries in place.
		if (! file.delete()) {
			throw new IOException("削除失敗: " + file);
		}
	}
	/**
	 * Moves bytes using the caller's buffer as the chunk size and closes neither stream, so the
	 * caller can keep writing to out.
	 */
	public static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
		int length = buf.length;

		while (true) {
			int len = in.read(buf, 0, length);

			if (len == -1) break;

			out.write(buf, 0, len);
		}
	}
	/**
	 * バイナリで出力する。
	 */
	public static void write(OutputStream os, byte[] buf) throws IOException {
		// Closes os even if write throws.
		try {
			os.write(buf, 0, buf.length);
		} finally {
			os.close();
		}
	}
	/**
	 * バイナリでファイル出力する。
	 *
	 * @param filename ファイル名
	 * @param buf 内容
	 * @throws IOException 入出力エラー
	 */
	public static void write(String filename, byte[] buf) throws IOException {
		FileOutputStream out = new FileOutputStream(filename);

		write(out, buf);
	}
}
