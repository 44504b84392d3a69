/*
 * Hands out proxies from a list, skips any whose error count has reached the limit, and can
 * throttle how often each proxy is returned. Proxies are added with addProxy and init must be
 * called afterwards, because it sizes the per-proxy error and last-access arrays to the list.
 * nextProxy picks an index under the balancer's lock. When a wait is set, it then sleeps under
 * that proxy's own lock until waitMillis have passed since the proxy was last handed out. Callers
 * report failures through addErrorCount.
 */
package jp.telvoria.net;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * プロキシの負荷分散を行うクラス
 * 
 */
public class ProxyBalancer {
    /**
     * Positions here line up with errorCounts and lastAccessList.
     */
    private final List<Proxy> list = new ArrayList<Proxy>();
    private long waitMillis;
    private boolean roundRobin = true;
    private int errorLimit = 3;

    /**
     * Next position to try in round-robin mode; the other mode only reads it as the start of its
     * scan.
     */
    private int index = 0;
    private int[] errorCounts;
    private long[] lastAccessList;

    /**
     * コンストラクタ
     */
    public ProxyBalancer() {
    }

    /**
     * 各プロキシの最後にアクセスしてから待つ時間(msec)を設定する
     * <p>各プロキシにアクセスするとき、最後にアクセスしてから最低この時間を待つ。
     * @param waitMillis 待ち時間(msec)
     */
    public void setWaitMillis(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    /**
     * Round-Robin方式を使う場合は<code>true</code>
     * <p>Round-Robin方式以外は、常に先頭を返しエラーの閾値を上回ったときに使用する次のリストに移る
     * （デフォルトはRound-Robin方式）
     * @param roundRobin trueならRound-Robin
     */
    public void setRoundRobin(boolean roundRobin) {
        this.roundRobin = roundRobin;
    }

    public void setErrorLimit(int errorLimit) {
        this.errorLimit = errorLimit;
    }

    public void addProxy(Proxy proxy) {
        list.add(proxy);
    }

    public void init() {
        int size = list.size();
        errorCounts = new int[size];
        lastAccessList = new long[size];
    }

    /**
     * プロキシ毎のエラーカウントに+1する
     * @param proxy 指定されたプロキシ
     * @return エラーカウント
     */
    public synchronized int addErrorCount(Proxy proxy) {
        for (int i = 0; i < list.size(); i++) {
            Proxy obj = list.get(i);
            // Compares by reference, so an equal but distinct Proxy object is reported as unknown.
            if (proxy == obj) {
                errorCounts[i]++;
                return errorCounts[i];
            }
        }
        throw new RuntimeException("Unknown proxy: " + proxy);
    }

    /**
     * プロキシ毎のエラーカウントに指定された値を加算する
     * @param proxy 指定されたプロキシ
     * @param value カウントする値
     * @return エラーカウント
     */
    public synchronized int addErrorCount(Proxy proxy, int value) {
        for (int i = 0; i < list.size(); i++) {
            Proxy obj = list.get(i);
            if (proxy == obj) {
                // A negative value lowers the count and can bring a proxy back into use.
                errorCounts[i] += value;
                return errorCounts[i];
            }
        }
        throw new RuntimeException("Unknown proxy: " + proxy);
    }

    /**
     * 次に利用するプロキシを１つ取り出す
     * @return プロキシ
     * @throws InterruptedException インタラプトが発生した場合
     */
    public Proxy nextProxy() throws InterruptedException {
        int i = nextIndex();
        Proxy proxy = list.get(i);
        // 次の処理までの待ち時間をスリープ
        if (waitMillis > 0) {
            // Locking the proxy rather than the balancer lets threads holding different proxies
            // wait in parallel.
            synchronized (proxy) { // 同じプロキシを受け取ったスレッドは順に待つ
                long old = lastAccessList[i];
                long t = System.currentTimeMillis();
                // Example: last hand-out at 1000, waitMillis 500, now 1200 gives d = 300, so the
                // thread sleeps 300 ms; a proxy never handed out has 0 here and is returned at
                // once.
                long d = (old + waitMillis - t);
                if (d > 0) {
                    Thread.sleep(d);
                }
                // Stamped after the sleep, so the next caller's wait is measured from this
                // hand-out.
                lastAccessList[i] = System.currentTimeMillis();
            }
        }
        return proxy;
    }

    private synchronized int nextIndex() {
        if (roundRobin) {
            for (int j = 0; j < list.size(); j++) {
                // Takes the current index and advances it with wrap-around before the check, so
                // each call starts after the previous pick and tries every proxy once. Example: 3
                // proxies, index 2, proxy 2 over the limit: 2 is skipped, index wraps to 0, proxy
                // 0 is returned and index is left at 1.
                int v = index;
                index++;
                if (list.size() == index) {
                    index = 0;
                }
                if (errorCounts[v] < errorLimit) {
                    return v;
                }
            }
        } else {
            // Scans from index to the end without wrapping, so the same first proxy keeps being
            // returned until its errors reach the limit.
            for (int j = index; j < list.size(); j++) {
                if (errorCounts[j] < errorLimit) {
                    return j;
                }
            }
        }
        // Thrown when every proxy has reached the limit, and also when the list is empty.
        throw new RuntimeException("No available proxy");
    }

    public int size() {
        return list.size();
    }
}
