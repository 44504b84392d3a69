/*
 * Holds a servlet's name, servlet context and init parameters for tests, with setInitParameter
 * filling the table that the ServletConfig getters read.
 */
package jp.telvoria.mock.servlet;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class MockServletConfig implements ServletConfig {
	private final String servletName;
	private final ServletContext context;
	private final Hashtable<String, String> params = new Hashtable<String, String>();

	public MockServletConfig(String servletName, ServletContext context) {
		this.context = context;
		this.servletName = servletName;
	}

	/**
	 * Backed by Hashtable, so a null name or value throws NullPointerException, and a repeated
	 * name overwrites the earlier value.
	 */
	public void setInitParameter(String name, String value) {
		params.put(name, value);
	}

	public String getInitParameter(String name) {
		return params.get(name);
	}

	public Enumeration<String> getInitParameterNames() {
		return params.keys();
	}

	public ServletContext getServletContext() {
		return context;
	}

	public String getServletName() {
		return servletName;
	}

}
