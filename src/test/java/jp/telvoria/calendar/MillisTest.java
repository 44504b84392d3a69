package jp.telvoria.calendar;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.telvoria.util.TimeWatch;

class MillisTest {

	@Test
	void elapsedTimeText() {
		assertEquals("00:00:01.005", Millis.toString(1005));
		assertEquals("2 days 03:04:05.060", new Millis(((2 * 24 + 3) * 60 * 60 + 4 * 60 + 5) * 1000L + 60).toString());
		assertEquals("27:04:05", Millis.toTimeString(((27 * 60 + 4) * 60 + 5) * 1000L));
		assertEquals("00:01:00.007", new Millis(60007).toTimeMillisString());
		assertEquals(1, new Millis(90000).toMinutes());
		assertTrue(new TimeWatch().toString().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d"));
	}
}
