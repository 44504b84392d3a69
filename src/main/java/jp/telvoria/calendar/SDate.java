/*
 * Holds a calendar date as separate year, month and day fields with no time of day, and converts
 * it to and from epoch milliseconds and a day count using the shared zone from SDefaultTimeZone.
 * Most mutators change this instance and return it so calls can be chained, while yesterday,
 * tomorrow, firstDayOfMonth, lastDayOfMonth and the range methods work on a copy. Day arithmetic
 * goes through the day count, whereas month and year arithmetic edits the fields directly and
 * clamps the day. Setters do not validate, so isValid is the way to detect impossible dates.
 */
package jp.telvoria.calendar;

import java.io.EOFException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.telvoria.text.CustomStringTokenizer;

public class SDate implements Serializable, Comparable<Object>, Cloneable, IDate {

  private static final long serialVersionUID = 1L;

  private int year;

  private int month;

  private int day;

  public SDate() {
  }

  public SDate(int timeInDays) {
    setTimeInDays(timeInDays);
  }

  public SDate(long t) {
    setTimeInMillis(t);
  }

  public SDate(Date d) {
    setTimeInMillis(d.getTime());
  }
  
  public SDate(IDate dt) {
    this.year = dt.getYear();
    this.month = dt.getMonth();
    this.day = dt.getDay();
  }

  /**
   * 日付の形式は「yyyyMMdd」「yyMMdd」「yyyy-MM-dd」そして、「yyyy 
   * MM dd」(separator charsのデフォルト設定です)
   * @param s
   */
  public SDate(String s) throws ParseException {
    // The first numeric token decides the format: exactly 8 digits is read as yyyyMMdd, exactly 6
    // as yyMMdd in the 2000s, and anything else as the year followed by two more numbers.
    CustomStringTokenizer st = new CustomStringTokenizer(s);
    try {
      String token = st.nextNumberString();
      if (token.length() == 8) {
        int hashCode = Integer.parseInt(token);
        year = hashCode / 10000;
        // Example: "20240315" gives 20240315, so year 2024, month 3 and day 15.
        month = (hashCode / 100) % 100;
        day = hashCode % 100;
      } else if (token.length() == 6) {
        int hashCode = Integer.parseInt(token);
        year = 2000 + hashCode / 10000;
        month = (hashCode / 100) % 100;
        day = hashCode % 100;
      } else {
        int year = Integer.parseInt(token);
        int month = st.nextInt();
        int day = st.nextInt();
        setYear(year);
        setMonth(month);
        setDay(day);
      }
    } catch (EOFException e) {
      // Running out of tokens is reported as a ParseException at the tokenizer's current position;
      // the fields are not range-checked here.
      throw new ParseException("string = [" + s + "]", st.getIndex());
    }
  }

