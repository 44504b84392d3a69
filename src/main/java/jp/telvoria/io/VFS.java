/*
 * Picks a Path for a URI by case-sensitive prefix: http, https and ftp give URLPath.
 */
package jp.telvoria.io;

import java.net.MalformedURLException;

public final class VFS {

	private VFS() {
	}

	public static Path lookup(String uri) throws MalformedURLException {

		if (uri.startsWith("http:")) {
			return new URLPath(uri);
		}
		if (uri.startsWith("https:")) {
			return new URLPath(uri);
		}
		if (uri.startsWith("ftp:")) {
			return new URLPath(uri);
		}

		// Any other string becomes a FilePath.
		return new FilePath(uri);
	}

}
