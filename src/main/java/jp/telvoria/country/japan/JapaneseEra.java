/*
 * Lists the Japanese eras with ids and start dates, and converts a year within an era to a
 * Gregorian year; 西暦 has no start date.
 */
package jp.telvoria.country.japan;

import jp.telvoria.calendar.SDateTime;

public enum JapaneseEra {

	西暦(0, "西暦", null),
	明治(1, "明治", new SDateTime(1868, 9, 8)),
	大正(2, "大正", new SDateTime(1912, 7, 30)),
	昭和(3, "昭和", new SDateTime(1926, 12, 25)),
	平成(4, "平成", new SDateTime(1989, 1, 8)),
	令和(5, "令和", new SDateTime(2019, 5, 1));

	private final int id;
	private final String name;
	private final SDateTime start;

	JapaneseEra(int id, String name, SDateTime start) {
		this.id = id;
		this.name = name;
		this.start = start;
	}

	private static final JapaneseEra[] INSTANCE_VALUES = new JapaneseEra[] {
		西暦,
		明治,
		大正,
		昭和,
		平成,
		令和,
	};

	/**
	 * Looks the era up by array position, so each id must equal its index; an id outside 0 to 5
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static JapaneseEra valueOf(int id) {
		return INSTANCE_VALUES[id];
	}

	public String getName() {
		return this.name;
	}

	public int getId() {
		return this.id;
	}

	public SDateTime getStart() {
		return this.start;
	}

	/**
	 * For example, 平成 year 1 gives 1989 + 1 - 1 = 1989; 西暦 returns the year unchanged.
	 */
	public int toYear(int eraYear) {
		if (this.start == null) {
			return eraYear;
		}
		return this.start.getYear() + eraYear - 1;
	}
}
