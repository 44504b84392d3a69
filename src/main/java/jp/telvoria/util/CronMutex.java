package jp.telvoria.util;

import org.apache.logging.log4j.Logger;

/**
 * 
 * 定期的に呼び出されるが、実行中の場合は重複して実行しないようにします。
 */
public class CronMutex {

	private final Logger logger;
	private boolean running = false;

	public CronMutex(final Logger logger) {
		this.logger = logger;
	}

	public void run(final Runnable runnable) {
		if (running) {
			logger.error("実行中のため、無視します。");
			return;
		}
		running = true;
		try {
			runnable.run();
		} finally {
			running = false;
		}
	}

}
