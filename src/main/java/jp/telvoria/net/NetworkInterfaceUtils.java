/*
 * Picks one address of this host once, in a static initializer, and returns that same InetAddress
 * to every caller afterwards. Interfaces that are loopback or down are skipped, and so are
 * multicast and loopback addresses. The first site-local IPv4 address found ends the search at
 * once. Failing that, the interface's last other site-local address wins, then its last
 * non-site-local address, and the search moves to the next interface only when the current one
 * offered nothing usable.
 */
package jp.telvoria.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * このホストのネットワークアドレス情報を取得するクラス
 */
public final class NetworkInterfaceUtils {
    /**
     * Fixed at class load and null when no usable address exists.
     */
    private static final InetAddress typicalAddress;

    static {
        typicalAddress = initTypicalAddress();
    }

    private NetworkInterfaceUtils() {
    }

    /**
     * 代表のアドレスを取得する
     * @return アドレス
     */
    public static InetAddress getTypicalAddress() {
        return typicalAddress;
    }

    /**
     * 代表で使用すべきと思われるアドレスを決定する
     * @return IPアドレス、見つからない場合は<code>null</code>
     */
    private static InetAddress initTypicalAddress() {
        InetAddress localAddress = null;
        InetAddress globalAddress = null;
        try {
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
                NetworkInterface net = e.nextElement();
                if (net.isLoopback()) {
                    continue;
                }
                if (! net.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> e2 = net.getInetAddresses(); e2.hasMoreElements(); ) {
                    InetAddress inetAddress = e2.nextElement();
                    if (inetAddress.isMulticastAddress()) {
                        continue;
                    }
                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    if (inetAddress.isSiteLocalAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            // ローカルアドレスで最初のv4は決め打ち
                            return inetAddress;
                        }
                        // A site-local address that is not IPv4 is only remembered, so a later
                        // site-local IPv4 address on the same interface still wins.
                        localAddress = inetAddress;
                    } else {
                        globalAddress = inetAddress;
                    }
                }
                // Checked after each interface, so an earlier interface's address beats any
                // address on later ones.
                if (localAddress != null) {
                    return localAddress;
                }
                if (globalAddress != null) {
                    return globalAddress;
                }
                continue; // 使えるアドレスが無ければ次のインターフェースを見る
            }
        } catch (SocketException e) {
            // Because this runs from the static initializer, the failure surfaces as an
            // initialization error on the first use of the class.
            throw new RuntimeException(e);
        }
        // Reached only when no interface yielded a usable address, so this is null.
        return localAddress;
    }

    /**
     * テストメイン
     * @param args 引数
     */
    public static void main(String[] args) {
        InetAddress address = getTypicalAddress();
        System.out.println(address);
    }
}
