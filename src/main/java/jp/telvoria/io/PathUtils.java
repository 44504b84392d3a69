/*
 * String helpers for slash-separated paths and URLs: parents, dirname, basename and extension,
 * plus resolving a reference against a base, with dot segments removed on a stack.
 */
package jp.telvoria.io;

import java.util.Stack;

public final class PathUtils {
	private PathUtils() {

	}

	/**
	 * 親を得る。
	 *
	 * <table>
	 * <tr><td>/abc/xyz.txt</td><td>/abc/</td></tr>
	 * <tr><td>/abc/</td><td>/</td></tr>
	 * <tr><td>/</td><td>null</td></tr>
	 * </table>
	 */
	public static String getParent(String path) {
		int len = path.length();

		if (len <= 1) {
			return null;
		}

		// Searching from len - 2 skips a trailing slash, so "/abc/" finds index 0 and returns "/";
		// with no earlier slash the result is null.
		int idx = path.lastIndexOf('/', len - 2);

		if (idx == -1) return null;

		return path.substring(0, idx + 1);
	}

	/**
	 * HTTPのHOSTまでの親
	 *
	 * <table>
	 * <tr><td>http://example.com/doc/image.png</td><td>http://example.com/doc/</td></tr>
	 * <tr><td>http://example.com/doc/</td><td>http://example.com/</td></tr>
	 * <tr><td>http://example.com/</td><td>http://example.com/</td></tr>
	 * <tr><td>http://example.com</td><td>http://example.com</td></tr>
	 * </table>
	 */
	public static String getParentURL(String path) {
		int len = path.length();
		int startIndex = 0;
		int count = 0;

		// startIndex stops at the third slash, the one after the host, or at len if there is none.
		for (; startIndex < len; startIndex++) {
			char c = path.charAt(startIndex);

			if (c == '/') {
				count++;
				if (count == 3) {
					break;
				}
			}
		}

		int idx = path.lastIndexOf('/', len - 2);

		if (idx == -1) {
			return null;
		}

		if (startIndex > idx) {
			return path;
		}

		return path.substring(0, idx + 1);
	}

	public static String getDirname(String path) {
		return getDirname(path, '/');
	}
	public static String getDirname(String path, char delimiter) {
		int idx = path.lastIndexOf(delimiter);

		if (idx == -1) {
			return "";
		} else {
			return path.substring(0, idx);
		}
	}
	public static String getBasename(String path) {
		return getBasename(path, '/');
	}
	public static String getBasename(String path, char delimiter) {
		int idx = path.lastIndexOf(delimiter);

		if (idx == -1) {
			return path;
		} else {
			return path.substring(idx + 1);
		}
	}

	public static String resolve(String base, String href) {
		StringBuilder sb = new StringBuilder();

		if (href == null) {
			href = "";
		}

		if (href.indexOf("://") != -1) {
			return href;
		}

		if (href.startsWith("/")) {
			int idx = base.indexOf("://");
			if (idx == -1) {
				return href;
			}
			idx += 3;
			idx = base.indexOf('/', idx);

			// ホスト名の後にパスがない場合はベース全体を使う
			if (idx == -1) {
				sb.append(base);
			} else {
				sb.append(base.substring(0, idx));
			}
			sb.append(href);
		} else {
			int idx = base.lastIndexOf('/');
			if (idx != -1) {
				sb.append(base.substring(0, idx));
			}
			sb.append('/');
			sb.append(href);
		}

		String url = sb.toString();

		// Checking for "./" also catches "../".
		if (url.indexOf("./") == -1) {
			return url;
		}

		return normalize(url);
	}

	public static String normalize(String url) {
		Stack<String> stack = new Stack<String>();

		int startIndex = 0;
		final int len = url.length();

		while (startIndex < len) {
			int idx2 = url.indexOf('/', startIndex);
			if (idx2 == -1) {
				stack.add(url.substring(startIndex));
				break;
			}
			// Pieces keep their trailing slash, and the first piece is always pushed, even a dot
			// piece.
			String piece = url.substring(startIndex, idx2 + 1);
			startIndex = idx2 + 1;

			if (stack.isEmpty()) {
				stack.add(piece);
				continue;
			}

			if ("./".equals(piece)) {
				continue;
			}

			if ("../".equals(piece)) {
				String peek = stack.peek();
				if ("../".equals(peek)) {
					stack.add(piece);
				} else {
					stack.pop();
				}
				continue;
			}

			stack.add(piece);
		}

		StringBuilder sb = new StringBuilder();

		for (String s : stack) {
			sb.append(s);
		}

		return sb.toString();
	}
	/**
	 * Returns the text after the last dot of the final segment, e.g. "gz" for "a/b.tar.gz"; null
	 * if a slash or the start comes first, as in "a.b/c".
	 */
	public static String getExt(String filename) {
		int len = filename.length();
		char c;
		for (int i = len - 1; i >= 0; i--) {
			c = filename.charAt(i);
			if (c == '/') return null;
			if (c == '.') {
				return filename.substring(i + 1);
			}
		}
		return null;
	}
}
