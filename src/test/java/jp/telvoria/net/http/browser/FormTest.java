/*
 * Loads a page with two forms from a local HttpServer, fills each through Form and submits it. The
 * server handlers save the method and the query or body into received, so the test can check what
 * was sent. The first form has no method and an absolute action. The second posts to a relative
 * action and holds checkbox, radio and select fields with preset states.
 */
package jp.telvoria.net.http.browser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jp.telvoria.xml.dom.Tag;

class FormTest {

	/**
	 * Written on the server's handler thread and read by the test after submit returns.
	 */
	private String received;

	private void reply(HttpExchange ex, String html) throws IOException {
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	@Test
	void fillsAndSubmitsForms() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The page lives under /app/, so the relative action save resolves to /app/save.
		server.createContext("/app/form", ex -> reply(ex, "<html><body>"
				+ "<form action=\"/search\"><input type=\"text\" name=\"q\" value=\"\">"
				+ "<input type=\"hidden\" name=\"lang\" value=\"ja\"></form>"
				+ "<form method=\"post\" action=\"save\">"
				+ "<input type=\"text\" name=\"name\" value=\"old\">"
				+ "<input type=\"checkbox\" name=\"opt\" value=\"a\" checked><input type=\"checkbox\" name=\"opt\" value=\"b\">"
				+ "<input type=\"radio\" name=\"size\" value=\"S\"><input type=\"radio\" name=\"size\" value=\"M\" checked>"
				+ "<select name=\"pref\"><option value=\"1\">1</option><option value=\"13\" selected>13</option></select>"
				+ "</form></body></html>"));
		server.createContext("/search", ex -> {
			received = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery();
			reply(ex, "<html><body>ok</body></html>");
		});
		server.createContext("/app/save", ex -> {
			received = ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply(ex, "<html><body>saved</body></html>");
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			BrowserPage page = new BrowserPage(new Browser(), new BrowserRequest(Method.GET, base + "/app/form")).execute();
			List<Tag> forms = page.getResponse().getDocument().getElementsByTagName("form");

			Form search = new Form(forms.get(0));
			// This form has no method attribute and is treated as GET.
			assertEquals(FormType.GET, search.getType());
			// Only q is set; the hidden lang field keeps its value, so both end up in the query
			// string.
			search.setParameter("q", "東京");
			BrowserPage result = search.submit(page);
			// Only the prefix is checked, because the order of parameters in the query is not
			// asserted.
			assertTrue(result.getRequest().getUrl().startsWith(base + "/search?"), result.getRequest().getUrl());
			assertTrue(received.startsWith("GET "), received);
			assertTrue(received.contains("q=%E6%9D%B1%E4%BA%AC"), received);
			assertTrue(received.contains("lang=ja"), received);

			Form save = new Form(forms.get(1));
			assertEquals(FormType.POST, save.getType());
			// Only name is changed; the other fields keep the states given in the markup.
			save.setParameter("name", "山田");
			result = save.submit(page);
			assertEquals(base + "/app/save", result.getRequest().getUrl());
			assertEquals("saved", result.getResponse().getDocument().getElementsByTagName("body").get(0).getText());
			assertTrue(received.startsWith("POST "), received);
			// Each pair is checked on its own, since their order in the body is not asserted: the
			// checked checkbox, the checked radio button and the selected option are sent.
			for (String pair : new String[] { "name=%E5%B1%B1%E7%94%B0", "opt=a", "size=M", "pref=13" }) {
				assertTrue(received.contains(pair), received);
			}
			// The unchecked checkbox must not be submitted.
			assertFalse(received.contains("opt=b"), received);
		} finally {
			server.stop(0);
		}
	}
}
