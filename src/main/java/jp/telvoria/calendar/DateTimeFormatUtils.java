/*
 * Turns epoch milliseconds into text in three fixed patterns. The log and display forms go through
 * format, which shifts the instant by the standard offset of the zone from SDefaultTimeZone. The
 * HTTP-header form always renders in UTC with English day and month names. The formatters are
 * immutable, so they can be shared across threads.
 */
package jp.telvoria.calendar;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * 日時の文字列化(スレッドセーフ)
 */
public final class DateTimeFormatUtils {

  private static final DateTimeFormatter LOG_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

  private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  private static final DateTimeFormatter HTTP_HEADER_FORMAT =
    DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH).withZone(ZoneOffset.UTC);

  private DateTimeFormatUtils() {
  }

  /**
   * ログ用: yyyy-MM-dd HH:mm:ss.SSS (SDefaultTimeZone のタイムゾーンの標準時)
   */
  public static String toString(long timeMillis) {
    return format(LOG_FORMAT, timeMillis);
  }

  /**
   * 表示用: yyyy-MM-dd HH:mm:ss (SDefaultTimeZone のタイムゾーンの標準時)
   */
  public static String toDateTimeString(long timeMillis) {
    return format(DATE_TIME_FORMAT, timeMillis);
  }

  /**
   * HTTP ヘッダ用: Sun, 06 Nov 1994 08:49:37 GMT
   */
  public static String toHttpHeaderFormatGMT(long timeMillis) {
    return HTTP_HEADER_FORMAT.format(Instant.ofEpochMilli(timeMillis));
  }

  private static String format(DateTimeFormatter formatter, long timeMillis) {
    // SDate・SDateTime と同じく、タイムゾーンの標準時差(raw offset)で表示する
    ZoneOffset offset = ZoneOffset.ofTotalSeconds(SDefaultTimeZone.getTimeZone().getRawOffset() / 1000);
    return formatter.format(Instant.ofEpochMilli(timeMillis).atOffset(offset));
  }
}
