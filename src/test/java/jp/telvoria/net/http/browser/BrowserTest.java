/*
 * Runs the Browser classes against a local HttpServer whose handlers each cover one case. Charset
 * comes from a meta http-equiv tag, a meta charset attribute or the Content-Type header. Other
 * handlers serve a 404 page that sets a cookie, a POST login that redirects and sets cookies, a
 * path-scoped session cookie and a deflate-encoded body. One Browser is reused, so cookies set by
 * early requests must be sent on later ones. A fresh server is started before each test and
 * stopped after it.
 */
package jp.telvoria.net.http.browser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class BrowserTest {

	private HttpServer server;
	private String base;
	private String loginBody;

	/**
	 * An empty body is announced with length -1, which tells HttpServer that no body follows; any
	 * other length is sent as a fixed Content-Length.
	 */
	private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			ex.getResponseHeaders().add("Content-Type", contentType);
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	@BeforeEach
	void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context also catches paths that no longer context matches, and it answers with
		// a 404 page that sets a cookie without Path.
		server.createContext("/", ex -> {
			ex.getResponseHeaders().add("Set-Cookie", "visited=1");
			send(ex, 404, "text/html", "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/sjis", ex -> send(ex, 200, "text/html",
				("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=Shift_JIS\"></head>"
						+ "<body><p id=\"msg\">日本語のページ</p></body></html>").getBytes(Charset.forName("Shift_JIS"))));
		// Upper-case tag and attribute names, an unquoted CHARSET value and no charset in the
		// header, so detection must come from the HTML5 form and ignore case.
		server.createContext("/html5", ex -> send(ex, 200, "text/html",
				"<html><head><META name=x CHARSET=EUC-JP></head><body><p id=\"msg\">イーユーシー</p></body></html>"
						.getBytes(Charset.forName("EUC-JP"))));
		server.createContext("/utf8", ex -> send(ex, 200, "text/html; charset=UTF-8",
				"<html><body><p id=\"msg\">ユーティーエフ</p></body></html>".getBytes(StandardCharsets.UTF_8)));
		// Records the POST body, sets one cookie for another domain, which the client must drop,
		// and one for this host, then redirects.
		server.createContext("/login", ex -> {
			loginBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Set-Cookie", "other=1; Domain=example.com");
			ex.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/; HttpOnly");
			ex.getResponseHeaders().add("Location", "/home");
			send(ex, 302, null, new byte[0]);
		});
		// Echoes the received Cookie header and method so the test can see what the request after
		// the redirect carried.
		server.createContext("/home", ex -> send(ex, 200, "text/html; charset=UTF-8",
				("<html><body><p id=\"cookie\">" + ex.getRequestHeaders().getFirst("Cookie") + "</p><p id=\"method\">"
						+ ex.getRequestMethod() + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
		// Only /app/login sets the session cookie scoped to /app; every /app request echoes its
		// Cookie header as text, or null when it has none.
		server.createContext("/app", ex -> {
			if (ex.getRequestURI().getPath().equals("/app/login")) {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=J-123; Path=/app");
			}
			send(ex, 200, "text/plain", String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/deflate", ex -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Closing the deflater finishes the compressed stream before the bytes are taken.
			try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
				out.write("圧縮された本文".getBytes(StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().add("Content-Encoding", "deflate");
			send(ex, 200, "text/plain; charset=UTF-8", bytes.toByteArray());
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	@Test
	void decodesPagesKeepsCookiesAndFollowsRedirects() throws Exception {
		Browser browser = new Browser();

		BrowserResponse sjis = new BrowserPage(browser, new BrowserRequest(Method.GET, base + "/sjis")).execute().getResponse();
		assertEquals("日本語のページ", sjis.getDocument().getElementById("msg").getText());
		// The charset name comes back in lower case.
		assertEquals("shift_jis", sjis.getCharset());
		assertEquals(CharsetFrom.HTML, sjis.getCharsetFrom());

		BrowserResponse html5 = new BrowserPage(browser, new BrowserRequest(Method.GET, base + "/html5")).execute().getResponse();
		assertEquals("イーユーシー", html5.getDocument().getElementById("msg").getText());
		assertEquals(CharsetFrom.HTML5, html5.getCharsetFrom());

		BrowserResponse utf8 = new BrowserPage(browser, new BrowserRequest(Method.GET, base + "/utf8")).execute().getResponse();
		assertEquals("ユーティーエフ", utf8.getDocument().getElementById("msg").getText());
		assertEquals(CharsetFrom.HEADER, utf8.getCharsetFrom());

		// パスのない URL で受け取った Path なしの Cookie
		BrowserPage root = new BrowserPage(browser, new BrowserRequest(Method.GET, base)).execute();
		assertEquals(404, root.getResponse().getResponseCode());
		// The 404 carried HTML, yet no document is returned for it.
		assertNull(root.getResponse().getDocument());

		BrowserRequest login = new BrowserRequest(Method.POST, base + "/login");
		login.getParameters().put("user", List.of("山田"));
		BrowserPage home = new BrowserPage(browser, login).execute();
		// The parameter is sent form-encoded as UTF-8 bytes.
		assertEquals("user=%E5%B1%B1%E7%94%B0", loginBody);
		// The 302 is followed: the request URL becomes the Location resolved against the base, and
		// the follow-up is sent as GET.
		assertEquals(base + "/home", home.getRequest().getUrl());
		assertEquals(200, home.getResponse().getResponseCode());
		assertEquals("GET", home.getResponse().getDocument().getElementById("method").getText());
		String cookies = home.getResponse().getDocument().getElementById("cookie").getText();
		assertTrue(cookies.contains("sid=abc123"), cookies);
		// The cookie from the root 404 page is sent to /home as well.
		assertTrue(cookies.contains("visited=1"), cookies);
		// The cookie scoped to another domain is not sent.
		assertFalse(cookies.contains("other"), cookies);

		// Path=/app の Cookie は /app 配下にも送る
		new BrowserPage(browser, new BrowserRequest(Method.GET, base + "/app/login")).execute();
		String appCookies = new BrowserPage(browser, new BrowserRequest(Method.GET, base + "/app/home")).execute().getResponse().getContentAsString();
		// The cookie from /app/login reaches /app/home because its path covers every /app request.
		assertTrue(appCookies.contains("JSESSIONID=J-123"), appCookies);
		// The cookie store must be serializable; writeObject throws if any part of it is not.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(browser.getCookieStore());

		BrowserRequest deflate = new BrowserRequest(Method.GET, base + "/deflate");
		// The header asks for deflate, and the compressed body has to come back decoded as text.
		deflate.setHeader("Accept-Encoding", "deflate");
		assertEquals("圧縮された本文", new BrowserPage(browser, deflate).execute().getResponse().getContentAsString());
	}
}
