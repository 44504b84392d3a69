/*
 * Wraps a millisecond duration and splits it into days, hours, minutes and seconds. The getX
 * methods give a field within its larger unit, while the toX methods give the whole count
 * truncated toward zero. The static formatters split the value into clock fields and pass each one
 * to DecimalFormatUtils with a width.
 */
package jp.telvoria.calendar;

import java.io.Serializable;

import jp.telvoria.text.DecimalFormatUtils;

public class Millis implements Serializable {

  private static final long serialVersionUID = 1L;
  
  private long millis;
  
  public Millis(long millis) {
    this.millis = millis;
  }
  
  /**
   * Same as toDays; the day count is not wrapped.
   */
  public int getDay() {
    return (int) (millis / (24 * 60 * 60 * 1000));
  }
  
  /**
   * The cast comes before the modulo: 90,061,000 ms gives 25 whole hours, and 25 % 24 gives 1.
   */
  public int getHour() {
    return (int)(millis / (60 * 60 * 1000)) % 24;
  }
  
  public int getMinute() {
    return (int)(millis / (60 * 1000)) % 60;
  }
  
  public int getSecond() {
    return (int) (millis / 1000) % 60;
  }

  public int toDays() {
    return (int)(millis / (24 * 60 * 60 * 1000));
  }

  public int toHours() {
    return (int)(millis / (60 * 60 * 1000));
  }
  
  public int toMinutes() {
    return (int)(millis / (60 * 1000));
  }

  public int toSeconds() {
    return (int)(millis / (1000));
  }

  public String toTimeString() {
    return toTimeString(millis);
  }

  public String toTimeMillisString() {
    return toTimeMillisString(millis);
  }
  
  /**
   * Hours are not folded into days, so 90,061,000 ms gives hour 25, minute 1 and second 1, each
   * formatted with width 2.
   */
  public static String toTimeString(long millis) {
    millis/= 1000;
    int sec = (int) (millis % 60);
    millis /= 60;
    int min = (int) (millis % 60);
    millis /= 60;
    int hour = (int) (millis);
    StringBuilder sb = new StringBuilder();
    DecimalFormatUtils.format(sb, hour, 2);
    sb.append(':');
    DecimalFormatUtils.format(sb, min, 2);
    sb.append(':');
    DecimalFormatUtils.format(sb, sec, 2);
    return sb.toString();
  }
  
  /**
   * Uses the same split as toTimeString, with the leftover millis appended after a dot at width 3.
   */
  public static String toTimeMillisString(long millis) {
    int millis2 = (int) (millis % 1000);
    millis /= 1000;
    int sec = (int) (millis % 60);
    millis /= 60;
    int min = (int) (millis % 60);
    millis /= 60;
    int hour = (int) (millis);
    StringBuilder sb = new StringBuilder();
    DecimalFormatUtils.format(sb, hour, 2);
    sb.append(':');
    DecimalFormatUtils.format(sb, min, 2);
    sb.append(':');
    DecimalFormatUtils.format(sb, sec, 2);
    sb.append('.');
    DecimalFormatUtils.format(sb, millis2, 3);
    return sb.toString();
  }
  
  public String toString() {
    return toString(millis);
  }
  
  /**
   * Unlike toTimeString, whole days split off and show only when non-zero, so 90,061,000 ms gives
   * "1 days " followed by hour 1, minute 1, second 1 and millis 0.
   */
  public static String toString(long millis) {
    long sec = millis / 1000;
    long min = sec / 60;
    long hour = min / 60;
    long day = hour / 24;
    hour %= 24;
    min %= 60;
    sec %= 60;
    long millis2 = millis % 1000;
    
    StringBuilder sb = new StringBuilder();
    if (day != 0) {
      sb.append(day);
      sb.append(" days ");
    }
    sb.append(DecimalFormatUtils.format((int) hour, 2));
    sb.append(':');
    sb.append(DecimalFormatUtils.format((int) min, 2));
    sb.append(':');
    sb.append(DecimalFormatUtils.format((int) sec, 2));
    sb.append('.');
    sb.append(DecimalFormatUtils.format((int) millis2, 3));
    
    return sb.toString();
  }
  
}
