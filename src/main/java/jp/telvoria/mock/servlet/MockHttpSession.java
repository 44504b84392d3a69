/*
 * In-memory HttpSession holding attributes in a Hashtable together with a random id and
 * timestamps. It starts as new; MockHttpServletRequest.setSession calls access to move it to a
 * later request, which clears isNew and refreshes the last-access time. invalidate empties the
 * attributes and clears the valid flag that the request checks through isValid before reusing the
 * session.
 */
package jp.telvoria.mock.servlet;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * メモリ上のセッション(MockHttpServletRequest が作成する)
 */
public class MockHttpSession implements HttpSession {
	/**
	 * The UUID's 32 hexadecimal digits with hyphens removed, upper-cased.
	 */
	private final String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
	private final ServletContext context;
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	private final long creationTime = System.currentTimeMillis();
	private long lastAccessedTime = creationTime;
	/**
	 * In seconds: 30 * 60 is 1,800 seconds, that is 30 minutes.
	 */
	private int maxInactiveInterval = 30 * 60;
	private boolean isNew = true;
	private boolean valid = true;

	public MockHttpSession(ServletContext context) {
		this.context = context;
	}

	/**
	 * 次のリクエストがこのセッションで来たときに呼ばれる。
	 */
	void access() {
		lastAccessedTime = System.currentTimeMillis();
		isNew = false;
	}

	boolean isValid() {
		return valid;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public String getId() {
		return id;
	}

	public long getLastAccessedTime() {
		return lastAccessedTime;
	}

	public ServletContext getServletContext() {
		return context;
	}

	public void setMaxInactiveInterval(int interval) {
		this.maxInactiveInterval = interval;
	}

	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	@Deprecated
	public HttpSessionContext getSessionContext() {
		return null;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Deprecated
	public Object getValue(String name) {
		return getAttribute(name);
	}

	public Enumeration<String> getAttributeNames() {
		return attributes.keys();
	}

	@Deprecated
	public String[] getValueNames() {
		// A snapshot array: attributes added afterwards do not appear in it.
		return Collections.list(attributes.keys()).toArray(new String[0]);
	}

	public void setAttribute(String name, Object value) {
		// A null value means removal, matching the servlet API and avoiding Hashtable's rejection
		// of nulls.
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	@Deprecated
	public void putValue(String name, Object value) {
		setAttribute(name, value);
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	@Deprecated
	public void removeValue(String name) {
		removeAttribute(name);
	}

	public void invalidate() {
		attributes.clear();
		valid = false;
	}

	public boolean isNew() {
		return isNew;
	}
}
