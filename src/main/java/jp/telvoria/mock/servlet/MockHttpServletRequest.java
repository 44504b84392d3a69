/*
 * In-memory HttpServletRequest: a test fills it through the setters in the first section (method,
 * URL parts, headers, parameters, cookies, body, session), and the servlet API getters answer from
 * those fields. Unset fields keep defaults describing a GET for / on localhost port 80 over http,
 * coming from the loopback address. Sessions are created lazily by getSession and can be carried
 * to a following request with setSession, which marks them accessed. Async processing,
 * authentication, multipart parts, protocol upgrade and session id change throw instead of
 * returning data.
 */
package jp.telvoria.mock.servlet;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.Principal;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * メモリ上のリクエスト。テストするサーブレットのコードに渡すためのもので、
 * テストが設定した値(メソッド、URL、ヘッダ、パラメータ、Cookie、ボディ)を返す。
 */
public class MockHttpServletRequest implements HttpServletRequest {
	/**
	 * Null when built with the no-argument constructor; getRealPath then returns null and new
	 * sessions get a null context.
	 */
	private final ServletContext application;

	private String method = "GET";
	private String scheme = "http";
	private String serverName = "localhost";
	private int serverPort = 80;
	private String requestURI = "/";
	private String queryString;
	private String characterEncoding;
	private byte[] body;

	/**
	 * Keys compare case-insensitively, as HTTP header names do: a value set as content-type is
	 * found by getHeader("Content-Type"), and getHeaderNames lists names in case-insensitive
	 * sorted order.
	 */
	private final Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Insertion order is kept, so getParameterNames lists names in the order the test set them.
	 */
	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
	private final List<Cookie> cookies = new ArrayList<Cookie>();
	/**
	 * Hashtable rejects null keys and values, which is why setAttribute turns a null value into
	 * removal.
	 */
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	private MockHttpSession session;

	public MockHttpServletRequest() {
		this(null);
	}

	public MockHttpServletRequest(ServletContext application) {
		this.application = application;
	}

	// ************************************************************
	// テストで設定する値
	// ************************************************************

