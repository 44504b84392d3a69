/*
 * Measures elapsed wall-clock milliseconds since the last start, which the constructor calls;
 * getDiffTime reads without resetting, while getEachTime returns the lap and restarts timing from
 * now.
 */
package jp.telvoria.util;

import jp.telvoria.calendar.Millis;

public class TimeWatch {
	private long beginTime;
	public TimeWatch(){
		start();
	}
	public void start(){
		beginTime = System.currentTimeMillis();
	}
	@Override
	public String toString(){
		final long diff = getDiffTime();
		return Millis.toTimeMillisString(diff);
	}
	public long getDiffTime(){
		final long current = System.currentTimeMillis();
		return current - beginTime;
	}
	public long getEachTime(){
		final long current = System.currentTimeMillis();
		long t = current - beginTime;
		this.beginTime = current;
		return t;
	}
}
