/*
 * Reduces a Long, a Date or an SDateTime to a millisecond count and formats it as a date-time
 * string through DateTimeFormatUtils; any other value, including null, is returned unchanged.
 */
package jp.telvoria.text.formatter;

import java.util.Date;

import jp.telvoria.calendar.DateTimeFormatUtils;
import jp.telvoria.calendar.SDateTime;

/**
 * 
 * 日時フォーマッター
 * 
 */
public class DateTimeFormatter implements Formatter {

	@Override
	public Object format(final Object value) {
		if (value instanceof Long) {
			return DateTimeFormatUtils.toDateTimeString((Long) value);
		}
		if (value instanceof Date) {
			return DateTimeFormatUtils.toDateTimeString(((Date) value).getTime());
		}
		if (value instanceof SDateTime) {
			return DateTimeFormatUtils.toDateTimeString(((SDateTime) value).getTimeInMillis());
		}
		return value;
	}

}