	public void setMethod(String method) {
		this.method = method;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * Replaces every earlier value of the header with this single one; addHeader appends instead.
	 */
	public void setHeader(String name, String value) {
		List<String> list = new ArrayList<String>();
		list.add(value);
		headers.put(name, list);
	}

	public void addHeader(String name, String value) {
		List<String> list = headers.get(name);
		if (list == null) {
			list = new ArrayList<String>();
			headers.put(name, list);
		}
		list.add(value);
	}

	/**
	 * The varargs array is stored as given and returned as-is by getParameterValues and
	 * getParameterMap, so changes to it show through; calling with no values stores an empty
	 * array, which getParameter reports as null.
	 */
	public void setParameter(String name, String... values) {
		parameters.put(name, values);
	}

	public void addCookie(Cookie cookie) {
		cookies.add(cookie);
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	/**
	 * 別のリクエストで作成したセッションを、このリクエストのセッションにする。
	 */
	public void setSession(MockHttpSession session) {
		// The session must not be null, since access is called on it at once; that call clears
		// isNew so the servlet sees a returning session.
		this.session = session;
		session.access();
	}

	// ************************************************************
	// ServletRequest
	// ************************************************************

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Enumeration<String> getAttributeNames() {
		return attributes.keys();
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
		// Only names the JVM supports are stored; getReader later hands this name to
		// InputStreamReader.
		if (!Charset.isSupported(env)) {
			throw new UnsupportedEncodingException(env);
		}
		this.characterEncoding = env;
	}

	public int getContentLength() {
		// -1 means the length is unknown, which is what a request without a body reports.
		return body == null ? -1 : body.length;
	}

	public long getContentLengthLong() {
		return getContentLength();
	}

	public String getContentType() {
		return getHeader("Content-Type");
	}

	public ServletInputStream getInputStream() throws IOException {
		// Each call wraps the body in a new ByteArrayInputStream, so every call, including those
		// from getReader, reads from the start.
		return new MockServletInputStream(body == null ? null : new ByteArrayInputStream(body));
	}

	public String getParameter(String name) {
		String[] values = parameters.get(name);
		// Only the first value is returned; null both for an unknown name and for an empty array.
		return values == null || values.length == 0 ? null : values[0];
	}

	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	public Map<String, String[]> getParameterMap() {
		// Read-only view over the live map: later setParameter calls show through it, but callers
		// cannot change the map.
		return Collections.unmodifiableMap(parameters);
	}

	public String getProtocol() {
		return "HTTP/1.1";
	}

	public String getScheme() {
		return scheme;
	}

	public String getServerName() {
		return serverName;
	}

	public int getServerPort() {
		return serverPort;
	}

	public BufferedReader getReader() throws IOException {
		// Without a declared encoding the body is decoded as ISO-8859-1, the servlet default.
		String encoding = characterEncoding == null ? "ISO-8859-1" : characterEncoding;
		return new BufferedReader(new InputStreamReader(getInputStream(), encoding));
	}

	public String getRemoteAddr() {
		return "127.0.0.1";
	}

	public String getRemoteHost() {
		return "localhost";
	}

	public void setAttribute(String name, Object o) {
		if (o == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, o);
		}
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public Locale getLocale() {
		return Locale.getDefault();
	}

	public Enumeration<Locale> getLocales() {
		return Collections.enumeration(Collections.singletonList(getLocale()));
	}

	public boolean isSecure() {
		// Exact, case-sensitive match on the scheme, so "HTTPS" reports false.
		return "https".equals(scheme);
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		return new MockRequsetDispatcher(this, path);
	}

	@Deprecated
	public String getRealPath(String path) {
		return application == null ? null : application.getRealPath(path);
	}

	public int getRemotePort() {
		return 0;
	}

	public String getLocalName() {
		// Local name and port mirror the server name and port the test set.
		return serverName;
	}

	public String getLocalAddr() {
		return "127.0.0.1";
	}

	public int getLocalPort() {
		return serverPort;
	}

	public ServletContext getServletContext() {
		return application;
	}

	public AsyncContext startAsync() throws IllegalStateException {
		throw new IllegalStateException("非同期処理には対応しない");
	}

	public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse)
			throws IllegalStateException {
		throw new IllegalStateException("非同期処理には対応しない");
	}

	public boolean isAsyncStarted() {
		return false;
	}

	public boolean isAsyncSupported() {
		return false;
	}

	public AsyncContext getAsyncContext() {
		throw new IllegalStateException("非同期処理には対応しない");
	}

	public DispatcherType getDispatcherType() {
		return DispatcherType.REQUEST;
	}

	// ************************************************************
	// HttpServletRequest
	// ************************************************************

	public String getAuthType() {
		return null;
	}

	public Cookie[] getCookies() {
		// No cookies gives null rather than an empty array, as the servlet API expects; otherwise
		// a new array copied from the list.
		return cookies.isEmpty() ? null : cookies.toArray(new Cookie[0]);
	}

	public long getDateHeader(String name) {
		String value = getHeader(name);
		if (value == null) {
			return -1;
		}
		try {
			// Only the RFC 1123 form is accepted; any parse failure is rethrown as
			// IllegalArgumentException naming the header and value, and a missing header gives -1.
			return ZonedDateTime.parse(value, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(name + ": " + value, e);
		}
	}

	public String getHeader(String name) {
		List<String> values = headers.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	public Enumeration<String> getHeaders(String name) {
		List<String> values = headers.get(name);
		return Collections.enumeration(values == null ? Collections.<String>emptyList() : values);
	}

	public Enumeration<String> getHeaderNames() {
		return Collections.enumeration(headers.keySet());
	}

	public int getIntHeader(String name) {
		String value = getHeader(name);
		// A value that is not a decimal int throws NumberFormatException; a missing header gives
		// -1.
		return value == null ? -1 : Integer.parseInt(value);
	}

	public String getMethod() {
		return method;
	}

	public String getPathInfo() {
		return null;
	}

	public String getPathTranslated() {
		return null;
	}

	public String getContextPath() {
		return "";
	}

	public String getQueryString() {
		return queryString;
	}

	public String getRemoteUser() {
		return null;
	}

	public boolean isUserInRole(String role) {
		return false;
	}

	public Principal getUserPrincipal() {
		return null;
	}

	public String getRequestedSessionId() {
		// Reports whatever session the request holds at this moment, whether set by setSession or
		// created by getSession.
		return session == null ? null : session.getId();
	}

	public String getRequestURI() {
		return requestURI;
	}

	public StringBuffer getRequestURL() {
		StringBuffer sb = new StringBuffer();
		sb.append(scheme).append("://").append(serverName);
		// The port is left out only for the scheme's default, http on 80 or https on 443; e.g.
		// https on port 8443 appends ":8443" after the server name, while https on 443 appends
		// nothing.
		if (!(serverPort == 80 && "http".equals(scheme)) && !(serverPort == 443 && "https".equals(scheme))) {
			sb.append(':').append(serverPort);
		}
		// The query string is never part of the result.
		sb.append(requestURI);
		return sb;
	}

	public String getServletPath() {
		return "";
	}

	public HttpSession getSession(boolean create) {
		// An invalidated session is dropped first, so after invalidate getSession(false) returns
		// null and getSession(true) makes a new one with a new id.
		if (session != null && !session.isValid()) {
			session = null;
		}
		if (session == null && create) {
			session = new MockHttpSession(application);
		}
		return session;
	}

	public HttpSession getSession() {
		return getSession(true);
	}

	public String changeSessionId() {
		throw new UnsupportedOperationException("セッション ID の変更には対応しない");
	}

	public boolean isRequestedSessionIdValid() {
		// True only while a session is held and has not been invalidated.
		return session != null && session.isValid();
	}

	public boolean isRequestedSessionIdFromCookie() {
		return false;
	}

	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	@Deprecated
	public boolean isRequestedSessionIdFromUrl() {
		return isRequestedSessionIdFromURL();
	}

	public boolean authenticate(HttpServletResponse response) throws IOException, ServletException {
		throw new ServletException("認証には対応しない");
	}

	public void login(String username, String password) throws ServletException {
		throw new ServletException("認証には対応しない");
	}

	public void logout() throws ServletException {
		throw new ServletException("認証には対応しない");
	}

	public Collection<Part> getParts() throws IOException, ServletException {
		throw new ServletException("multipart/form-data には対応しない");
	}

	public Part getPart(String name) throws IOException, ServletException {
		throw new ServletException("multipart/form-data には対応しない");
	}

	public <T extends HttpUpgradeHandler> T upgrade(Class<T> handlerClass) throws IOException, ServletException {
		throw new ServletException("プロトコルのアップグレードには対応しない");
	}
}
