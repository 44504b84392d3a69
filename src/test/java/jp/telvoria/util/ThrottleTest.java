/*
 * Checks Throttle's grouping of events into time windows with listener callbacks, and that
 * CronMutex skips a run started inside another run.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.Test;

class ThrottleTest {

	@Test
	void groupsEventsAndSkipsRunningJob() {
		List<String> events = new ArrayList<>();
		Throttle<String> throttle = new Throttle<>(100, new ThrottleListener<String>() {
			public void begin(Throttle<String> t, String obj) {
				events.add("begin " + obj);
			}

			public void end(Throttle<String> t) {
				events.add("end " + t.getFirstObject() + " x" + t.getCount());
			}

			public void count(Throttle<String> t, String obj) {
				events.add("count " + obj);
			}
		}, 0);
		// add returns true only when it opens a new group, and the window lasts 100 ms from the
		// first event, so b at 1050 and c at 1100 are counted into a's group.
		assertTrue(throttle.add("a", 1000));
		assertFalse(throttle.add("b", 1050));
		assertFalse(throttle.add("c", 1100));
		assertFalse(throttle.expireCheck(1100));
		// 1201 is past 1000 + 100, so a's group ends with a count of 3 and d opens a new one.
		assertTrue(throttle.add("d", 1201));
		assertTrue(throttle.expireCheck(1400));
		assertEquals(List.of("begin a", "count b", "count c", "end a x3", "begin d", "end d x1"), events);

		// A null listener is accepted, and groups still open by time alone.
		Throttle<String> limited = new Throttle<>(100, null, 150);
		assertTrue(limited.add("a", 0));
		assertFalse(limited.add("b", 90));
		assertTrue(limited.add("c", 160));

		CronMutex mutex = new CronMutex(LogManager.getLogger());
		List<String> runs = new ArrayList<>();
		// The nested run is skipped, not queued, so "inner" never runs, and once the outer run
		// ends the mutex accepts "again".
		mutex.run(() -> {
			runs.add("outer");
			mutex.run(() -> runs.add("inner"));
		});
		mutex.run(() -> runs.add("again"));
		assertEquals(List.of("outer", "again"), runs);
	}
}
