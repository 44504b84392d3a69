/*
 * Reads a whole stream into a list of lines, decoding with UTF-8 unless another charset name is
 * given.
 */
package jp.telvoria.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReadLineInputStreamObjectBuilder implements InputStreamObjectBuilder<List<String>> {

	private final String encoding;

	public ReadLineInputStreamObjectBuilder() {
		this.encoding = "UTF-8";
	}

	public ReadLineInputStreamObjectBuilder(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public List<String> build(InputStream is) throws IOException {

		List<String> list = new ArrayList<String>();

		BufferedReader in = new BufferedReader(new InputStreamReader(is, encoding));
		try {
			for (;;) {
				// readLine drops the line terminators; an empty stream gives an empty list.
				String s = in.readLine();
				if (s == null) {
					break;
				}
				list.add(s);
			}
		} finally {
			// Closing the reader also closes the caller's stream.
			in.close();
		}
		return list;
	}

}
