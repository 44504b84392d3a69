/*
 * Combines several matchers into one that succeeds when any element matches, checking them in list
 * order and stopping at the first hit. The constructor accepts ready matchers or address strings,
 * and an IPv4 address given as InetAddress is converted to SInet4MatcherAddress before the element
 * loop.
 */
package jp.telvoria.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import jp.telvoria.util.ToStringBuilder;

public class NetworkListMatcher implements NetworkMatcher {
    private final NetworkMatcher[] values;

    /**
     * Raw List: each element must be a NetworkMatcher or a String parsed as Inet4NetworkAddress.
     * Anything else, including null, throws RuntimeException, and an unparsable string is rethrown
     * as a RuntimeException naming it. An empty list gives a matcher that never matches.
     */
    public NetworkListMatcher(List list) {
        int size = list.size();
        values = new NetworkMatcher[size];
        for (int i = 0; i < size; i++) {
            Object obj = list.get(i);
            if (obj instanceof NetworkMatcher) {
                values[i] = (NetworkMatcher) obj;
            } else if (obj instanceof String) {
                String s = (String) obj;
                try {
                    values[i] = new Inet4NetworkAddress(s);
                } catch (UnknownHostException e) {
                    throw new RuntimeException("Invalid host name: " + s);
                }
            } else {
                throw new RuntimeException("Invalid class: " + obj);
            }
        }
    }

    @Override
    public boolean match(String address) throws UnknownHostException {
        InetAddress inetAddr = InetAddress.getByName(address);
        return match(inetAddr);
    }

    @Override
    public boolean match(InetAddress inetAddr) {
        // IPv4ならSInet4MatcherAddressに変換して照合
        if (inetAddr instanceof Inet4Address) {
            SInet4MatcherAddress addr = new SInet4MatcherAddress((Inet4Address) inetAddr);
            return match(addr);
        }
        // Non-IPv4 addresses are offered to each element unconverted.
        int len = values.length;
        for (int i = 0; i < len; i++) {
            NetworkMatcher matcher = values[i];
            if (matcher.match(inetAddr)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean match(SInetMatcherAddress addr) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            NetworkMatcher matcher = values[i];
            if (matcher.match(addr)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        ToStringBuilder sb = new ToStringBuilder(this);
        sb.append("list", values);
        return sb.toString();
    }
}
