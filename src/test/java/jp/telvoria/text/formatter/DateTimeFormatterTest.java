/*
 * Checks that DateTimeFormatter prints a millisecond time, a Date and an SDateTime identically in
 * the process-wide default zone, dropping the milliseconds. A plain string passes through
 * unchanged.
 */
package jp.telvoria.text.formatter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import jp.telvoria.calendar.SDateTime;
import jp.telvoria.calendar.SDefaultTimeZone;

class DateTimeFormatterTest {

	@Test
	void formatsLongDateAndSDateTime() {
		// The default zone is shared state, so it is saved here and restored in finally, leaving
		// other tests unaffected.
		TimeZone saved = SDefaultTimeZone.getTimeZone();
		SDefaultTimeZone.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			DateTimeFormatter formatter = new DateTimeFormatter();
			long t = 1709586428123L; // 2024-03-05 06:07:08.123 JST
			assertEquals("2024-03-05 06:07:08", formatter.format(t));
			assertEquals("2024-03-05 06:07:08", formatter.format(new Date(t)));
			assertEquals("2024-03-05 06:07:08", formatter.format(new SDateTime(2024, 3, 5).setHour(6).setMinute(7).setSecond(8)));
			assertEquals("x", formatter.format("x"));
		} finally {
			SDefaultTimeZone.setTimeZone(saved);
		}
	}
}
