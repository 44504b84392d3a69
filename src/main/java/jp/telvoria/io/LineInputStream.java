/*
 * Buffered byte stream that splits input into lines, using a one-byte pushback (stackChar) that
 * peek fills and read drains first.
 */
package jp.telvoria.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LineInputStream extends BufferedInputStream {
	private byte[] buffer = new byte[1024];
	private int bufferLength = 1024;
	private int stackChar = -1;

	public LineInputStream(InputStream in) {
		super(in);
	}
	public LineInputStream(InputStream in, int size) {
		super(in, size);
	}
	@Override
	public synchronized int read() throws IOException {
		if (stackChar != -1) {
			int c = stackChar;
			stackChar = -1;
			return c;
		}
		return super.read();
	}
	public synchronized int peek() throws IOException {
		if (stackChar == -1) {
			stackChar = super.read();
		}
		return stackChar;
	}

	/**
	 * Returns the bytes before a CR, LF or CRLF terminator, which is consumed but not included. An
	 * empty line gives an empty array, and null comes only at end of input with nothing read;
	 * "ab\r\ncd" gives ab, cd, then null.
	 */
	public byte[] readLine() throws IOException {
		int index = 0;
		int c;

		while (true) {
			c = read();
			if (c == -1) break;

			if (c == '\r' || c == '\n') {
				int d = peek();

				if (c == '\r' && d  == '\n') { // CRLF は一つの改行
					read();
				}
				break;
			}
			// Doubles the reused buffer before it fills, e.g. 1024 to 2048; the result is copied
			// out at its exact length.
			if (index + 1 == bufferLength) {
				int bufferLength2 = bufferLength << 1;
				byte[] buffer2 = new byte[bufferLength2];

				System.arraycopy(buffer, 0, buffer2, 0, bufferLength);

				buffer = buffer2;
				bufferLength = bufferLength2;
			}
			buffer[index++] = (byte)c;
		}
		if (index == 0 && c == -1) {
			return null;
		}

		byte[] result = new byte[index];

		System.arraycopy(buffer, 0, result, 0, index);

		return result;
	}

}
