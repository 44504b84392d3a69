package jp.telvoria.util;

/**
 * Alarm用コールバック時の処理
 * 
 *
 */
public interface AlarmHandler { // NOSONAR

	/**
	 * Alarmから呼び出されます。
	 */
	void handleAlarm();
}
