/*
 * Collects everything a servlet writes into an in-memory response so it can be inspected or
 * replayed. The status, redirect target, cookies (one per name) and headers (a name-to-list map)
 * are kept in fields. Body bytes from both the writer and the output stream land in one byte
 * buffer, which can also be copied to a caller's stream. After the servlet runs, getOutput reads
 * the body, writeResponseCode and writeHeaders render an HTTP-style status line and header block,
 * and flushTo copies the whole result onto a real response.
 */
package jp.telvoria.mock.servlet;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.telvoria.calendar.DateTimeFormatUtils;

public class MockHttpServletResponse implements HttpServletResponse {
	/**
	 * Pulls the charset value out of a Content-Type, matching the parameter name in any letter
	 * case; for "text/html; charset=UTF-8", group 1 is "UTF-8".
	 */
	private static final Pattern contentTypeCharsetPattern =
			Pattern.compile(";\\s*[cC][hH][aA][rR][sS][eE][tT]=([a-zA-Z0-9-_]+)");

	private HttpServletRequest request;

	private boolean useSessionCookie = false; // false=;jsessionid=... の形式発行

	private ServletOutputStream out;
	private PrintWriter writer;
	private ByteArrayOutputStream bout;
	/**
	 * Keyed by cookie name, so adding a cookie whose name is already present replaces the earlier
	 * one.
	 */
	private Map<String, Cookie> cookies = new HashMap<String, Cookie>();
	/**
	 * Each header name maps to its values in insertion order; the set methods replace the list and
	 * the add methods append to it.
	 */
	private HashMap<String, Collection<String>> headers = new HashMap<String, Collection<String>>();
	private Locale locale;
	private int bufferSize = 8192;
	private String contentType;
	private String characterEncoding;

	private int responseCode;
	private String responseMessage = null;
	private String redirectTo;
	/**
	 * Tells flushTo whether to replay the status with sendError or with setStatus.
	 */
	private boolean sendErrorCalled;

	/**
	 * Only flushBuffer sets this, and nothing here clears it.
	 */
	private boolean isCommitted = false;

	public MockHttpServletResponse() {
		// Every constructor starts here, so the body buffer, the streams and the default status
		// 200 exist before anything else runs.
		reset();
	}

	public MockHttpServletResponse(OutputStream os, String encoding) throws UnsupportedEncodingException {
		this();
		// os に書き込みつつ、getOutput() のために bout にも残す
		OutputStream tee = new FilterOutputStream(os) {
			@Override
			public void write(int b) throws IOException {
				super.write(b);
				bout.write(b);
			}
		};
		out = new MockServletOutputStream(tee);
		// Writer and stream share the tee, so their bytes interleave in write order once the
		// writer is flushed.
		writer = new PrintWriter(new OutputStreamWriter(tee, encoding));
	}

	public MockHttpServletResponse(ServletContext application, HttpServletRequest request) {
		this(application, request, null);
	}

	public MockHttpServletResponse(ServletContext application, HttpServletRequest request,
			HttpServletResponse response) {
		this();
		this.request = request;
		if (response != null) {
			// Only the character encoding is taken from the wrapped response; status, headers and
			// body start empty.
			this.characterEncoding = response.getCharacterEncoding();
		}
	}

