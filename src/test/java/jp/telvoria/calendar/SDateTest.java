/*
 * Covers SDate parsing, month and year steps with end-of-month clamping, leap years, weekday and
 * week-in-month queries, day ranges, Julian day and epoch-day conversions, TermList membership,
 * and SDateTime parsing, conversion and age counting. All tests run with SDefaultTimeZone switched
 * to Asia/Tokyo and restored after the class, since local dates and day numbers depend on that
 * zone.
 */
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

class SDateTest {

	/**
	 * Holds the zone in effect before these tests so that restore can put it back for other test
	 * classes.
	 */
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
	void parsesAndMovesDates() throws ParseException {
		// Accepted forms: eight digits, hyphenated, and six digits with a two-digit year; input
		// without a day fails.
		assertEquals(new SDate(2024, 1, 31), new SDate("20240131"));
		assertEquals(new SDate(2024, 1, 31), new SDate("2024-01-31"));
		assertEquals(new SDate(2024, 1, 31), new SDate("240131"));
		assertThrows(ParseException.class, () -> new SDate("abc"));
		assertThrows(ParseException.class, () -> new SDate("2024-01"));

		assertEquals("2024-02-15", new SDate(2024, 1, 15).add(Calendar.MONTH, 1).toString());
		assertEquals("2023-12-15", new SDate(2024, 1, 15).addMonth(-1).toString());
		// -13 months crosses a year boundary: twelve back plus one more.
		assertEquals("2022-12-15", new SDate(2024, 1, 15).addMonth(-13).toString());
		assertEquals("2025-01-15", new SDate(2024, 12, 15).addMonth(1).toString());
		// A month step from the 31st clamps to the target month's last day, 29 in a leap year; a
		// year step from February 29 likewise lands on the 28th.
		assertEquals("2024-02-29", new SDate(2024, 1, 31).add(Calendar.MONTH, 1).toString());
		assertEquals("2025-02-28", new SDate(2024, 2, 29).addYear(1).toString());
		assertEquals("2024-03-01", new SDate(2024, 2, 28).addDay(2).toString());
		assertEquals("2023-12-31", new SDate(2024, 1, 1).moveYesterday().toString());

		assertEquals(29, new SDate(2024, 2, 10).lastDayOfMonth().getDay());
		assertEquals(28, new SDate(2023, 2, 10).lastDayOfMonth().getDay());
		// Century rule: a year divisible by 100 but not by 400 has 28 February days, one divisible
		// by 400 has 29.
		assertEquals(28, new SDate(1900, 2, 10).lastDayOfMonth().getDay());
		assertEquals(29, new SDate(2000, 2, 10).lastDayOfMonth().getDay());
		// Construction accepts February 29 in a common year; isValid is what reports it.
		assertFalse(new SDate(2023, 2, 29).isValid());

		assertEquals(Week.水, new SDate(2024, 1, 31).getWeek());
		// With the default week start, the 2nd falls in week 1 and the 3rd begins week 2; passing
		// Week.月 moves where the weeks split.
		assertEquals(1, new SDate(2024, 3, 2).getWeekInMonth());
		assertEquals(2, new SDate(2024, 3, 3).getWeekInMonth());
		assertEquals(2, new SDate(2026, 3, 2).getWeekInMonth(Week.月));
		// normalizeWeekday moves the 2nd forward to the 4th.
		assertEquals(new SDate(2024, 3, 4), DateUtils.normalizeWeekday(new SDate(2024, 3, 2)));
		// setWeek stays within the same week: from the 4th, Week.金 gives the 8th.
		assertEquals(new SDate(2024, 3, 8), new SDate(2024, 3, 4).setWeek(Week.金));

		assertEquals(29, new SDate(2024, 2, 10).rangeOfMonth().list().size());
		// rangeTo includes both ends: 27, 28, 29 puts the end date at index 2.
		assertEquals(new SDate(2024, 2, 29), new SDate(2024, 2, 27).rangeTo(new SDate(2024, 2, 29)).list().get(2));
		assertTrue(new SDate(2024, 1, 31).isBefore(new SDate(2024, 2, 1)));
	}

