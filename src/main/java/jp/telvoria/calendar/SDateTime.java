/*
 * Holds a wall-clock date and time as separate year-to-millisecond fields in the zone from
 * SDefaultTimeZone. Epoch milliseconds are converted into those fields using that zone's standard
 * (raw) offset. Values come from epoch millis, from parsed text, or from a year, month and day at
 * midnight, and the fields can then be changed through chaining setters. Epoch millis, Julian day
 * and day count are recomputed from the fields on every call, and comparison goes through
 * getTimeInMillis, so it orders by instant.
 */
package jp.telvoria.calendar;

import java.io.EOFException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import jp.telvoria.text.CustomStringTokenizer;

public class SDateTime implements Serializable, Comparable<Object>, Cloneable, IDateTime {

  private static final long serialVersionUID = 1L;

  private static final long MILLIS_PER_DAY = 86400000L;

  /**
   * The day start computed in setTimeInMillis is already local, so it is handed to SDate together
   * with UTC rather than the default zone.
   */
  private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  private int year;

  private int month;

  private int day;

  private int hour;

  private int minute;

  private int second;

  private int millisecond;

  public SDateTime(long t) {
    setTimeInMillis(t);
  }

  /**
   * 日付の形式は SDate(String) と同じ(「yyyyMMdd」「yyMMdd」「yyyy-MM-dd」「yyyy MM dd」)で、
   * その後に時刻「HH:mm」または「HH:mm:ss」を続けられる(区切りは「-」「/」空白「T」)。
   * 数字のみの「yyyyMMddHHmmss」も読む。
   * @param s
   */
  public SDateTime(String s) throws ParseException {
    CustomStringTokenizer st = new CustomStringTokenizer(s);
    try {
      // The length of the first run of digits picks the layout: 14 is yyyyMMddHHmmss, 8 is
      // yyyyMMdd, 6 is yyMMdd, and anything else is a year followed by month and day tokens.
      String token = st.nextNumberString();
      SDate date;
      if (token.length() == 14) {
        date = SDate.valueOfHashCode(Integer.parseInt(token.substring(0, 8)));
      } else if (token.length() == 8) {
        date = SDate.valueOfHashCode(Integer.parseInt(token));
      } else if (token.length() == 6) {
        // Adding 20000000 turns the six digits into an eight-digit yyyyMMdd number, so yy always
        // means a year from 2000 to 2099.
        date = SDate.valueOfHashCode(20000000 + Integer.parseInt(token));
      } else {
        date = new SDate(Integer.parseInt(token), st.nextInt(), st.nextInt());
      }
      year = date.getYear();
      month = date.getMonth();
      day = date.getDay();
      // Only the compact form carries its time inside the digit run; otherwise hour and minute are
      // optional, seconds are read only after a minute, and missing parts stay 0.
      if (token.length() == 14) {
        hour = Integer.parseInt(token.substring(8, 10));
        minute = Integer.parseInt(token.substring(10, 12));
        second = Integer.parseInt(token.substring(12, 14));
      } else if (st.hasNext()) {
        hour = st.nextInt();
        minute = st.nextInt();
        if (st.hasNext()) {
          second = st.nextInt();
        }
      }
    } catch (EOFException | NumberFormatException e) {
      // Running out of tokens and a non-numeric token both become a ParseException whose offset is
      // where the tokenizer stopped.
      throw new ParseException("string = [" + s + "]", st.getIndex());
    }
  }

  /**
   * その日の 00:00:00
   */
  public SDateTime(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  /**
   * 現在の日時を取得する。
   * @return
   */
  public static SDateTime now() {
    long t = System.currentTimeMillis();
    return new SDateTime(t);
  }

  public SDateTime setTimeInMillis(long t) {
    // Adding the offset before splitting makes the day boundary local midnight; floorDiv and
    // floorMod keep pre-epoch instants right, e.g. t = -1 with offset 0 gives days = -1 and
    // millisOfDay = 86,399,999, which is 23:59:59.999 of the previous day.
    long local = t + SDefaultTimeZone.getTimeZone().getRawOffset();
    long days = Math.floorDiv(local, MILLIS_PER_DAY);
    int millisOfDay = (int) Math.floorMod(local, MILLIS_PER_DAY);

    SDate d = new SDate().setTimeInMillis(days * MILLIS_PER_DAY, UTC);
    year = d.getYear();
    month = d.getMonth();
    day = d.getDay();
    // For example millisOfDay 45,296,789 gives hour 12, minute 34, second 56 and millisecond 789.
    hour = millisOfDay / 3600000;
    minute = (millisOfDay / 60000) % 60;
    second = (millisOfDay / 1000) % 60;
    millisecond = millisOfDay % 1000;
    return this;
  }

  public Date toDate() {
    long t = getTimeInMillis();
    return new Date(t);
  }

  public long getTimeInMillis() {
    return DateTimeUtils.toTimeInMillis(year, month, day, hour, minute, second, millisecond,
      SDefaultTimeZone.getTimeZone());
  }

  /**
   * ユリウス日を取得する。
   * @return
   */
  public double getJD() {
    return JulianDayUtils.toJD(year, month, day, hour, minute, second, millisecond, SDefaultTimeZone.getTimeZone());
  }

  /**
   * 基準時間からの日数を取得する。
   * @return
   */
  public int getTimeInDays() {
    return TimeInDaysUtils.toTimeInDays(getTimeInMillis(), SDefaultTimeZone.getTimeZone());
  }

  public int compareTo(Object obj) {
    // Accepts a Date or another SDateTime; any other type throws ClassCastException and null
    // throws NullPointerException.
    long t1 = getTimeInMillis();
    long t2;
    if (obj instanceof Date) {
      t2 = ((Date) obj).getTime();
    } else {
      t2 = ((SDateTime) obj).getTimeInMillis();
    }
    return Long.compare(t1, t2);
  }

  public String toString() {
    // Second precision only: the SDate text, a space, then HH:mm:ss with each part padded to two
    // digits.
    StringBuilder sb = new StringBuilder(new SDate(year, month, day).toString());
    sb.append(' ');
    if (hour < 10) sb.append('0');
    sb.append(hour);
    sb.append(':');
    if (minute < 10) sb.append('0');
    sb.append(minute);
    sb.append(':');
    if (second < 10) sb.append('0');
    sb.append(second);
    return sb.toString();
  }

  public int getDay() {
    return day;
  }

  public SDateTime setDay(int day) {
    this.day = day;
    return this;
  }

  public int getMonth() {
    return month;
  }

  public SDateTime setMonth(int month) {
    this.month = month;
    return this;
  }

  public int getYear() {
    return year;
  }

  public SDateTime setYear(int year) {
    this.year = year;
    return this;
  }

  public int getHour() {
    return hour;
  }

  public SDateTime setHour(int hour) {
    this.hour = hour;
    return this;
  }

  public int getMinute() {
    return minute;
  }

  public SDateTime setMinute(int minute) {
    this.minute = minute;
    return this;
  }

  public int getSecond() {
    return second;
  }

  public SDateTime setSecond(int second) {
    this.second = second;
    return this;
  }

}
