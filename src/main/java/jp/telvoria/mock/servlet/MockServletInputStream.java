/*
 * Wraps a plain InputStream as a servlet input stream that always reports ready and notifies the
 * read listener when data runs out; a null source starts out finished.
 */
package jp.telvoria.mock.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

public class MockServletInputStream extends ServletInputStream {
	private final InputStream is;
	private ReadListener readListener;
	private boolean finished = false;

	public MockServletInputStream(InputStream is) {
		this.is = is;
		if (is == null) {
			finished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isReady() {
		return true;
	}

	public void setReadListener(ReadListener readListener) {
		this.readListener = readListener;
	}

	public int read() throws IOException {
		if (finished)
			return -1;
		int value = is.read();
		// Once finished, read returns -1 without calling the source, so onAllDataRead fires at
		// most once.
		if (value < 0) {
			finished = true;
			if (readListener != null) {
				readListener.onAllDataRead();
			}
		}
		return value;
	}
}