  public SDate(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  /**
   * Inverse of hashCode: 20240315 splits into 2024, 3 and 15.
   */
  public static SDate valueOfHashCode(int hashCode) {
    int year = hashCode / 10000;
    int month = (hashCode / 100) % 100;
    int day = hashCode % 100;
    return new SDate(year, month, day);
  }

  /**
   * 今回の日付を取得する。
   * @return
   */
  public static SDate now() {
    long t = System.currentTimeMillis();
    return new SDate(t);
  }

  public SDate moveYesterday() {
    // Mutates this instance; use yesterday for a copy.
    return add(Calendar.DATE, -1);
  }

  public SDate moveTomorrow() {
    return add(Calendar.DATE, 1);
  }

  /**
   * SDateの月の最初の日付を取得
   * @return
   */
  public SDate firstDayOfMonth() {
    // A shallow clone is enough because the only state is three ints.
    SDate d = clone();
    d.setDay(1);
    return d;
  }

  /**
   * SDateの月の最後の日付を取得
   * @return
   */
  public SDate lastDayOfMonth() {
    SDate d = clone();
    d.moveToLastDay();
    return d;
  }

  /**
   * SDateの前日日付を取得
   * @return
   */
  public SDate yesterday() {
    // Copies first because moveYesterday changes the instance it is called on.
    SDate d = new SDate(this);
    d.moveYesterday();
    return d;
  }

  /**
   * SDateの翌日日付を取得
   * @return
   */
  public SDate tomorrow() {
    SDate d = new SDate(this);
    d.moveTomorrow();
    return d;
  }

  public SDate setTimeInDays(int timeInDays) {
    return setTimeInDays(timeInDays, SDefaultTimeZone.getTimeZone());
  }
  
  public SDate setTimeInDays(int timeInDays, TimeZone timeZone) {
    long timeInMillis = TimeInDaysUtils.toTimeInMillis(timeInDays, timeZone);
    setTimeInMillis(timeInMillis);
    return this;
  }

  /**
   * 月の最後の日付に移動する
   * @return
   */
  public SDate moveToLastDay() {
    int lastDay = DateTimeUtils.getLastDay(year, month);
    day = lastDay;
    return this;
  }

  public SDate setDate(Date d) {
    setTimeInMillis(d.getTime());
    return this;
  }

  public SDate setTimeInMillis(long t) {
    return setTimeInMillis(t, SDefaultTimeZone.getTimeZone());
  }
  
  public SDate setTimeInMillis(long t, TimeZone timeZone) {
    // Only the raw offset is added, so daylight saving is ignored; floorDiv then rounds times
    // before the epoch down to the earlier day instead of toward zero.
    t += timeZone.getRawOffset();
    t = Math.floorDiv(t, 86400000);

    // ユリウス日からグレゴリオ暦の年月日に変換する
    int z = ((int) t) + 2453737 - 13149;
    int aa = (int) ((z - 1867216.25) / 36524.25);
    int a = z + 1 + aa - (aa / 4);
    int b = a + 1524;
    int c = (int) ((b - 122.1) / 365.25);
    int k = (int) (365.25 * c);
    int e = (int) ((b - k) / 30.6001);
    day = b - k - (int) (30.6001 * e);
    // e is at least 4 here, so months 3 to 12 come from e up to 13 and January and February from e
    // of 14 and 15.
    if (e <= 13) {
      month = e - 1;
    } else {
      month = e - 13;
    }
    if (month > 2) {
      year = c - 4716;
    } else {
      year = c - 4715;
    }
    return this;
  }

  public Date toDate() {
    long t = getTimeInMillis();
    return new Date(t);
  }

  public long getTimeInMillis() {
    return getTimeInMillis(SDefaultTimeZone.getTimeZone());
  }

  public long getTimeInMillis(TimeZone timeZone) {
    // Midnight of this date in the given zone, since all time fields are zero.
    return DateTimeUtils.toTimeInMillis(year, month, day,  0, 0, 0, 0, timeZone);
  }

  /**
   * 基準時間からの日数を取得する。
   * @return
   */
  public int getTimeInDays() {
    return getTimeInDays(SDefaultTimeZone.getTimeZone());
  }

  public int getTimeInDays(TimeZone timeZone) {
    long t = getTimeInMillis(timeZone);
    return TimeInDaysUtils.toTimeInDays(t, timeZone);
  }
  
  public Week getWeek() {
    return Week.valueOf(this);
  }
  
  public SDateRange rangeTo(SDate end) {
    return new SDateRange(this, end);
  }

  public int getDaysTo(IDate d) {
    int a1 = getTimeInDays();
    int a2 = d.getTimeInDays();
    // Positive when d is later: 2024-03-01 to 2024-03-04 gives 3.
    return a2 - a1;
  }
  
  public int compareTo(Object obj) {
    // A Date is compared against this date's midnight, so a Date later on the same day counts as
    // after this date.
    if (obj instanceof Date) {
      // java.util.Dateと比較したい場合
      long t1 = getTimeInMillis();
      long t2 = ((Date) obj).getTime();
      if (t1 < t2) return -1;
      if (t1 > t2) return 1;
      return 0;
    } else {
      // Any other non-null object that is not an IDate fails this cast with ClassCastException; a
      // null gets through the cast and fails on the first call.
      IDate d = (IDate)obj;
      int year2 = d.getYear();
      int month2 = d.getMonth();
      int day2 = d.getDay();

      if (year < year2) return -1;
      if (year > year2) return 1;
      if (month < month2) return -1;
      if (month > month2) return 1;
      if (day < day2) return -1;
      if (day > day2) return 1;

      return 0;
    }
  }
  
  public boolean isBefore(IDate d) {
    // Works because compareTo only ever returns -1, 0 or 1.
    if (compareTo(d) == -1) return true;
    return false;
  }
  
  public boolean isBefore(Date d) {
    if (compareTo(d) == -1) return true;
    return false;
  }

  public boolean isAfter(IDate d) {
    if (compareTo(d) == 1) return true;
    return false;
  }
  
  public boolean isAfter(Date d) {
    if (compareTo(d) == 1) return true;
    return false;
  }

  public boolean equals(Object obj) {
    // Only SDate instances can be equal, and then only by matching fields, which keeps it
    // consistent with hashCode.
    if ((obj instanceof SDate) == false) return false;
    IDate d = (IDate) obj;
    if (compareTo(d) == 0) return true;
    return false;
  }

  public int hashCode() {
    // Packs the date as decimal yyyyMMdd, so 2024-03-15 gives 20240315.
    return year * 10000 + month * 100 + day;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(year);
    sb.append('-');
    // Month and day are padded to two digits but the year is not, giving 2024-03-05.
    if (month < 10) sb.append('0');
    sb.append(month);
    sb.append('-');
    if (day < 10) sb.append('0');
    sb.append(day);
    return sb.toString();
  }

  public SDate clone() {
    try {
      return (SDate) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
  
  public SDateRange rangeOfMonth() {
    SDate start = clone().setDay(1);
    SDate end = start.clone().moveToLastDay();
    return new SDateRange(start, end);
  }
  
  public SDateRange rangeOfYear() {
    SDate start = clone().setMonth(1).setDay(1);
    // Copies start so the year is kept; the end is always December 31.
    SDate end = start.clone().setMonth(12).setDay(31);
    return new SDateRange(start, end);
  }

  public int getDay() {
    return day;
  }

  public SDate setDay(int day) {
    this.day = day;
    return this;
  }

  public int getMonth() {
    return month;
  }

  public SDate setMonth(int month) {
    this.month = month;
    return this;
  }

  public int getYear() {
    return year;
  }

  public SDate setYear(int year) {
    this.year = year;
    return this;
  }

  /**
   * Only year, month, date and the two week fields are supported; any other Calendar constant
   * throws.
   */
  public SDate add(int type, int amounts) {
    if (type == Calendar.YEAR) {
      return addYear(amounts);
    }
    if (type == Calendar.MONTH) {
      return addMonth(amounts);
    }
    if (type == Calendar.DATE) { // 日付の追加
      return addDay(amounts);
    }
    if (type == Calendar.WEEK_OF_MONTH || 
      type == Calendar.WEEK_OF_YEAR) {
      return addWeek(amounts);
    }
    throw new RuntimeException("Unsupport type: " + type);
  }
  
  public SDate addYear(int amounts) {
    year += amounts;
    // Only February can lose its last day when only the year changes, so 2024-02-29 plus one year
    // is clamped to the last February day of 2025.
    if (month == 2) { // 閏年の2月29日から閏年でない年へ
      day = Math.min(day, DateTimeUtils.getLastDay(year, month));
    }
    return this;
  }
  
  public SDate addMonth(int amounts) {
    month +=amounts;
    if (month > 12) {
      // Normalises overflow: month 14 gives v of 1, so month 2 of the next year.
      int v = (month - 1) / 12;
      month -= v * 12;
      year += v;
    } else if (month < 1) {
      // Month 0 gives v of 1 and so month 12 of the previous year; month -12 gives v of 2, month
      // 12 two years back.
      int v = (12 - month) / 12;
      month += v * 12;
      year -= v;
    }
    // Clamps short months, so January 31 plus one month becomes the last day of February.
    day = Math.min(day, DateTimeUtils.getLastDay(year, month));
    return this;
  }
  
  public SDate addDay(int amounts) {
    // Going through the day count lets month and year boundaries roll over; it uses the default
    // zone.
    int timeInDays = getTimeInDays();
    timeInDays += amounts;
    setTimeInDays(timeInDays);
    return this;
  }
  
  public SDate addWeek(int amounts) {
    int timeInDays = getTimeInDays();
    timeInDays += (amounts * 7);
    setTimeInDays(timeInDays);
    return this;
  }

  /**
   * 月の中の週数を返す。週の開始曜日は日曜日とする。
   * 
   * @return 
   */
  public int getWeekInMonth() {
    return getWeekInMonth(Week.日);
  }

  public int getWeekInMonth(Week week) {
    Week week0 = getWeek();
    // Steps back from this date's weekday to get the weekday id of the 1st, wrapped into the range
    // 0 to 6.
    int firstDayWeek = week0.getId() - ((day - 1) % 7);
    if (firstDayWeek < 0) firstDayWeek += 7;
    // Offsets the day by how far the 1st lies after the chosen start weekday; if the 1st is that
    // weekday, days 1 to 7 are week 1 and day 8 gives v of 7, week 2.
    int v = day - 1 + (firstDayWeek - week.getId() + 7) % 7;
    return 1 + (v / 7);
  }

  /**
   * 日付が有効かどうかをチェックする。
   * @return
   */
  public boolean isValid() {
    // A date counts as valid only if converting it to milliseconds and back yields the same
    // fields; a date the conversion maps elsewhere fails.
    long t = getTimeInMillis();
    SDate d2 = new SDate(t);
    if (!equals(d2)) return false;
    
    return true;
  }

  public SDate setWeek(Week week) {
    Week currentWeek = getWeek();
    if (currentWeek != week) {
      int v1 = currentWeek.getId();
      int v2 = week.getId();
      // Moves by the difference of weekday ids, so a target with a smaller id moves backwards, by
      // at most six days.
      int delta = v2 - v1;
      add(Calendar.DATE, delta);
    }
    return this;
  }
  
}
