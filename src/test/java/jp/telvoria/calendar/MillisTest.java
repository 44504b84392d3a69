/*
 * Checks text forms of durations from Millis and TimeWatch and of instants from
 * DateTimeFormatUtils, with the default zone switched to Asia/Tokyo for local formats and restored
 * afterwards.
 */
package jp.telvoria.calendar;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import jp.telvoria.util.TimeWatch;

class MillisTest {

	@Test
	void elapsedTimeText() {
		assertEquals("00:00:01.005", Millis.toString(1005));
		// (2 * 24 + 3) hours, 4 min, 5 s and 60 ms: whole days are printed as a prefix and the
		// rest as hh:mm:ss.SSS.
		assertEquals("2 days 03:04:05.060", new Millis(((2 * 24 + 3) * 60 * 60 + 4 * 60 + 5) * 1000L + 60).toString());
		// Without a day prefix, hours run past 24, giving 27:04:05.
		assertEquals("27:04:05", Millis.toTimeString(((27 * 60 + 4) * 60 + 5) * 1000L));
		assertEquals("00:01:00.007", new Millis(60007).toTimeMillisString());
		assertEquals(1, new Millis(90000).toMinutes());
		assertTrue(new TimeWatch().toString().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d"));
	}

	@Test
	void absoluteTimeText() {
		TimeZone saved = SDefaultTimeZone.getTimeZone();
		// Local-time results depend on this zone, so the finally block puts the previous one back
		// even if an assertion fails.
		SDefaultTimeZone.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			assertEquals("2024-03-05 06:07:08.009", DateTimeFormatUtils.toString(1709586428009L));
			assertEquals("2024-03-05 06:07:08", DateTimeFormatUtils.toDateTimeString(1709586428009L));
			assertEquals("Sun, 06 Nov 1994 08:49:37 GMT", DateTimeFormatUtils.toHttpHeaderFormatGMT(784111777000L));
			assertEquals("Tue, 05 Mar 2024 06:07:08 GMT", DateTimeFormatUtils.toHttpHeaderFormatGMT(1709618828000L));
		} finally {
			SDefaultTimeZone.setTimeZone(saved);
		}
	}
}
