/*
 * Exercises VFS.lookup with both a URL on an in-process HTTP server and a path in a temporary
 * directory. Each kind of string must yield the matching Path type, and its connection must report
 * content and modification time. The HTTP half runs first and stops the server in a finally block.
 * The file half then writes through the Path and reads the bytes back twice, through a
 * PathConnection and straight from disk.
 */
package jp.telvoria.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jp.telvoria.calendar.DateTimeFormatUtils;
import jp.telvoria.net.http.browser.Browser;

class VFSTest {

	@TempDir
	java.nio.file.Path dir;

	@Test
	void looksUpUrlsAndFiles() throws IOException {
		// A whole-second millisecond value, so it survives the Last-Modified header, which carries
		// seconds only, and still compares exactly after the round trip.
		long modified = 1700000000000L;
		// A one-element array lets the handler lambda, which runs on a server thread, record the
		// request header; a plain local could not be assigned from inside the lambda.
		String[] userAgent = new String[1];
		// Port 0 makes the system pick a free port, which getAddress reads back when the base URL
		// is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/doc.txt", ex -> {
			userAgent[0] = ex.getRequestHeaders().getFirst("User-Agent");
			byte[] body = "ウェブの内容".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Last-Modified", DateTimeFormatUtils.toHttpHeaderFormatGMT(modified));
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Path url = VFS.lookup(base + "/doc.txt");
			assertInstanceOf(URLPath.class, url);
			PathConnection conn = url.open();
			assertEquals(modified, conn.lastModified());
			assertEquals("ウェブの内容", new String(conn.getContent(), StandardCharsets.UTF_8));
			conn.close();

			((URLPath) url).setBrowser(new Browser());
			conn = url.open();
			assertEquals("ウェブの内容", new String(conn.getContent(), StandardCharsets.UTF_8));
			conn.close();
			assertTrue(userAgent[0].contains("Chrome"), userAgent[0]);

			// No context matches this path, so the server answers 404, and that has to surface as
			// IOException by the time the content is read.
			assertThrows(IOException.class, () -> VFS.lookup(base + "/none").open().getContent());
		} finally {
			server.stop(0);
		}

		java.nio.file.Path file = dir.resolve("a.txt");
		Path path = VFS.lookup(file.toString());
		assertInstanceOf(FilePath.class, path);
		// The bytes are saved before setLastModified, because a later write would change the
		// modification time again.
		path.save("ファイル".getBytes(StandardCharsets.UTF_8));
		assertTrue(path.setLastModified(modified));
		PathConnection fileConn = path.open();
		assertTrue(fileConn.exists());
		assertEquals(modified, fileConn.lastModified());
		assertEquals("ファイル", new String(fileConn.getContent(), StandardCharsets.UTF_8));
		fileConn.close();
		assertEquals("ファイル", Files.readString(file));
	}
}
