/*
 * Keeps an IPv4 address as a long, built from an Inet4Address or a string, so getMaskedAddress can
 * AND it with a mask.
 */
package jp.telvoria.net;

import java.net.Inet4Address;

public class SInet4MatcherAddress implements SInetMatcherAddress
{
    private final long v;

    public SInet4MatcherAddress(Inet4Address inetAddr)
    {
        byte[] addr = inetAddr.getAddress();
        this.v = Inet4NetworkAddress.toLong(addr);
    }


    public SInet4MatcherAddress(String remoteAddr)
    {
        this.v = Inet4NetworkAddress.toLong(remoteAddr);
    }
    

    public long getMaskedAddress(long maskAddr)
    {
        return this.v & maskAddr;
    }

    public long getAddress()
    {
        return this.v;
    }
}