	/**
	 * PrintWriter および OutputStream に書き込まれたデータを取得します。<br>
	 *
	 * @return データ
	 */
	public byte[] getOutput() {
		try {
			// The writer buffers characters, so it is flushed first; otherwise text printed
			// without a flush would be missing from the returned bytes.
			writer.flush();
			out.flush();
			return bout.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * PrintWriter および OutputStream に書き込まれたデータを文字列として取得します。<br>
	 * 文字コードは UTF-8。<br>
	 *
	 * @return データ
	 */
	public String getOutputAsString() {
		try {
			return new String(getOutput(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private Collection<String> getHeaderList(String name) {
		Collection<String> list = headers.get(name);
		if (list == null) {
			list = new ArrayList<String>();
			headers.put(name, list);
		}
		return list;
	}

	private String getMessageForResponseCode(int rs) {
		if (rs == 200)
			return "OK";
		if (rs == 302)
			return "Moved Temporarily";
		// Only 200 and 302 have texts, so for example 404 without a message yields "(no message)".
		return "(no message)";
	}

	public void writeHeaders(PrintWriter out) {
		// Lines end with a bare newline: first Date with the current time, then Location when
		// redirecting, then one Set-Cookie per stored cookie, then each header value on its own
		// line in HashMap order.
		out.append("Date: ").append(DateTimeFormatUtils.toHttpHeaderFormatGMT(System.currentTimeMillis()))
				.append("\n");

		if (redirectTo != null) {
			out.append("Location: ").append(redirectTo).append("\n");
		}

		for (Cookie cookie : cookies.values()) {
			jp.telvoria.net.http.Cookie c = new jp.telvoria.net.http.Cookie(cookie);
			out.append("Set-Cookie: ").append(c.toString()).append("\n");
		}
		for (String key : headers.keySet()) {
			Collection<String> values = headers.get(key);
			for (String value : values) {
				out.append(key).append(": ").append(value).append("\n");
			}
		}
	}

	public Collection<Cookie> getCookies() {
		return cookies.values();
	}

	public Cookie getCookie(String name) {
		return cookies.get(name);
	}

	/**
	 * Returns the live map, so changes made by the caller alter this response.
	 */
	public HashMap<String, Collection<String>> getHeaders() {
		return headers;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public String getRedirectTo() {
		return redirectTo;
	}

	public boolean isUseSessionCookie() {
		return useSessionCookie;
	}

	public void setUseSessionCookie(boolean useSessionCookie) {
		this.useSessionCookie = useSessionCookie;
	}

	public void flushTo(HttpServletResponse response) throws IOException {
		// Must do Cookie, header, responseCode, Output

		for (Cookie cookie : getCookies()) {
			response.addCookie(cookie);
		}
		for (String key : headers.keySet()) {
			Collection<String> values = headers.get(key);
			for (String value : values) {
				response.addHeader(key, value);
			}
		}

		// A redirect wins over any other status, and 200 is left to the target's default.
		// Otherwise sendError is replayed only if it was the last status call, so the target gets
		// the same kind of status.
		if (this.redirectTo != null) {
			response.sendRedirect(this.redirectTo);
		} else if (responseCode != 200) {
			if (!sendErrorCalled) {
				if (this.responseMessage == null) {
					response.setStatus(responseCode);
				} else {
					response.setStatus(responseCode, this.responseMessage);
				}
			} else {
				if (this.responseMessage == null) {
					response.sendError(responseCode);
				} else {
					response.sendError(responseCode, this.responseMessage);
				}
			}
		}
		// The body is written last, after cookies, headers and status, because writing it may
		// commit the target response and block later header changes.
		byte[] bytes = getOutput();
		response.getOutputStream().write(bytes);
	}

	/**
	 * Builds, for example, "HTTP/1.1 404 (no message)" or "HTTP/1.1 302 Moved Temporarily"; out
	 * may be null when only the returned string is wanted.
	 */
	public String writeResponseCode(PrintWriter out) {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP/1.1 ");
		sb.append(responseCode);
		sb.append(" ");
		if (this.responseMessage != null) {
			sb.append(this.responseMessage);
		} else {
			String s = getMessageForResponseCode(responseCode);
			sb.append(s);
		}
		if (out != null) {
			out.append(sb.toString()).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Clears status, redirect, content type and body, but keeps cookies and headers. The streams
	 * are replaced, so callers must fetch getWriter or getOutputStream again, and the copy to a
	 * caller's stream set up by the stream constructor is dropped.
	 */
	public void reset() {
		contentType = "text/html";
		characterEncoding = null;
		responseCode = 200;
		responseMessage = null;
		redirectTo = null;
		sendErrorCalled = false;
		bout = new ByteArrayOutputStream();
		out = new MockServletOutputStream(bout);
		try {
			writer = new PrintWriter(new OutputStreamWriter(bout, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public void addCookie(Cookie cookie) {
		cookies.put(cookie.getName(), cookie);
	}

	public boolean containsHeader(String name) {
		return headers.containsKey(name);
	}

	public String encodeURL(String url) {
		if (useSessionCookie) {
			return url;
		}

		// A missing request or session means there is nothing to encode; getSession(false) avoids
		// creating a session.
		HttpSession session = request == null ? null : request.getSession(false);
		if (session == null) {
			return url;
		}
		String id = session.getId();
		if (url.indexOf(";jsessionid=") != -1) {
			return url;
		}

		// The id goes before the query, so "/a?x=1" with id "ABC" becomes "/a;jsessionid=ABC?x=1",
		// and "/a" becomes "/a;jsessionid=ABC".
		int index = url.indexOf('?');
		if (index == -1) {
			return url + ";jsessionid=" + id;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(url.substring(0, index));
		sb.append(";jsessionid=").append(id);
		sb.append(url.substring(index));
		return sb.toString();
	}

	public String encodeRedirectURL(String url) {
		return encodeURL(url);
	}

	public String encodeUrl(String url) {
		return encodeURL(url);
	}

	public String encodeRedirectUrl(String url) {
		return encodeRedirectURL(url);
	}

	public void sendError(int sc, String msg) throws IOException {
		this.responseCode = sc;
		this.responseMessage = msg;
		sendErrorCalled = true;
	}

	public void sendError(int sc) throws IOException {
		this.responseCode = sc;
		this.responseMessage = null;
		sendErrorCalled = true;
	}

	public void sendRedirect(String location) throws IOException {
		// Any body written so far is discarded, and the 302 set through setStatus also clears
		// sendErrorCalled.
		reset();
		setStatus(302);
		this.redirectTo = location;
	}

	public void setStatus(int sc) {
		this.responseCode = sc;
		this.responseMessage = null;
		// Clears the sendError flag so that flushTo replays this as a plain status.
		sendErrorCalled = false;
	}

	public void setStatus(int sc, String sm) {
		this.responseCode = sc;
		this.responseMessage = sm;
		sendErrorCalled = false;
	}

	public void setDateHeader(String name, long date) {
		// Replaces all earlier values for the name with a single date formatted in GMT.
		List<String> list = new ArrayList<String>(Arrays.asList(DateTimeFormatUtils.toHttpHeaderFormatGMT(date)));
		headers.put(name, list);
	}

	public void addDateHeader(String name, long date) {
		Collection<String> list = getHeaderList(name);
		list.add(DateTimeFormatUtils.toHttpHeaderFormatGMT(date));
	}

	/**
	 * ヘッダにセットします。
	 */
	public void setHeader(String name, String value) {
		// A mutable list is stored so that a later addHeader can append to it.
		List<String> list = new ArrayList<String>(Arrays.asList(value));
		headers.put(name, list);
	}

	/**
	 * ヘッダにプラスします。同名のヘッダが既にセットされていた場合でも消されずに追加されます。
	 *
	 * @param name
	 * @param value
	 */
	public void addHeader(String name, String value) {
		Collection<String> list = getHeaderList(name);
		list.add(value);
	}

	public void setIntHeader(String name, int value) {
		String s = String.valueOf(value);
		setHeader(name, s);
	}

	public void addIntHeader(String name, int value) {
		String s = String.valueOf(value);
		addHeader(name, s);
	}

	public ServletOutputStream getOutputStream() throws IOException {
		return out;
	}

	public PrintWriter getWriter() throws IOException {
		return writer;
	}

	public void setContentLength(int len) {
		setHeader("Content-Length", String.valueOf(len));
	}

	public void setBufferSize(int size) {
		this.bufferSize = size;
	}

	public int getBufferSize() {
		return this.bufferSize;
	}

	public void flushBuffer() throws IOException {
		writer.flush();
		out.flush();
		// Marks the response committed without sending anything anywhere.
		this.isCommitted = true;
	}

	public void resetBuffer() {
		bout.reset();
		// A fresh writer drops any characters still buffered in the old one, which would otherwise
		// show up after the reset.
		writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
	}

	public boolean isCommitted() {
		return isCommitted;
	}

	public void setLocale(Locale loc) {
		this.locale = loc;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
		// The Content-Type header mirrors the field, so flushTo and writeHeaders carry it along.
		setHeader("Content-Type", contentType);
		Matcher m = contentTypeCharsetPattern.matcher(contentType);
		// Without a charset parameter, the current encoding is kept.
		if (m.find()) {
			String charset = m.group(1);
			setCharacterEncoding(charset);
		}
	}

	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setContentLengthLong(long value) {
		setHeader("Content-Length", String.valueOf(value));
	}

	public int getStatus() {
		return responseCode;
	}

	public String getHeader(String name) {
		Collection<String> values = headers.get(name);
		if (values == null || values.isEmpty()) {
			return null;
		}
		// Returns the first value added, or null for an unknown name or an empty list.
		return values.iterator().next();
	}

	public Collection<String> getHeaders(String name) {
		// Unlike getHeader, an unknown name gives null here rather than an empty collection.
		return headers.get(name);
	}

	public Collection<String> getHeaderNames() {
		return headers.keySet();
	}
}
