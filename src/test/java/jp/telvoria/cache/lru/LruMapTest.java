/*
 * Checks LruMap's size cap, least-recently-used eviction, time-based expiry and hit/miss
 * statistics, then CachedAutoLoader, which fills such a map on demand through an IObjectLoader and
 * keeps values, null results and failures for separately set lifetimes.
 */
package jp.telvoria.cache.lru;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class LruMapTest {

	@Test
	void capsSizeExpiresAndCounts() throws InterruptedException {
		LruMap<String, Integer> map = new LruMap<>(2);
		map.put("a", 1);
		map.put("b", 2);
		assertEquals(1, map.get("a"));
		// Reading a just before this put makes b the least recently used, so capacity 2 evicts b,
		// not a.
		map.put("c", 3);
		assertEquals(2, map.size());
		assertNull(map.get("b"));
		assertEquals(1, map.get("a"));
		assertEquals(3, map.get("c"));
		// Hits: a, a, c = 3; miss: b = 1; 3 of 4 gives a hit rate of 0.75.
		assertEquals(3, map.getMonitor().getHitCount());
		assertEquals(1, map.getMonitor().getMissCount());
		assertEquals(0.75, map.getMonitor().getHitRate());
		assertTrue(map.getMonitor().toString().startsWith("75.0% (hit=3, miss=1, total=4) (size=2)"));

		LruMap<String, Integer> timed = new LruMap<>();
		timed.setMaxExpireMillis(50);
		// The third argument back-dates the entry by 100 ms, beyond the 50 ms maximum, so get
		// treats it as absent.
		timed.put("old", 1, System.currentTimeMillis() - 100);
		timed.put("new", 2);
		assertNull(timed.get("old"));
		assertEquals(2, timed.get("new"));

		timed.setMinExpireMillis(50);
		// The earlier null get left old in the map; expireCache drops it and returns the count 1,
		// leaving only new.
		assertEquals(1, timed.expireCache());
		assertEquals(1, timed.size());

		// 時刻を更新しない読み出しで末尾に回った古いエントリも期限切れにする
		LruMap<String, Integer> fixed = new LruMap<>();
		fixed.setUpdateAccessTime(false);
		fixed.put("old", 1, System.currentTimeMillis() - 100);
		fixed.put("new", 2);
		assertEquals(1, fixed.get("old"));
		fixed.setMinExpireMillis(50);
		assertEquals(1, fixed.expireCache());
		// List.copyOf keeps keySet's iteration order, and only new remains.
		assertEquals(List.of("new"), List.copyOf(fixed.keySet()));
	}

	@Test
	void loadsOnDemandWithPositiveAndNegativeLifetimes() throws Exception {
		AtomicInteger loads = new AtomicInteger();
		CachedAutoLoader<String, String> loader = new CachedAutoLoader<>(new LruMap<>(10), new IObjectLoader<String, String>() {
			@Override
			public String load(String key) throws Exception {
				loads.incrementAndGet();
				if (key.equals("bad")) {
					throw new IOException("broken");
				}
				return key.equals("none") ? null : key.toUpperCase();
			}

			@Override
			public String loadIfModified(String key, String currentObject, long loadedTimeMillis) {
				loads.incrementAndGet();
				return currentObject;
			}
		});
		// Both lifetimes 60 s: a value and a null result are each loaded once, then served from
		// the map.
		loader.setPositiveCacheMillis(60000);
		loader.setNagativeCacheMillis(60000);

		assertEquals("A", loader.get("a").getValue());
		assertEquals("A", loader.get("a").getValue());
		assertEquals(1, loads.get());

		// A null from load is cached as ErrorType.NEGATIVE_HIT, so the repeat adds no load and the
		// count is 2.
		assertEquals(ErrorType.NEGATIVE_HIT, loader.get("none").getValue());
		assertEquals(ErrorType.NEGATIVE_HIT, loader.get("none").getValue());
		assertEquals(2, loads.get());

		// The first failure propagates the IOException; the next call returns ErrorType.ERROR from
		// the map without loading, so the count stays 3.
		assertThrows(IOException.class, () -> loader.get("bad"));
		assertEquals(ErrorType.ERROR, loader.get("bad").getValue());
		assertEquals(3, loads.get());

		loader.setPositiveCacheMillis(0);
		loader.setNagativeCacheMillis(0);
		Thread.sleep(2);
		// load and loadIfModified both increment loads, so with zero lifetimes and a 2 ms pause
		// the count rises to 4 for a and to 5 for the failing bad, whichever method is called.
		assertEquals("A", loader.get("a").getValue());
		assertEquals(4, loads.get());
		assertThrows(IOException.class, () -> loader.get("bad"));
		assertEquals(5, loads.get());

		// 既存エントリへの再読み込みでも更新時刻を改める
		loader.setNagativeCacheMillis(200);
		Thread.sleep(250);
		for (int i = 0; i < 3; i++) {
			loader.get("none");
		}
		// Only one reload in three calls: the first refreshes the expired entry, and its new time
		// keeps the next two within the 200 ms lifetime.
		assertEquals(6, loads.get());
	}
}
