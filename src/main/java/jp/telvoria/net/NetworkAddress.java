/*
 * Base for IPv4 network addresses used as matchers: the factories build Inet4NetworkAddress
 * instances, and string matching resolves the text and then defers to the subclass's InetAddress
 * check.
 */
package jp.telvoria.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class NetworkAddress implements NetworkMatcher {
    public static NetworkAddress valueOf(String s) throws UnknownHostException {
        return new Inet4NetworkAddress(s);
    }

    public static NetworkAddress valueOf(String address, int maskbits) throws UnknownHostException {
        // getByName may perform a DNS lookup; anything that resolves to a non-IPv4 address is
        // rejected with UnknownHostException.
        InetAddress inetAddr = InetAddress.getByName(address);
        if (inetAddr instanceof Inet4Address) {
            return new Inet4NetworkAddress(inetAddr, maskbits);
        }
        throw new UnknownHostException("Unsupport address: " + inetAddr);
    }

    @Override
    public boolean match(String address) throws UnknownHostException {
        // Resolution failures propagate as UnknownHostException.
        InetAddress inetAddr = InetAddress.getByName(address);
        return match(inetAddr);
    }

    @Override
    abstract public boolean match(InetAddress inetAddr);

    abstract public InetAddress getMaskedAddress() throws UnknownHostException;

    abstract public int getMaskBits();
}
