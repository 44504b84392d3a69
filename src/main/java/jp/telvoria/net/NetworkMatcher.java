/*
 * Declares address matching against text, a resolved InetAddress, or an SInetMatcherAddress.
 */
package jp.telvoria.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public interface NetworkMatcher {
    boolean match(String address) throws UnknownHostException;

    boolean match(InetAddress inetAddr);

    boolean match(SInetMatcherAddress addr);
}
