/*
 * Treats a URL as a read-only Path: open returns a connection that fetches the resource over HTTP,
 * and most write operations throw. The URL is parsed only when a connection is first needed. A
 * Browser set beforehand opens the connection instead of the plain URL call.
 */
package jp.telvoria.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import jp.telvoria.net.http.browser.Browser;

public class URLPath implements Path {

	/**
	 * Kept exactly as given and used by getName and error messages; url is parsed from it lazily
	 * in getURL.
	 */
	private final String href;
	private URL url;
	private Browser browser;

	public URLPath(URL url) {
		this.href = url.toString();
		this.url = url;
	}

	public URLPath(String href) {
		this.href = href; // Don't normalize URL string
	}

	public String toString() {
		return getClass() + " [" + href + "]";
	}

	public void save(byte[] data) throws IOException {
		throw new RuntimeException("Not implemented");
	}

	public PathConnection open() {
		return new URLPathConnection();
	}

	public class URLPathConnection implements PathConnection {

		private HttpURLConnection conn;

		private InputStream is;

		/**
		 * Opens once and reuses the connection until close clears it; a new connection also drops
		 * the cached stream.
		 */
		protected HttpURLConnection getConnection() throws IOException {
			if (conn == null) {
				if (browser != null) {
					conn = browser.openConnection(getURL());
				} else {
					conn = (HttpURLConnection) getURL().openConnection();
				}
				is = null;
			}
			return conn;
		}

		public long lastModified() throws IOException {
			return getConnection().getLastModified();
		}

		public byte[] getContent() throws IOException {
			return IOUtils.read(getInputStream());
		}

		public InputStream getInputStream() throws IOException {
			if (is == null) {
				HttpURLConnection conn = getConnection();

				int responseCode = conn.getResponseCode();

				// Redirect and error codes (300 and up) disconnect and fail with the code and the
				// server's message.
				if (responseCode >= 300) {
					close();
					throw new IOException("Invalid response code: code=" + responseCode + ", href=" + href + ", errorMessage=" + conn.getResponseMessage());
				}

				InputStream rawStream = conn.getInputStream();
				// Only an exact gzip header value triggers decompression.
				if ("gzip".equals(conn.getHeaderField("Content-Encoding"))) {
					rawStream = new GZIPInputStream(rawStream);
				}
				final InputStream decodedStream = rawStream;

				// Wrapper whose close disconnects the connection instead of closing the decoded
				// stream; it forwards only single-byte read.
				this.is = new InputStream() {
					@Override
					public int read() throws IOException {
						return decodedStream.read();
					}

					@Override
					public void close() throws IOException {
						// conn に対して close 呼び出し
						URLPathConnection.this.close();
						// 元のストリームの close はしない
					}
				};
			}

			return is;

		}

		/**
		 * Reports true without contacting the server.
		 */
		public boolean exists() {
			return true;
		}

		public void close() throws IOException {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}

		public boolean mkdirs() {
			throw new RuntimeException("Not implemented");
		}

		public boolean setLastModified(long t) {
			throw new RuntimeException("Not implemented");
		}
	}

	/**
	 * A malformed href only fails here, on first use, with MalformedURLException.
	 */
	private URL getURL() throws MalformedURLException {
		if (url == null) {
			url = new URL(href);
		}
		return url;
	}

	public String getName() {
		return href;
	}

	public Path getParent() {
		String parent = PathUtils.getParentURL(href);
		return new URLPath(parent);
	}

	public boolean mkdirs() {
		throw new RuntimeException("Not implemented");
	}

	public boolean delete() {
		throw new RuntimeException("Not implemented");
	}

	public boolean setLastModified(long t) {
		throw new RuntimeException("Not implemented");
	}

	public void setBrowser(Browser browser) {
		this.browser = browser;
	}

}
