package jp.telvoria.calendar;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SDateTimeTest {

	private static TimeZone saved;

	@BeforeAll
	static void useTokyo() {
		saved = SDefaultTimeZone.getTimeZone();
		SDefaultTimeZone.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	@AfterAll
	static void restore() {
		SDefaultTimeZone.setTimeZone(saved);
	}

	@Test
	void parsesConvertsAndCountsAge() throws ParseException {
		SDateTime dt = new SDateTime("2024-03-05 06:07:08");
		assertEquals("2024-03-05 06:07:08", dt.toString());
		long expected = LocalDateTime.of(2024, 3, 5, 6, 7, 8).atZone(ZoneId.of("Asia/Tokyo")).toInstant().toEpochMilli();
		assertEquals(expected, dt.getTimeInMillis());
		assertEquals(expected, dt.toDate().getTime());
		assertEquals("2024-03-05 06:07:08", new SDateTime("2024/03/05T06:07:08").toString());
		assertEquals("2024-03-05 06:07:00", new SDateTime("2024-03-05 06:07").toString());
		assertEquals("2024-03-05 06:07:08", new SDateTime("20240305060708").toString());
		assertEquals("2024-03-05 00:00:00", new SDateTime("20240305").toString());
		assertThrows(ParseException.class, () -> new SDateTime("2024-03-05 06"));
		assertThrows(ParseException.class, () -> new SDateTime("日付"));

		Timestamp ts = new Timestamp(expected + 123);
		SDateTime fromTs = DateTimeUtils.toDateTime(ts);
		assertEquals("2024-03-05 06:07:08", fromTs.toString());
		assertEquals(ts, DateTimeUtils.toTimestamp(fromTs));
		assertEquals("1960-01-02 03:04:05", new SDateTime(new SDateTime("1960-01-02 03:04:05").getTimeInMillis()).toString());
		assertTrue(dt.compareTo(fromTs) < 0);

		SDateTime birthday = new SDateTime(2000, 3, 5);
		assertEquals(23, DateTimeUtils.getAge(birthday, new SDateTime(2024, 3, 4)));
		assertEquals(24, DateTimeUtils.getAge(birthday, new SDateTime(2024, 3, 5)));
		assertEquals(25, DateTimeUtils.getKazoeYear(2000, 2024));
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(thisYear - 2000 + 1, DateTimeUtils.getKazoeYear(2000));
		int age = DateTimeUtils.getAge(birthday);
		assertTrue(age == thisYear - 2000 || age == thisYear - 2001);
	}
}
