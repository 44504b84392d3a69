/*
 * Reads lines from a character stream and hands back only meaningful ones, skipping empty lines,
 * lines that CustomStringTokenizer finds to be blank, and lines whose first non-space character is
 * '#'.
 */
package jp.telvoria.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import jp.telvoria.text.CustomStringTokenizer;

/**
 * シェルの設定ファイル表記を読み取るためのリーダ。 <br />
 * <br />
 * - '#' から始まる行はスキップされます。
 */
public class ShellTextReader {

	private BufferedReader in;

	public ShellTextReader(BufferedReader in) {
		this.in = in;
	}

	public ShellTextReader(Reader in) {
		this.in = new BufferedReader(in);
	}

	/**
	 * 改行を含まない行を表す文字列を返します。有効なデータが存在しない場合は、null を返します。 <br />
	 * 行末記号が "\r\n", '\r', '\n' の場合は、文字列に行末記号は含まれません。
	 *
	 * @return 行を表す文字列
	 *         または、ストリームの終わりに達している場合は null
	 * @throws IOException
	 */
	public String readLine() throws IOException {

		for (;;) {

			String s = in.readLine();
			if (s == null) {
				break;
			}

			// 空行はスキップ
			int len = s.length();
			if (len == 0) {
				continue;
			}

			// スペースのみの行はスキップ
			CustomStringTokenizer st = new CustomStringTokenizer(s);
			if (!st.hasNext()) {
				continue;
			}

			// Leading spaces are skipped first, so an indented '#' line is also treated as a
			// comment.
			st.skipSpace();
			// コメント行はスキップ
			char c = st.nextChar();
			if (c == '#') {
				continue;
			}

			// The line is returned exactly as read, keeping its leading spaces and any text after
			// a later '#'.
			return s;
		}

		return null;
	}

	public void close() throws IOException {
		in.close();
	}
}
