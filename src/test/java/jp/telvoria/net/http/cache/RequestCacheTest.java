/*
 * Shows that RequestCache builds its value once per request and that WeakSessionCache builds once
 * per session. The session cache stores the object in a session that it creates on demand.
 */
package jp.telvoria.net.http.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import jp.telvoria.mock.servlet.MockHttpServletRequest;
import jp.telvoria.mock.servlet.MockHttpSession;

class RequestCacheTest {

	@Test
	void buildsOncePerRequestAndPerSession() throws Exception {
		AtomicInteger builds = new AtomicInteger();
		// The builder counts its calls, so each value shows how many builds have happened.
		RequestCache<String> cache = new RequestCache<>("bean", request -> "built" + builds.incrementAndGet());
		MockHttpServletRequest first = new MockHttpServletRequest();
		assertEquals("built1", cache.get(first));
		// A second call on the same request returns the stored value without building.
		assertEquals("built1", cache.get(first));
		assertEquals("built2", cache.get(new MockHttpServletRequest()));

		AtomicInteger sessionBuilds = new AtomicInteger();
		MockHttpServletRequest r1 = new MockHttpServletRequest();
		StringBuilder obj = WeakSessionCache.getAttribute(r1, "sb", () -> new StringBuilder("s" + sessionBuilds.incrementAndGet()));
		// getAttribute created the session, and on this first request it is still new.
		HttpSession session = r1.getSession(false);
		assertTrue(session.isNew());

		MockHttpServletRequest r2 = new MockHttpServletRequest();
		r2.setSession((MockHttpSession) session);
		// r2 shares the session, so the stored object comes back by identity and the supplier is
		// not called.
		assertSame(obj, WeakSessionCache.getAttribute(r2, "sb", () -> new StringBuilder("s" + sessionBuilds.incrementAndGet())));
		assertEquals(1, sessionBuilds.get());
		// Serving a second request from the session means it is no longer new.
		assertFalse(session.isNew());

		MockHttpServletRequest other = new MockHttpServletRequest();
		// A request without that session gets its own build, the second one.
		assertEquals("s2", WeakSessionCache.getAttribute(other, "sb", () -> new StringBuilder("s" + sessionBuilds.incrementAndGet())).toString());
	}
}
