/*
 * Callbacks a Throttle makes when a burst opens, grows, and closes.
 */
package jp.telvoria.util;

import java.util.EventListener;

public interface ThrottleListener<E> extends EventListener {
	void begin(Throttle<E> throttle, E obj);
	void end(Throttle<E> throttle);
	void count(Throttle<E> throttle, E obj);
}
