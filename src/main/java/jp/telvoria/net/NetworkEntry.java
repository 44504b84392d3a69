/*
 * Pairs a network matcher with a value so callers can find the value for an address or check
 * whether this host has a matching interface. A null matcher, set by the "*" constructor argument,
 * acts as a wildcard that every match method and matchNIC accept.
 */
package jp.telvoria.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import jp.telvoria.util.ToStringBuilder;

/**
 * ネットワークアドレス部と固有データを保持するエントリ
 * @param <E> 固有データのクラス
 */
public class NetworkEntry<E> {
    private final NetworkMatcher matcher;
    private final E value;

    /**
     * matcher may be null here too, which gives the same wildcard behaviour.
     */
    public NetworkEntry(NetworkMatcher matcher, E value) {
        this.matcher = matcher;
        this.value = value;
    }

    @Override
    public String toString() {
        ToStringBuilder sb = new ToStringBuilder(this);
        sb.append("matcher", matcher);
        sb.append("value", value);
        return sb.toString();
    }

    public NetworkEntry(String networkAddress, E value) throws UnknownHostException {
        this.value = value;
        // Only the exact string "*" is a wildcard; any other text goes to NetworkAddress.valueOf
        // and may throw UnknownHostException.
        if ("*".equals(networkAddress)) {
            matcher = null;
        } else {
            matcher = NetworkAddress.valueOf(networkAddress);
        }
    }

    /**
     * インタフェースが指定されたものならtrueを返す
     * @return インタフェースが指定されたものだったらtrue
     * @throws SocketException 取得エラーの場合
     */
    public boolean matchNIC() throws SocketException {
        if (matcher == null) {
            return true;
        }
        // Scans every address of every local interface and stops at the first one the matcher
        // accepts; false means none did.
        for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
            NetworkInterface net = e.nextElement();
            for (Enumeration<InetAddress> e2 = net.getInetAddresses(); e2.hasMoreElements(); ) {
                InetAddress inetAddress = e2.nextElement();
                if (matcher.match(inetAddress)) {
                    return true;
                }
            }
        }
        return false;
    }

    public E getValue() {
        return value;
    }

    public boolean match(InetAddress inetAddr) {
        return matcher == null || matcher.match(inetAddr);
    }

    public boolean match(SInet4MatcherAddress addr) {
        return matcher == null || matcher.match(addr);
    }
}
