/*
 * Covers a time-limited cache model whose factory receives the previous value. It also covers an
 * update-check wrapper that passes each read through a function, which shares a property map
 * across reads.
 */
package jp.telvoria.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class CacheModelTest {

	@Test
	void rebuildsWhenExpiredAndChecksUpdates() throws InterruptedException {
		AtomicInteger builds = new AtomicInteger();
		// A 30 ms lifetime; the 50 ms sleep below outlasts it, so the next get rebuilds with v1
		// passed as old.
		TimerCacheModel<String> model = new TimerCacheModel<String>(30) {
			private static final long serialVersionUID = 1L;

			@Override
			protected String newObject(String old) {
				return "v" + builds.incrementAndGet() + (old == null ? "" : "<" + old);
			}
		};
		model.setId("timer");
		assertEquals("v1", model.get());
		assertEquals("v1", model.get());
		Thread.sleep(50);
		assertEquals("v2<v1", model.get());
		// This model's value only comes from newObject, so set has to throw.
		assertThrows(RuntimeException.class, () -> model.set("x"));

		TransientModel<String> holder = new TransientModel<>();
		UpdateCheckModel<String> checked = new UpdateCheckModel<>(holder, (value, property) -> {
			// merge puts 1 on the first read and adds 1 on each later one, so gets return data1
			// then data2, while the held value stays data.
			property.merge("count", 1, (a, b) -> (Integer) a + (Integer) b);
			return value + property.get("count");
		});
		checked.set("data");
		assertEquals("data", holder.get());
		assertEquals("data1", checked.get());
		assertEquals("data2", checked.get());
	}
}
