/*
 * Holds a filter's name, servlet context and init parameters, which a test sets with
 * setInitParameter before handing this config to the filter.
 */
package jp.telvoria.mock.servlet;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

public class MockFilterConfig implements FilterConfig {
	private final String filterName;
	private final ServletContext context;
	private final Hashtable<String, String> params = new Hashtable<String, String>();

	public MockFilterConfig(String filterName, ServletContext context) {
		this.context = context;
		this.filterName = filterName;
	}

	public String getFilterName() {
		return filterName;
	}

	/**
	 * Hashtable rejects null, so a null name or value throws NullPointerException; a repeated name
	 * replaces the earlier value.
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
}
