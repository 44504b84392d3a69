/*
 * Converts between epoch milliseconds, whole days counted from 1970-01-01, and Julian Dates,
 * shifting by the zone's raw offset only, so daylight saving time is never applied.
 */
package jp.telvoria.calendar;

import java.util.TimeZone;

/**
 * TimeInDays変換ユーティリティ。
 */
public final class TimeInDaysUtils {

	private TimeInDaysUtils() {
		//
	}
	
	/**
	 * 1970年1月1日からの日数 (単位: day)
	 */
	public static int toTimeInDays(long timeInMillis, TimeZone timeZone) {
        final long millisPerDay = 86400000L;
		// floorDiv rounds toward negative infinity, so instants before the epoch land on the right
		// day: in UTC, -1 ms gives day -1, not 0.
		return (int) Math.floorDiv(timeInMillis + timeZone.getRawOffset(), millisPerDay);
	}

    public static long toTimeInMillis(int timeInDays, TimeZone timeZone) {
        final long millisPerDay = 86400000L;
         // The int day count is promoted to long before multiplying, so the product does not
         // overflow int.
         return timeInDays * millisPerDay - timeZone.getRawOffset();
    }

    public static int toTimeInDays(double jd, TimeZone timeZone) {
        jd -= 0.5;
        
        final double offset = timeZone.getRawOffset() / ((double) 86400000L); 
        jd = jd + offset;

        // The cast truncates toward zero, which equals floor only for non-negative Julian Dates.
        final int jdNumber = (int)jd;

        // ユリウス日の整数部を 1970年1月1日起点の日数に変換
        final int timeInDays = jdNumber - 2453736 + 13149;
        
        return timeInDays;
    }

    public static double toJD(int timeInDays, TimeZone timeZone) {
        double jd = timeInDays;
        jd -= (double) timeZone.getRawOffset() / 86400000;
        jd += 2440587.5;
        return jd;
    }
}
