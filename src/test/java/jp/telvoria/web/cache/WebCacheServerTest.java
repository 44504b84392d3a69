/*
 * Runs a local HTTP server that counts requests and checks that WebCacheServer fetches each URL
 * only once. Later calls are served from memory, and a new instance reads the disk cache in the
 * temp directory. A 404 is cached as well, emptied cache files cause one new fetch, and a long URL
 * can still be stored on disk.
 */
package jp.telvoria.web.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jp.telvoria.net.http.browser.Browser;

class WebCacheServerTest {

	@TempDir
	Path dir;

	/**
	 * Every instance uses the same cache directory, so a new one can read what earlier ones stored
	 * on disk.
	 */
	private WebCacheServer newServer() {
		WebCacheServer cache = new WebCacheServer();
		cache.getStore().setCacheDirectoryBase(dir.toString());
		cache.setBrowser(new Browser());
		return cache;
	}

	@Test
	void fetchesOnceThenServesFromMemoryAndDisk() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		// Port 0 picks a free port, and the handler counts every request, returning HTML for /page
		// and 404 for anything else.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.incrementAndGet();
			boolean found = ex.getRequestURI().getPath().equals("/page");
			byte[] body = (found ? "<html><body>キャッシュ</body></html>" : "none").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			ex.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			WebCacheServer cache = newServer();
			assertEquals("<html><body>キャッシュ</body></html>", cache.getString(base + "/page"));
			assertEquals("<html><body>キャッシュ</body></html>", cache.getString(base + "/page"));
			// The second call is answered by the same instance without a request.
			assertEquals(1, hits.get());

			WebCacheServer second = newServer();
			assertArrayEquals("<html><body>キャッシュ</body></html>".getBytes(StandardCharsets.UTF_8), second.get(base + "/page"));
			// A fresh instance gets the page from disk, still with one request in all.
			assertEquals(1, hits.get());

			assertNull(second.get(base + "/missing"));
			assertNull(second.get(base + "/missing"));
			// Both calls together add one request and return null, so the miss itself is cached.
			assertEquals(2, hits.get());

			// 壊れたディスクキャッシュは読まずに取り直す
			try (Stream<Path> files = Files.walk(dir)) {
				for (Path file : files.filter(Files::isRegularFile).toList()) {
					// Emptying every cache file makes each entry damaged.
					Files.write(file, new byte[0]);
				}
			}
			assertEquals("<html><body>キャッシュ</body></html>", newServer().getString(base + "/page"));
			assertEquals(3, hits.get());

			// 長い URL もディスクに置ける
			String longUrl = base + "/page?q=" + "x".repeat(300);
			assertEquals("<html><body>キャッシュ</body></html>", newServer().getString(longUrl));
			// A second fresh instance gets the page with no further request, so the first one
			// wrote it to disk.
			assertEquals("<html><body>キャッシュ</body></html>", newServer().getString(longUrl));
			assertEquals(4, hits.get());
		} finally {
			server.stop(0);
		}
	}
}