	@Test
	void julianDayAndDayCounts() {
		// The same instant given as date fields in UTC and as epoch milliseconds, converted to a
		// Julian day and back.
		assertEquals(2451545.0, JulianDayUtils.toJD(2000, 1, 1, 12, 0, 0, 0, TimeZone.getTimeZone("UTC")), 1e-9);
		assertEquals(2451545.0, JulianDayUtils.toJD(946728000000L), 1e-9);
		assertEquals(946728000000L, JulianDayUtils.toTimeInMillis(2451545.0));

		SDate d = new SDate(2024, 1, 1);
		assertEquals(19723, d.getTimeInDays());
		assertEquals(19723, d.getTimeInDays(TimeZone.getTimeZone("UTC")));
		assertEquals(d, new SDate(19723));
		assertEquals(366, d.getDaysTo(new SDate(2025, 1, 1)));
		// -9 hours in milliseconds is local midnight at the epoch in Tokyo (UTC+9), so it counts
		// as day 0.
		assertEquals(0, TimeInDaysUtils.toTimeInDays(-9 * 3600000L, SDefaultTimeZone.getTimeZone()));
		// Negative epoch millis must still map to the containing local day, giving the same day
		// number SDate reports.
		long afternoon1960 = LocalDateTime.of(1960, 6, 15, 15, 0).atZone(ZoneId.of("Asia/Tokyo")).toInstant().toEpochMilli();
		assertEquals(new SDate(1960, 6, 15), new SDate(afternoon1960));
		assertEquals(new SDate(1960, 6, 15).getTimeInDays(), TimeInDaysUtils.toTimeInDays(afternoon1960, SDefaultTimeZone.getTimeZone()));
		// Midnight UTC on day 20797: 2440587.5 + 20797 = 2461384.5.
		assertEquals(2461384.5, TimeInDaysUtils.toJD(20797, TimeZone.getTimeZone("UTC")), 1e-9);

		TermList terms = new TermList();
		// Each term is a predicate and inTerm is true when any term accepts: 150 is in the first,
		// 250 in neither, 300 at the inclusive start of the second.
		terms.addTerm(t -> t >= 100 && t < 200);
		terms.addTerm(t -> t >= 300);
		assertTrue(terms.inTerm(150));
		assertFalse(terms.inTerm(250));
		assertTrue(terms.inTerm(300));
	}

	@Test
	void parsesConvertsAndCountsAge() throws ParseException {
		SDateTime dt = new SDateTime("2024-03-05 06:07:08");
		assertEquals("2024-03-05 06:07:08", dt.toString());
		long expected = LocalDateTime.of(2024, 3, 5, 6, 7, 8).atZone(ZoneId.of("Asia/Tokyo")).toInstant().toEpochMilli();
		assertEquals(expected, dt.getTimeInMillis());
		assertEquals(expected, dt.toDate().getTime());
		// Slash date separators and a T separator are accepted; missing seconds default to 0, a
		// bare date to midnight, and an hour without minutes fails.
		assertEquals("2024-03-05 06:07:08", new SDateTime("2024/03/05T06:07:08").toString());
		assertEquals("2024-03-05 06:07:00", new SDateTime("2024-03-05 06:07").toString());
		assertEquals("2024-03-05 06:07:08", new SDateTime("20240305060708").toString());
		assertEquals("2024-03-05 00:00:00", new SDateTime("20240305").toString());
		assertThrows(ParseException.class, () -> new SDateTime("2024-03-05 06"));
		assertThrows(ParseException.class, () -> new SDateTime("日付"));

		// The extra 123 ms are hidden by toString but kept for the round trip back to Timestamp,
		// and they make dt compare before fromTs.
		Timestamp ts = new Timestamp(expected + 123);
		SDateTime fromTs = DateTimeUtils.toDateTime(ts);
		assertEquals("2024-03-05 06:07:08", fromTs.toString());
		assertEquals(ts, DateTimeUtils.toTimestamp(fromTs));
		// Round trip through negative epoch milliseconds.
		assertEquals("1960-01-02 03:04:05", new SDateTime(new SDateTime("1960-01-02 03:04:05").getTimeInMillis()).toString());
		assertTrue(dt.compareTo(fromTs) < 0);

		SDateTime birthday = new SDateTime(2000, 3, 5);
		// Age rises on the birthday itself: 23 the day before, 24 on it.
		assertEquals(23, DateTimeUtils.getAge(birthday, new SDateTime(2024, 3, 4)));
		assertEquals(24, DateTimeUtils.getAge(birthday, new SDateTime(2024, 3, 5)));
		// Counts years inclusively: 2024 - 2000 + 1 = 25.
		assertEquals(25, DateTimeUtils.getKazoeYear(2000, 2024));
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(thisYear - 2000 + 1, DateTimeUtils.getKazoeYear(2000));
		// The result depends on whether today is before the birthday in this year, so either value
		// is accepted.
		int age = DateTimeUtils.getAge(birthday);
		assertTrue(age == thisYear - 2000 || age == thisYear - 2001);
	}
}
