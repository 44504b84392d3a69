/*
 * Runs timed callbacks on one lazily started worker thread shared through a singleton. runAt and
 * runAfter add entries to a time-ordered set under its lock and then call wakeUp, which starts the
 * worker or interrupts its sleep when the new time is earlier than the one it waits for. The
 * worker sleeps until the earliest entry, then runs every due entry in order, calling handlers on
 * its own thread outside the lock, and exits once the set is empty, so the next registration
 * starts a new thread.
 */
package jp.telvoria.util;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import jp.telvoria.calendar.DateTimeFormatUtils;
import jp.telvoria.text.HexFormatUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*********************************************************
 * <pre>
 * 補助スレッドを起動してコールバックさせるクラスです。
 * 
 * Alarmの呼び出しは一つのスレッド上ですべてが動作するが、
 * Alarm自体も一つのスレッドを消費しているので注意。
 * </pre>
 */
public final class Alarm {

	private static final Logger logger = LogManager.getLogger();

	private Thread thread;
	/**
	 * Time of the entry the worker is sleeping toward; 0 until the worker first reads the set.
	 */
	private long nextCheckMillis;
	private boolean finish = false;

	private final TreeSet<Entry> taskList = new TreeSet<Entry>();

	private static final Alarm INSTANCE = new Alarm();

	/*************************************************************************************************
	 * インスタンスを取得します。
	 */
	public static final Alarm getInstance() {
		return INSTANCE;
	}

	/*************************************************************************************************
	 * 指定した時間経過後、Alarmに呼び出されます。
	 *
	 * @param millis  何ミリ秒経過後に呼び出すか
	 * @param handler 呼び出し時に実行させたいコード
	 */
	public void runAfter(long millis, AlarmHandler handler) {
		synchronized (taskList) {
			long timeMillis = System.currentTimeMillis() + millis;
			taskList.add(new Entry(timeMillis, handler));
			if (logger.isDebugEnabled()) {
				logger.debug("runAfter: " + millis + " millis, handler=" + handler);
			}
			wakeUp(timeMillis);
		}
	}

	/*********************************************************************************************
	 * 指定した時刻を経過後、Alarmに呼び出されます。
	 *
	 * @param timeMillis 呼び出す時刻(ミリ秒)
	 * @param handler    呼び出し時に実行させたいコード
	 */
	public void runAt(long timeMillis, AlarmHandler handler) {
		synchronized (taskList) {
			taskList.add(new Entry(timeMillis, handler));
			if (logger.isDebugEnabled()) {
				logger.debug("runAt: " + DateTimeFormatUtils.toString(timeMillis) + ", handler=" + handler);
			}
			wakeUp(timeMillis);
		}
	}

	/*********************************************************************************************
	 * AlarmHandlerを解除します。
	 *
	 * @param handler 解除するhandler
	 */
	public void cancel(AlarmHandler handler) {
		synchronized (taskList) {
			Iterator<Entry> e = taskList.iterator();
			while (e.hasNext()) {
				Entry entry = e.next();
				// Matches by identity and removes every entry of that handler; the interrupt
				// afterward makes the worker re-read the earliest remaining entry instead of
				// sleeping toward a removed one.
				if (entry.handler == handler) {
					e.remove();
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("cancel: handler=" + handler + ", taskList.size=" + taskList.size());
			}

			if (thread != null) {
				thread.interrupt();
			}
		}
	}

	private void wakeUp(long timeMillis) {
		if (thread == null) {
			thread = new Thread(new AlarmListener());
			thread.setName("Alarm#" + HexFormatUtils.format(thread.getId(), 8));
			thread.start();

		} else if (nextCheckMillis == 0 || nextCheckMillis > timeMillis) { // 最小の値より更に前の場合は、呼び出し直し
			if (logger.isDebugEnabled()) {
				long d = nextCheckMillis - timeMillis;
				logger.debug("wakeUp: 前回の待ち時間: " + DateTimeFormatUtils.toString(nextCheckMillis) + ", 今回の待ち時間="
						+ DateTimeFormatUtils.toString(timeMillis) + "(" + d + ")");
			}
			thread.interrupt();
		}
	}

	public void stop() {
		finish = true;
		synchronized (taskList) {
			taskList.clear();
		}
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}

	}

	private static final class Entry implements Comparable<Entry> {

		private static final AtomicLong SEQUENCE = new AtomicLong();

		private final long time;
		private final AlarmHandler handler;
		/** 同じ時刻のエントリを区別するための登録順 */
		private final long sequence = SEQUENCE.incrementAndGet();

		private Entry(long time, AlarmHandler handler) {
			this.time = time;
			this.handler = handler;
		}

		@Override
		public int compareTo(Entry o) {
			if (this == o) {
				return 0;
			}
			if (time < o.time) {
				return -1;
			} else if (time > o.time) {
				return 1;
			}
			// Equal times fall back to registration order, so two entries due at the same
			// millisecond are both kept in the TreeSet and run first-in, first-out.
			return Long.compare(sequence, o.sequence);
		}

		@Override
		public String toString() {
			return "Entry[at=" + DateTimeFormatUtils.toString(time) + ", handler=" + handler + "]";
		}
	}

	private final class AlarmListener implements Runnable {

		@Override
		public void run() {
			finish = false;
			while (!finish) {
				Entry nextEntry;
				synchronized (taskList) {
					if (taskList.size() == 0) {
						// Clearing thread under the lock lets the next runAt or runAfter start a
						// fresh worker.
						thread = null;
						break;
					}

					nextEntry = taskList.iterator().next();

					nextCheckMillis = nextEntry.time;
				}

				try {
					long t = System.currentTimeMillis();
					long rest = nextCheckMillis - t;
					if (rest > 0) {

						if (logger.isDebugEnabled()) {
							logger.debug("sleep: " + rest + " msec: next=" + nextEntry);
						}
						Thread.sleep(rest);
					}
				} catch (InterruptedException e) {
					// An interrupt means the set changed or stop was called; unless stopping, the
					// loop falls through and then re-reads the earliest entry.
					logger.debug("割り込み検出");
					if (finish) {
						break;
					}
				}

				Entry[] entries;
				synchronized (taskList) {
					// Handlers run from a snapshot outside the lock, so a handler can register or
					// cancel alarms without blocking on the set.
					entries = taskList.toArray(new Entry[0]);
				}
				for (Entry entry : entries) {
					if (logger.isDebugEnabled()) {
						logger.debug("run check: " + entry);
					}
					long t = System.currentTimeMillis();
					if (t < entry.time) {
						// The snapshot is time-ordered, so the first entry not yet due ends this
						// pass.
						break;
					}

					synchronized (taskList) {
						taskList.remove(entry);
					}
					if (logger.isDebugEnabled()) {
						logger.debug("実行:" + entry);
					}
					try {
						entry.handler.handleAlarm();
					} catch (RuntimeException e) {
						// A failing handler is only logged, so later due entries and the worker
						// keep running.
						logger.error("実行失敗:" + entry, e);
					}
				}
			}
			logger.debug("終了");
		}
	}
}
