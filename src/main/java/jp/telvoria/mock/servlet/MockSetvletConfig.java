/*
 * Serves a ServletConfig over an application context with no servlet name and no init parameters,
 * since nothing in the class writes to params.
 */
package jp.telvoria.mock.servlet;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class MockSetvletConfig implements ServletConfig {
	private final ServletContext application;
	private final Map<String, String> params = new HashMap<String, String>();

	public MockSetvletConfig(ServletContext application) {
		this.application = application;
	}

	public String getInitParameter(String name) {
		return params.get(name);
	}

	public Enumeration<String> getInitParameterNames() {
		// Adapts the key-set iterator to the older Enumeration interface; with the map empty it
		// has no elements, and HashMap order would be unspecified anyway.
		return new Enumeration<String>() {
			private Iterator<String> e = params.keySet().iterator();

			public boolean hasMoreElements() {
				return e.hasNext();
			}

			public String nextElement() {
				return e.next();
			}
		};
	}

	public ServletContext getServletContext() {
		return application;
	}

	public String getServletName() {
		return null;
	}

}
