/*
 * Shifts an instant on Week.土 forward two days and on Week.日 one day, keeping its time of day;
 * other days pass unchanged.
 */
package jp.telvoria.calendar;

public final class DateUtils {
  
  private DateUtils() {
  }

  public static long normalizeWeekday(long timeInMillis) {
    Week week = Week.valueOf(timeInMillis);
    if (week == Week.土) return timeInMillis + (1000L * 60 * 60 * 24 * 2);
    if (week == Week.日) return timeInMillis + (1000L * 60 * 60 * 24);
    return timeInMillis;
  }
  
  public static SDate normalizeWeekday(SDate d) {
    long t1 = d.getTimeInMillis();
    long t2 = normalizeWeekday(t1);
    // The same instance comes back when no shift happened.
    if (t1 == t2) return d;
    return new SDate(t2);
  }

}
