/*
 * Stands in for a request dispatcher by printing the target path to standard output; no resource
 * is invoked and the request and response are left untouched.
 */
package jp.telvoria.mock.servlet;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class MockRequsetDispatcher implements RequestDispatcher {
	private String path;

	public MockRequsetDispatcher(MockHttpServletRequest request, String path) {
		this.path = path;
	}

	@Override
	public void forward(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {
		System.out.println("forward to: " + path);
	}

	/**
	 * Differs from forward only in the printed prefix.
	 */
	@Override
	public void include(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {
		System.out.println("include to: " + path);
	}
}
