/*
 * ServletOutputStream that passes every write and flush straight to the wrapped OutputStream, so
 * the bytes a servlet writes land in whatever stream the caller supplied; isReady always reports
 * true.
 */
package jp.telvoria.mock.servlet;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

public class MockServletOutputStream extends ServletOutputStream {
	private final OutputStream os;
	private WriteListener writeListener;

	public MockServletOutputStream(OutputStream os) {
		this.os = os;
	}

	public boolean isReady() {
		return true;
	}

	public void setWriteListener(WriteListener writeListener) {
		this.writeListener = writeListener;
	}

	public void write(int b) throws IOException {
		os.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		os.write(b, off, len);
	}

	public void flush() throws IOException {
		os.flush();
	}
}
