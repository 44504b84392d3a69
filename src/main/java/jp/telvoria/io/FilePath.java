/*
 * Implements Path for a local file named by a path string, building the java.io.File only on first
 * need and sharing it with connections. open returns an inner connection that opens one
 * FileInputStream on demand and reuses it until close.
 */
package jp.telvoria.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilePath implements Path {
	private final String path;
	/**
	 * Null until getFile first runs, unless passed to the constructor.
	 */
	private File file;

	public FilePath(String path) {
		this.path = path;
	}

	public FilePath(File file) {
		this.file = file;
		// Stores the absolute form, so getName and getParent work from the full path.
		this.path = file.getAbsolutePath();
	}

	private File getFile() {
		if (file == null) {
			file = new File(path);
		}
		return file;
	}

	@Override
	public String toString() {
		return getClass() + " [" + path + "]";
	}

	@Override
	public void save(byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(path);

		out.write(data, 0, data.length);
		out.close();
	}

	@Override
	public Path getParent() {
		String parent = PathUtils.getParent(path);

		return new FilePath(parent);
	}

	@Override
	public String getName() {
		// Returns the whole stored path, not only its last component.
		return path;
	}

	@Override
	public PathConnection open() {
		return new FilePathConnection();
	}

	public class FilePathConnection implements PathConnection {
		private InputStream is;

		@Override
		public long lastModified() {
			return getFile().lastModified();
		}

		@Override
		public byte[] getContent() throws IOException {
			return IOUtils.read(getInputStream());
		}

		@Override
		public boolean exists() {
			return getFile().exists();
		}

		@Override
		public InputStream getInputStream() throws IOException {
			// Lazily opened and then reused, so repeated calls share one position in the file.
			if (is == null) {
				is = new FileInputStream(path);
			}
			return is;
		}

		@Override
		public void close() throws IOException {
			if (is != null) {
				is.close();
				is = null;
			}
		}

		@Override
		public boolean mkdirs() {
			return getFile().mkdirs();
		}

		@Override
		public boolean setLastModified(long t) {
			return getFile().setLastModified(t);
		}
	}

	@Override
	public boolean mkdirs() {
		return getFile().mkdirs();
	}

	@Override
	public boolean delete() {
		return getFile().delete();
	}

	@Override
	public boolean setLastModified(long t) {
		return getFile().setLastModified(t);
	}

	public boolean exists() {
		return getFile().exists();
	}
}
