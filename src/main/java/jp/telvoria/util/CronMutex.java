/*
 * Skips a task when a previous call is still running: compareAndSet claims the flag, other
 * overlapping calls log and return, and finally releases it even if the task throws.
 */
package jp.telvoria.util;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.Logger;

/**
 * 
 * 定期的に呼び出されるが、実行中の場合は重複して実行しないようにします。
 */
public class CronMutex {

	private final Logger logger;
	private final AtomicBoolean running = new AtomicBoolean(false);

	public CronMutex(final Logger logger) {
		this.logger = logger;
	}

	public void run(final Runnable runnable) {
		if (!running.compareAndSet(false, true)) {
			logger.error("実行中のため、無視します。");
			return;
		}
		try {
			runnable.run();
		} finally {
			running.set(false);
		}
	}

}
