/*
 * Reads one path's bytes and metadata; close releases any stream the connection opened for
 * reading.
 */
package jp.telvoria.io;

import java.io.IOException;
import java.io.InputStream;

public interface PathConnection {
	long lastModified() throws IOException;
	InputStream getInputStream() throws IOException;
	byte[] getContent() throws IOException;
	boolean exists();
	boolean mkdirs();
	void close() throws IOException;
	boolean setLastModified(long t);
}
