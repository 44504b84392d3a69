/*
 * Holds an IPv4 network as a mask and the address bits that the mask keeps, both in the low 32
 * bits of a long. The constructors accept dotted text with an optional "/bits" suffix, dotted text
 * plus a bit count, or an InetAddress's raw bytes. Each one turns the address into a long and ANDs
 * it with the mask. The match methods mask another address the same way and compare it with the
 * stored network bits, and toString rebuilds "a.b.c.d/bits" from the stored values.
 */
package jp.telvoria.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.telvoria.util.IntArrayUtils;
import jp.telvoria.util.StringUtils;

public class Inet4NetworkAddress extends NetworkAddress {
    private final long maskedAddr;
    private final long maskAddr;

    public Inet4NetworkAddress(String address)  throws UnknownHostException {
        int maskbits;
        if (address.indexOf('/') != -1) {
            String[] data = StringUtils.split(address, '/');
            // Two or more slashes give more than two parts and are rejected.
            if (data.length != 2) {
                throw new UnknownHostException("Invalid format: " + address);
            }
            address = data[0];
            // A non-numeric bit count throws NumberFormatException rather than
            // UnknownHostException.
            maskbits = Integer.parseInt(data[1]);
        } else {
            // Without a slash the address is a single host.
            maskbits = 32;
        }
        maskAddr = (-1L) << (32 - maskbits);
        maskedAddr = (toLong(address) & maskAddr);
    }
    
    public Inet4NetworkAddress(String address, int maskbits) throws UnknownHostException {
        maskAddr = (-1L) << (32 - maskbits);
        maskedAddr = (toLong(address) & maskAddr);
    }
    
    public Inet4NetworkAddress(InetAddress address, int maskbits) {
        byte[] addr = address.getAddress();
        maskAddr =(-1L) << (32 - maskbits);
        // toLong reads only the first four bytes of the raw address.
        maskedAddr = (toLong(addr) & maskAddr);
    }
    
    @Override
    public boolean match(InetAddress inetAddr) {
        // Only Inet4Address instances can match.
        if (! (inetAddr instanceof Inet4Address)) {
            return false;
        }
        byte[] addr2 = inetAddr.getAddress();
        long v = toLong(addr2) & maskAddr;
        if (maskedAddr == v) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean match(SInetMatcherAddress addr) {
        if (!(addr instanceof SInet4MatcherAddress)) {
            return false;
        }
        SInet4MatcherAddress addr2 = (SInet4MatcherAddress) addr;
        // The other address applies this network's mask itself, so both sides are compared under
        // the same prefix length.
        long v = addr2.getMaskedAddress(maskAddr);
        if (maskedAddr == v) {
            return true;
        }
        return false;
    }

    @Override
    public InetAddress getMaskedAddress() throws UnknownHostException {
        byte[] ret = toByteArray(maskedAddr);
        return InetAddress.getByAddress(ret);
    }

    @Override
    public int getMaskBits() {
        long v = maskAddr;
        // Shifts the mask right until its lowest set bit reaches bit 0, counting i down from 32
        // along the way. Example: a /24 mask has eight trailing zeros, so i falls to 24 before bit
        // 0 is 1; a /0 mask never shows a set bit and returns 0.
        for (int i = 32; i > 0; i--) {
            if ((v & 1) == 1) {
                return i;
            }
            v = v >> 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(toString(maskedAddr));
        sb.append('/');
        sb.append(getMaskBits());
        return sb.toString();
    }

    private String toString(long v) {
        return IntArrayUtils.join(toByteArray(v), '.');
    }
    
    public static long toLong(String remoteAddr) {
        int len = remoteAddr.length();
        int v = 0;
        long ret = 0;
        for (int i = 0; i < len; i++) {
            char c = remoteAddr.charAt(i);
            if (c == '.') {
                if (v < 0 || v > 255) {
                    throw new RuntimeException("Invalid value: " + v);
                }
                ret = (ret << 8) + v;
                v = 0;
                continue;
            }
            // Any character other than a digit or dot throws, including spaces and signs.
            if (c < '0' || c > '9') {
                throw new RuntimeException("Invalid char: " + c);
            }
            int n = c - '0';
            v = (v * 10) + n;
        }
        if (v < 0 || v > 255) {
            throw new RuntimeException("Invalid value: " + v);
        }
        ret = (ret << 8) + v;
        return ret;
    }

    static long toLong(byte[] addr) {
        // The first byte is widened to long before shifting so that a high bit of 1 cannot make
        // the sum negative; the other shifted bytes stay below the int sign bit.
        return ((long) (addr[0] & 0xFF) << 24)
        + ((addr[1] & 0xFF) << 16)
        + ((addr[2] & 0xFF) << 8)
            + (addr[3] & 0xFF);
    }
    
    private static byte[] toByteArray(long v) {
        byte[] ret = new byte[4];
        // Each byte cast keeps the low eight bits of the shifted value, from the most to the least
        // significant octet.
        ret[0] = (byte) (v >> 24);
        ret[1] = (byte) (v >> 16);
        ret[2] = (byte) (v >> 8);
        ret[3] = (byte) v;
        return ret;
    }
}
