/*
 * Converts between Gregorian years and a Japanese era plus a year within that era. ERA_LIST runs
 * from oldest to newest era. Both valueOf methods scan it from the newest era backward and take
 * the first era that starts no later than the input. The era's starting Gregorian year counts as
 * year 1 of that era. Instances are immutable.
 */
package jp.telvoria.country.japan;

import java.io.Serializable;

import jp.telvoria.calendar.IDate;
import jp.telvoria.calendar.SDateTime;

public final class JapaneseYear implements Serializable {

	private static final long serialVersionUID = 1L;

	private final JapaneseEra era;
	private final int year;

	private static final JapaneseEra[] ERA_LIST = new JapaneseEra[] {
		JapaneseEra.明治,
		JapaneseEra.大正,
		JapaneseEra.昭和,
		JapaneseEra.平成,
		JapaneseEra.令和
	};

	private JapaneseYear(JapaneseEra era, int year) {
		this.era = era;
		this.year = year;
	}

	/**
	 * Compares whole years only, so a year in which an era begins maps to the new era even for
	 * days before its start date. If an era starts in year Y, then Y+2 gives year 3 of that era.
	 */
	public static JapaneseYear valueOf(int gregorianYear) {
		final int len = ERA_LIST.length;
		for (int i = len - 1; i >= 0; i--) {
			JapaneseEra era = ERA_LIST[i];
			IDate dt = era.getStart();
			int baseYear = dt.getYear();

			if (baseYear <= gregorianYear) {
				int year = gregorianYear - baseYear + 1;
				JapaneseYear obj = new JapaneseYear(era, year);
				return obj;
			}
		}

		// Reached only for years before the start year of the oldest listed era.
		throw new RuntimeException("サポートしていない年: " + gregorianYear);
	}

	/**
	 * Compares Julian dates, so the day within the year decides which era is chosen. The year
	 * number still comes from subtracting Gregorian years.
	 */
	public static JapaneseYear valueOf(SDateTime dateTime) {
		double jd = dateTime.getJD();
		
		final int len = ERA_LIST.length;
		for (int i = len - 1; i >= 0; i--) {
			JapaneseEra era = ERA_LIST[i];
			SDateTime baseDateTime = era.getStart();
			double baseJD = baseDateTime.getJD();

			if (baseJD <= jd) {
				int baseYear = baseDateTime.getYear();
				int year = dateTime.getYear() - baseYear + 1;
				JapaneseYear obj = new JapaneseYear(era, year);
				return obj;
			}
		}

		throw new RuntimeException("サポートしていない年: " + dateTime);
	}

	public JapaneseEra getEra() {
		return this.era;
	}

	public int getYear() {
		return this.year;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(era);
		// The first year of an era prints as 元年 rather than the number 1.
		if (this.year == 1) {
			sb.append("元年");
		} else {
			sb.append(year);
			sb.append('年');
		}
		return sb.toString();
	}

	/**
	 * 元号と元号年から西暦年に変換します。
	 * @param era 元号
	 * @param year 元号年
	 * @return 西暦年 (実際の年)
	 */
	public static int getGregorianYear(JapaneseEra era, int year) {
		// Here the scan order does not matter; any era missing from ERA_LIST throws. The first
		// year of an era returns that era's start year.
		final int len = ERA_LIST.length;
		for (int i = len - 1; i >= 0; i--) {
			JapaneseEra era0 = ERA_LIST[i];
			if (era0 == era) {
				return era0.getStart().getYear() + year - 1;
			}
		}

		throw new RuntimeException("サポートしていない元号: " + era);
	}

	public int getGregorianYear() {
		return getGregorianYear(this.era, this.year);
	}
}
