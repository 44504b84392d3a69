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
  
  public static int getRawOffset(TimeZone timeZone) {
    int rowOffset1 = SDefaultTimeZone.timeZone.getRawOffset();
    int rowOffset2 = timeZone.getRawOffset();
    return rowOffset2 - rowOffset1;
  }

}
