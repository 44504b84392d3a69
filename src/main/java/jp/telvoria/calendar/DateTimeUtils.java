/*
 * Calendar helpers for leap years, month lengths and age counts, plus null-tolerant conversions
 * between SDateTime and Timestamp; wall-clock fields become epoch millis by way of a Julian day
 * from JulianDayUtils.
 */
package jp.telvoria.calendar;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

public final class DateTimeUtils {
  
  private DateTimeUtils() {
  }
  
  /**
   * Gregorian rule: 1900 divides by 100 but not 400, so false; 2000 divides by 400, so true.
   */
  public static boolean isLeapYear(int year) {
    int v = year % 4;
    if (v != 0) return false;
    if ((year % 400) == 0) return true;
    if ((year % 100) == 0) return false;
    return true;
  }
  
  /**
   * Index 0 is a filler so months 1 to 12 index directly; getLastDay lifts February to 29 in leap
   * years.
   */
  private static final int DAYS_OF_MONTH_VALUES[] = new int[] { 
    0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
  };
  
  public static int getLastDay(IDate d) {
    return getLastDay(d.getYear(), d.getMonth());
  }

  public static int getLastDay(int year, int month) {
    if (month == 2) {
      if (isLeapYear(year)) return 29;
    }
    return DAYS_OF_MONTH_VALUES[month];
  }
    
  public static long toTimeInMillis(
    int year, int month, int day,
    int hour, int minute, int second, int millis, TimeZone timeZone) {
    double jd = JulianDayUtils.toJD(year, month, day, hour, minute, second, millis, timeZone);
    return JulianDayUtils.toTimeInMillis(jd);
  }
  
  public static int getKazoeYear(int birthYear) {
    Calendar cal = Calendar.getInstance();
    int thisYear = cal.get(Calendar.YEAR);
    return getKazoeYear(birthYear, thisYear);
  }

  /**
   * The birth year counts as 1, so birthYear 10 and thisYear 12 give 3.
   */
  public static int getKazoeYear(int birthYear, int thisYear) {
    return thisYear - birthYear + 1;
  }
  
  public static int getAge(IDateTime birthday) {
    SDateTime dt = SDateTime.now();
    return getAge(birthday, dt);
  }
  
  /**
   * Month and day fold into one number, e.g. birthday 3/15 gives 315 and current 3/14 gives 314,
   * so the year difference drops by one.
   */
  public static int getAge(IDateTime birthday, IDateTime current) {
    int age = current.getYear() - birthday.getYear();
    int v1 = current.getMonth() * 100 + current.getDay();
    int v2 = birthday.getMonth() * 100 + birthday.getDay();
    if (v1 < v2) age--;
    return age;
  }
  
  public static Timestamp toTimestamp(SDateTime dt) {
    if (dt == null) return null;
    long t = dt.getTimeInMillis();
    return new Timestamp(t);
  }
  
  public static SDateTime toDateTime(Timestamp ts) {
    if (ts == null) return null;
    long t = ts.getTime();
    return new SDateTime(t);
  }

}
