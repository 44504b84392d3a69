/*
 * Converts between epoch millis and Julian days, and from calendar fields in a zone to a Julian
 * day.
 */
package jp.telvoria.calendar;

import java.util.TimeZone;

public final class JulianDayUtils {
  
  private JulianDayUtils() {
  }

  public static final double JD_ONESECOND = 1.1574074074074073e-05;
  
  /**
   * Offset in millis, so toJD(0) = 210866760000000 / 86400000 = 2440587.5.
   */
  static final long JULIAN_EPOCH = 210866760000000L;
  
  public static double toJD(long timeInMillis) {
    long v = timeInMillis + JULIAN_EPOCH;
    return (double) v / 86400000;
  }
  
  public static long toTimeInMillis(double jd) {
    // Adding 0.5 before the cast rounds to the nearest millisecond.
    long v = (long) (jd * 24 * 60 * 60 * 1000 + 0.5);
    return v - JULIAN_EPOCH;
  }
  
  public static double toJD(
    int year, int month, int day,
    int hour, int minute, int second, int millis, 
    TimeZone timeZone) {
    // January and February count as months 13 and 14 of the year before.
    if (month < 3) {
      year--;
      month += 12;
    }
    int tx = year / 100;
    double jd = (int) (year * 365.25) - tx + (tx / 4);
    jd += (int) (30.6001 * (month + 1)) + day + 1720996.5;
    jd += (hour / 24.0) + (minute / 1440.0) + (second / 86400.0) + (millis / 86400000.0);
    // getRawOffset excludes daylight saving, so only the standard offset is removed, e.g. +9 hours
    // takes off 0.375 days.
    return jd - ((double) timeZone.getRawOffset() / 86400000);
  }
  
}
