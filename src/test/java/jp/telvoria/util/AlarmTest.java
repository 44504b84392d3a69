/*
 * Uses the shared Alarm instance to check a delayed handler, eight handlers due at the same
 * instant that each run once, and a handler cancelled before its due time. A second test checks
 * that a handler which throws does not stop later handlers.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class AlarmTest {

	@Test
	void runsHandlersOnceAtTheirTimeAndCancels() throws InterruptedException {
		Alarm alarm = Alarm.getInstance();

		CountDownLatch after = new CountDownLatch(1);
		alarm.runAfter(20, after::countDown);
		assertTrue(after.await(5, TimeUnit.SECONDS));

		AtomicInteger calls = new AtomicInteger();
		CountDownLatch all = new CountDownLatch(8);
		// 100 ms ahead leaves time to register the handlers and cancel the extra one before any of
		// them fire.
		long at = System.currentTimeMillis() + 100;
		for (int i = 0; i < 8; i++) {
			alarm.runAt(at, () -> {
				calls.incrementAndGet();
				all.countDown();
			});
		}
		AtomicInteger cancelled = new AtomicInteger();
		AlarmHandler cancelledHandler = cancelled::incrementAndGet;
		alarm.runAt(at, cancelledHandler);
		// cancel is given the same handler object that was registered, which is why the method
		// reference is kept in a variable.
		alarm.cancel(cancelledHandler);

		assertTrue(all.await(5, TimeUnit.SECONDS));
		// The extra wait lets a repeated or cancelled run show up before the counts are checked.
		Thread.sleep(200);
		assertEquals(8, calls.get());
		assertEquals(0, cancelled.get());
	}

	@Test
	void keepsRunningAfterAHandlerThrows() throws InterruptedException {
		Alarm alarm = Alarm.getInstance();
		CountDownLatch later = new CountDownLatch(1);
		alarm.runAfter(10, () -> {
			throw new IllegalStateException("失敗");
		});
		// Lets the throwing handler fire before the next one is scheduled.
		Thread.sleep(200);
		alarm.runAfter(10, later::countDown);
		assertTrue(later.await(5, TimeUnit.SECONDS));
	}
}
