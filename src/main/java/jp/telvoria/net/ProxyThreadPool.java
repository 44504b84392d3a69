/*
 * Runs tasks on threads, one slot per proxy, and gives each task its slot's proxy. add fills the
 * first free slot or waits for a finishing thread to clear one; joinAll joins whatever thread each
 * slot holds when it reaches that slot.
 */
package jp.telvoria.net;

import java.net.Proxy;
import java.util.List;

public class ProxyThreadPool {
    private final List<Proxy> list;
    /**
     * Slot i runs with proxy i; null marks a free slot.
     */
    private final TaskRunnerThread[] threads;
    private final Object waitLock = new Object();
    private int maxWaitMillis = 1000;

    public ProxyThreadPool(List<Proxy> list) {
        this.list = list;
        int size = list.size();
        threads = new TaskRunnerThread[size];
    }

    public interface ProxyRunneable {
        void run(Proxy proxy);
    }

    private final class TaskRunnerThread extends Thread {
        private final int index;
        private final Proxy proxy;
        private final ProxyRunneable runnable;

        public TaskRunnerThread(int index, ProxyRunneable runnable) {
            this.index = index;
            this.proxy = list.get(index);
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run(proxy);
            } finally {
                // The slot is freed before notifying, so a woken add sees it empty.
                synchronized (threads) {
                    threads[index] = null;
                }
                synchronized (waitLock) {
                    waitLock.notify();
                }
            }
        }
    }

    public void add(ProxyRunneable runnable) throws InterruptedException {
        for (;;) {
            for (int i = 0; i < list.size(); i++) {
                TaskRunnerThread thread = threads[i];
                if (thread == null) {
                    synchronized (threads) {
                        // Rechecked under the lock because another add may have taken the slot
                        // since the unlocked read.
                        thread = threads[i];
                        if (thread == null) {
                            threads[i] = new TaskRunnerThread(i, runnable);
                            threads[i].start();
                        } else {
                            continue;
                        }
                    }
                    return;
                }
            }
            synchronized (waitLock) {
                // The wait is timed, so a notify sent before this wait began only delays the next
                // rescan by maxWaitMillis. With an empty list no slot exists, and add keeps
                // waiting until it is interrupted.
                waitLock.wait(maxWaitMillis);
            }
        }
    }

    public void joinAll() {
        for (int i = 0; i < list.size(); i++) {
            TaskRunnerThread thread = threads[i];
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
