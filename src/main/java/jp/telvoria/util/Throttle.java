/*
 * Groups a stream of events into bursts: the event that opens a burst goes to begin, later ones in
 * the same burst go to count, and end fires when the gap since the last update exceeds
 * throttleMillis or, if longThrottleMillis is non-zero, the burst has lasted longer than that. add
 * decides membership per event, while expireCheck closes an idle burst without a new event; both
 * share count, where zero means no burst is open.
 */
package jp.telvoria.util;

public class Throttle<E> {
	private final ThrottleListener<E> listener;
	private final long throttleMillis;
	private final long longThrottleMillis;
	private E firstObject;
	private long createMillis;
	private long lastUpdateMillis;
	private int count;
	public Throttle(long throttleMillis, ThrottleListener<E> listener, long longThrottleMillis) {
		this.listener = listener;
		this.throttleMillis = throttleMillis;
		this.longThrottleMillis = longThrottleMillis;
	}
	public boolean add(E obj){
		long t = System.currentTimeMillis();
		return add(obj, t);
	}
	public boolean add(E obj, long timeInMillis){
		// With throttleMillis 1000, events at 0 and 1500 give a gap of 1500, so the first burst
		// ends and the second event opens a new one, returning true.
		if(count != 0){
			if(
					timeInMillis - lastUpdateMillis > throttleMillis
					|| (
							longThrottleMillis != 0 
							&& timeInMillis - createMillis > longThrottleMillis)
					){
				if(listener != null){
					listener.end(this);
				}
				count = 0;
			}
		}
		if(count == 0){
			firstObject = obj;
			createMillis = timeInMillis;
			lastUpdateMillis = timeInMillis;
			count = 1;
			if(listener != null){
				listener.begin(this, obj);
			}
			return true;
		} else {
			// With longThrottleMillis zero, lastUpdateMillis stays at the burst start, so the
			// burst closes throttleMillis after its first event regardless of later events.
			if(longThrottleMillis != 0){
				lastUpdateMillis = timeInMillis;
			}
			count++;
			if(listener != null){
				listener.count(this, obj);
			}
			return false;
		}
	}
	/**
	 * 有効期限切れのチェック.<br>
	 * 
	 * @return 有効期限切れの場合はtrue
	 */
	public boolean expireCheck(){
		long t = System.currentTimeMillis();
		return expireCheck(t);
	}
	/**
	 * 有効期限切れのチェック.<br>
	 * 
	 * @return 有効期限切れの場合はtrue
	 */
	public boolean expireCheck(long timeInMillis){
		// Only the idle gap is checked here, not the longThrottleMillis limit.
		if(count != 0){
			if(timeInMillis - lastUpdateMillis > throttleMillis){
				if(listener != null){
					listener.end(this);
				}
				count = 0;
				return true;
			}
		}
		return false;
	}
	public ThrottleListener<E> getListener() {
		return listener;
	}
	public long getThrottleMillis() {
		return throttleMillis;
	}
	public E getFirstObject() {
		return firstObject;
	}
	public long getCreateMillis() {
		return createMillis;
	}
	public long getLastUpdateMillis() {
		return lastUpdateMillis;
	}
	public int getCount() {
		return count;
	}
}
