/*
 * Represents the seven days of the week, with ids 0 to 6 running from Sunday (日) to Saturday (土),
 * each holding a one-character Japanese name and two English names. Lookups can start from an id,
 * a character, epoch milliseconds in the default or a given time zone, an IDate, or a count of
 * days since the epoch. Each time-based lookup turns its input into a day count, then into an id
 * through valueOfTimeInDays, and then into a constant through the id table.
 */
package jp.telvoria.calendar;

import java.util.TimeZone;

public enum Week {

	日(0, '日', "Sun", "Sunday"),
	月(1, '月', "Mon", "Monday"),
	火(2, '火', "Tue", "Tuesday"),
	水(3, '水', "Wed", "Wednesday"),
	木(4, '木', "Thu", "Thursday"),
	金(5, '金', "Fri", "Friday"),
	土(6, '土', "Sat", "Saturday");

	private final int id;
	private final String name;
	private final char shortName;
	private final String englishName3;
	private final String englishName;

	private Week(int id, char shortName, String englishName3, String englishName) {
		this.id = id;
		this.shortName = shortName;
		this.englishName3 = englishName3;
		this.englishName = englishName;
		this.name = String.valueOf(shortName);
	}

	private static final Week[] INSTANCE_VALUES = new Week[] {
		日,
		月,
		火,
		水,
		木,
		金,
		土,
	};

	/**
	 * weekId must be in 0..6; any other value throws ArrayIndexOutOfBoundsException from the table
	 * lookup.
	 */
	public static Week valueOf(int weekId) {
		return INSTANCE_VALUES[weekId];	
	}

	/**
	 * Scans all seven constants and compares each short name; a character that matches none throws
	 * RuntimeException.
	 */
	public static Week valueOf(char c) {
		for (Week week : Week.values()) {
			if (week.getShortName() == c) {
				return week;
			}
		}
		throw new RuntimeException("Invalid char: " + c);
	}

	public static Week valueOf(long timeInMillis) {
		final int timeInDays = TimeInDaysUtils.toTimeInDays(timeInMillis, SDefaultTimeZone.getTimeZone());
		return Week.valueOfTimeInDays(timeInDays);
	}

	public static Week valueOf(long timeInMillis, TimeZone timeZone) {
		final int timeInDays = TimeInDaysUtils.toTimeInDays(timeInMillis, timeZone);
		return Week.valueOfTimeInDays(timeInDays);
	}

	public static Week valueOf(IDate date) {
		final int timeInDays = date.getTimeInDays();
		return Week.valueOfTimeInDays(timeInDays);
	}

	/**
	 * floorMod keeps the result in 0..6 for days before the epoch: day -1 gives floorMod(3, 7) =
	 * 3, which is Wednesday, and day 3 gives 7 % 7 = 0, which is Sunday.
	 */
	public static Week valueOfTimeInDays(int timeInDays) {
        // 日数 0 (1970年1月1日) は木曜日
        final int weekId = Math.floorMod(timeInDays + 4, 7);
		return Week.valueOf(weekId);
    }
	
	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public char getShortName() {
		return this.shortName;
	}

	/**
	 * Wraps Saturday (id 6) round to Sunday (id 0).
	 */
	public Week next() {
		int id = this.id + 1;
		if (id == 7) {
			id = 0;
		}
		return Week.valueOf(id);
	}

	public String getEnglishName3() {
		return this.englishName3;
	}

	public String getEnglishName() {
		return this.englishName;
	}

	@Override
	public String toString() {
		return this.getName();
	}
}
