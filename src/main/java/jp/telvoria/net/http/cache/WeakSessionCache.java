/*
 * Keeps one cache per HTTP session, stored as a session attribute keyed by the class name, in a
 * synchronized map whose keys are weakly held. An entry can therefore disappear once nothing else
 * strongly references its key. The static getAttribute looks in the request first, then in the
 * session cache, and calls the builder only when both miss. It then stores the result in both
 * places, so later lookups in the same request skip the session map.
 */
package jp.telvoria.net.http.cache;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jp.telvoria.util.ObjectBuilder;

/**
 * セッション毎にオブジェクトのキャッシュを行うクラスです.
 *
 * @see WeakHashMap
 */
public final class WeakSessionCache implements Serializable {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	private static final String ID = WeakSessionCache.class.getName();

	/**
	 * The map is transient and is not serialized with the session. readResolve gives a
	 * deserialized instance a new empty map, and cached values are rebuilt on demand.
	 */
	private transient Map<Object, Object> cacheMap = Collections.synchronizedMap(new WeakHashMap<Object, Object>());

	private WeakSessionCache() {
	}

	public static WeakSessionCache getInstance(HttpSession session) {
		// The first call for a session creates the cache and stores it, and later calls return
		// that same instance.
		WeakSessionCache cache = (WeakSessionCache) session.getAttribute(ID);

		if (cache == null) {
			cache = new WeakSessionCache();
			session.setAttribute(ID, cache);
		}

		return cache;
	}

	public Object getAttribute(final Object key) {
		return cacheMap.get(key);
	}

	public void setAttribute(final Object key, final Object value) {
		cacheMap.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static<E> E getAttribute(HttpServletRequest request, String beanId, ObjectBuilder<E> builder) throws Exception {
		// A request-scoped hit returns immediately without creating or touching the session.
		E obj = (E) request.getAttribute(beanId);
		if (obj==null) {
			HttpSession session = request.getSession();
			WeakSessionCache cache = getInstance(session);
			obj = (E) cache.getAttribute(beanId);
			if (obj==null) {
				obj = builder.build();
				cache.setAttribute(beanId, obj);
			}
			request.setAttribute(beanId, obj);
		}
		return obj;
	}

	/**
	 * シリアライズのためのメソッドです.
	 */
	private Object readResolve() {
		cacheMap = new WeakHashMap<Object, Object>();
		return this;
	}
}
