/*
 * Holds one process-wide, replaceable time zone, starting as the JVM default, that SDate
 * conversions use by default.
 */
package jp.telvoria.calendar;

import java.util.TimeZone;

public final class SDefaultTimeZone {

  private static TimeZone timeZone = TimeZone.getDefault();
  
  public static TimeZone getTimeZone() {
    return timeZone;
  }

  public static void setTimeZone(TimeZone timeZone) {
    SDefaultTimeZone.timeZone = timeZone;
  }
  
  /**
   * Returns the given zone's raw offset minus the default zone's, ignoring daylight saving.
   */
  public static int getRawOffset(TimeZone timeZone) {
    int rawOffset1 = SDefaultTimeZone.timeZone.getRawOffset();
    int rawOffset2 = timeZone.getRawOffset();
    return rawOffset2 - rawOffset1;
  }

}
