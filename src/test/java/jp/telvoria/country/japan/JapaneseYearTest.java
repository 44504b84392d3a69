/*
 * Checks conversion between Gregorian dates or years and Japanese era years: an era takes over on
 * its first day, a first year prints as 元年, and a year before the earliest era throws.
 */
package jp.telvoria.country.japan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.telvoria.calendar.SDateTime;

class JapaneseYearTest {

	@Test
	void eraYears() {
		assertEquals("昭和64年", JapaneseYear.valueOf(new SDateTime(1989, 1, 7)).toString());
		assertEquals("平成元年", JapaneseYear.valueOf(new SDateTime(1989, 1, 8)).toString());
		assertEquals("平成31年", JapaneseYear.valueOf(new SDateTime(2019, 4, 30)).toString());
		assertEquals("令和元年", JapaneseYear.valueOf(new SDateTime(2019, 5, 1)).toString());
		assertEquals("令和8年", JapaneseYear.valueOf(2026).toString());
		// Given only a year shared by two eras, the later era is chosen.
		assertEquals("平成元年", JapaneseYear.valueOf(1989).toString());
		assertEquals("明治元年", JapaneseYear.valueOf(1868).toString());
		assertThrows(RuntimeException.class, () -> JapaneseYear.valueOf(1867));

		assertEquals(2026, JapaneseYear.getGregorianYear(JapaneseEra.令和, 8));
		assertEquals(1989, JapaneseYear.valueOf(new SDateTime(1989, 1, 7)).getGregorianYear());
		assertEquals(JapaneseEra.令和, JapaneseEra.valueOf(5));
		assertEquals(1926, JapaneseEra.昭和.toYear(1));
		// 西暦 passes the year through unchanged.
		assertEquals(2026, JapaneseEra.西暦.toYear(2026));
	}
}
