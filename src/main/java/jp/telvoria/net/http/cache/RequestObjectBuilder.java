/*
 * Defines a builder that turns an incoming servlet request into an object of type E.
 */
package jp.telvoria.net.http.cache;

import javax.servlet.http.HttpServletRequest;

public interface RequestObjectBuilder<E> {
	public E build(HttpServletRequest request);
}
