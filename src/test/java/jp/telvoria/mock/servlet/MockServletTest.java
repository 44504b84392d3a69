/*
 * Drives the servlet mocks through the standard servlet interfaces, then reads back what they
 * captured. In the first test one request backs the response's URL encoding, so the order matters:
 * encodeURL leaves URLs alone until getSession creates a session. The second test fills a request
 * through setters and reads it back as an HttpServletRequest. The third covers init parameters of
 * servlet and filter configs.
 */
package jp.telvoria.mock.servlet;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class MockServletTest {

	@Test
	void capturesResponse() throws IOException {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Passing the request ties encodeURL to that request's session.
		MockHttpServletResponse response = new MockHttpServletResponse(null, request);

		HttpServletResponse servletResponse = response;
		servletResponse.setContentType("text/html; charset=UTF-8");
		servletResponse.setHeader("X-Test", "1");
		// Stored as epoch milliseconds; getHeader returns it as an RFC 1123 GMT string.
		servletResponse.setDateHeader("Expires", 784111777000L);
		Cookie cookie = new Cookie("sid", "abc");
		cookie.setPath("/");
		cookie.setMaxAge(60);
		servletResponse.addCookie(cookie);
		servletResponse.getWriter().print("こんにちは");

		assertEquals("こんにちは", response.getOutputAsString());
		assertEquals("UTF-8", response.getCharacterEncoding());
		assertEquals("Sun, 06 Nov 1994 08:49:37 GMT", response.getHeader("Expires"));
		StringWriter headers = new StringWriter();
		response.writeHeaders(new PrintWriter(headers));
		String text = headers.toString();
		// (?s) lets .* span newlines; the pattern requires a generated Date header in HTTP-date
		// form as the very first line.
		assertTrue(text.matches("(?s)Date: \\w{3}, \\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d:\\d\\d GMT\n.*"), text);
		// A cookie with a max age is written on one Set-Cookie line, with its Expires attribute
		// before Path.
		assertTrue(text.matches("(?s).*\nSet-Cookie: sid=abc; Expires=[^;]+ GMT; Path=/\n.*"), text);
		assertTrue(text.contains("X-Test: 1\n"), text);

		// No session exists yet, so the URL comes back unchanged.
		assertEquals("/a?x=1", response.encodeURL("/a?x=1"));
		String id = request.getSession().getId();
		// Once getSession has created a session, its id is inserted as a path parameter before the
		// query string.
		assertEquals("/a;jsessionid=" + id + "?x=1", response.encodeURL("/a?x=1"));

		// sendRedirect sets status 302 and records the target, and it discards the body written
		// earlier, as the empty output below shows.
		response.sendRedirect("/next");
		assertEquals(302, response.getStatus());
		assertEquals("/next", response.getRedirectTo());
		// Even with a null argument, writeResponseCode returns the status line that is compared
		// here.
		assertEquals("HTTP/1.1 302 Moved Temporarily", response.writeResponseCode(null));
		assertEquals("", response.getOutputAsString());

		// Two addHeader calls with the same name keep both values, and flushTo has to copy them to
		// the target in order.
		response.addHeader("Vary", "Accept-Encoding");
		response.addHeader("Vary", "Accept-Language");
		MockHttpServletResponse target = new MockHttpServletResponse();
		response.flushTo(target);
		assertEquals(List.of("Accept-Encoding", "Accept-Language"), target.getHeaders("Vary"));

		// 出力先の OutputStream を渡したレスポンスも内容を返す。リクエストがなければ URL はそのまま
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		MockHttpServletResponse streamed = new MockHttpServletResponse(os, "UTF-8");
		streamed.getWriter().print("本文");
		assertEquals("本文", streamed.getOutputAsString());
		assertEquals("本文", os.toString(StandardCharsets.UTF_8));
		assertEquals("/a", new MockHttpServletResponse().encodeURL("/a"));
	}

	@Test
	void requestAnswersFromWhatWasSet() throws IOException, ServletException {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setMethod("POST");
		request.setParameter("tag", "a", "b");
		request.setHeader("Content-Type", "text/plain; charset=UTF-8");
		// Header names match case-insensitively, so both Accept values come back under ACCEPT in
		// the order they were added.
		request.addHeader("accept", "text/html");
		request.addHeader("Accept", "*/*");
		request.addCookie(new Cookie("sid", "abc"));
		request.setCharacterEncoding("UTF-8");
		request.setBody("本文".getBytes(StandardCharsets.UTF_8));

		HttpServletRequest servletRequest = request;
		assertEquals("POST", servletRequest.getMethod());
		assertEquals("a", servletRequest.getParameter("tag"));
		assertArrayEquals(new String[] { "a", "b" }, servletRequest.getParameterValues("tag"));
		assertEquals("text/plain; charset=UTF-8", servletRequest.getContentType());
		assertEquals(List.of("text/html", "*/*"), Collections.list(servletRequest.getHeaders("ACCEPT")));
		// A missing header gives -1 from getIntHeader.
		assertEquals(-1, servletRequest.getIntHeader("X-None"));
		assertEquals("abc", servletRequest.getCookies()[0].getValue());
		assertEquals("本文", servletRequest.getReader().readLine());
		// Length counts bytes, not characters: two characters at three UTF-8 bytes each give 6.
		assertEquals(6, servletRequest.getContentLength());
		// getInputStream still returns the whole body after getReader has read it.
		assertArrayEquals("本文".getBytes(StandardCharsets.UTF_8), request.getInputStream().readAllBytes());
		// With no server name, port or URI set, the request URL falls back to the localhost root.
		assertEquals("http://localhost/", servletRequest.getRequestURL().toString());

		servletRequest.setAttribute("k", "v");
		assertEquals("v", servletRequest.getAttribute("k"));
		// getSession(false) does not create a session, so it stays null until getSession() is
		// called.
		assertNull(servletRequest.getSession(false));
		servletRequest.getSession().setAttribute("user", "u1");
		assertEquals("u1", servletRequest.getSession(false).getAttribute("user"));
		servletRequest.getSession().invalidate();
		// After invalidate, the request no longer hands out that session.
		assertNull(servletRequest.getSession(false));

		RequestDispatcher dispatcher = servletRequest.getRequestDispatcher("/WEB-INF/page.jsp");
		assertInstanceOf(MockRequsetDispatcher.class, dispatcher);
		// Forwarding through the mock dispatcher only has to finish without throwing.
		dispatcher.forward(servletRequest, new MockHttpServletResponse());
	}

	@Test
	void servletAndFilterConfigs() {
		// Only the name and init parameters are exercised; the second argument stays null.
		MockServletConfig config = new MockServletConfig("main", null);
		config.setInitParameter("mode", "test");
		assertEquals("main", config.getServletName());
		assertEquals("test", config.getInitParameter("mode"));
		assertEquals(List.of("mode"), Collections.list(config.getInitParameterNames()));

		MockFilterConfig filter = new MockFilterConfig("f", null);
		filter.setInitParameter("enc", "UTF-8");
		assertEquals("UTF-8", filter.getInitParameter("enc"));

		// Nothing has been set, so lookups give null and the name enumeration is empty.
		MockSetvletConfig empty = new MockSetvletConfig(null);
		assertNull(empty.getInitParameter("mode"));
		assertFalse(empty.getInitParameterNames().hasMoreElements());
	}
}
