/*
 * Checks CIDR-style matching through NetworkAddress, a list matcher built from a mix of strings
 * and address objects, and NetworkEntry values. It then touches interface address lookup and MIME
 * type lookup by file name and extension.
 */
package jp.telvoria.net;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

class NetworkAddressTest {

	@Test
	void matchesNetworksAndLists() throws Exception {
		NetworkAddress lan = NetworkAddress.valueOf("192.168.10.0/24");
		// A /24 mask compares the first three octets, so any last octet matches and a different
		// third octet does not.
		assertTrue(lan.match("192.168.10.200"));
		assertFalse(lan.match("192.168.11.1"));
		assertEquals(24, lan.getMaskBits());
		assertEquals("192.168.10.0/24", lan.toString());
		// The masked address has all host bits set to zero.
		assertEquals(InetAddress.getByName("192.168.10.0"), lan.getMaskedAddress());
		// With 8 mask bits only the first octet is compared, so the host part given here does not
		// matter.
		assertTrue(NetworkAddress.valueOf("10.1.2.3", 8).match("10.200.0.1"));
		assertTrue(new SInet4MatcherAddress("192.168.10.9").getAddress() > 0);
		assertTrue(lan.match(new SInet4MatcherAddress("192.168.10.9")));

		// Entries may be single addresses, CIDR strings or an existing NetworkAddress; matching
		// any one of them is enough.
		NetworkListMatcher list = new NetworkListMatcher(List.of("127.0.0.1", "10.0.0.0/8", lan));
		assertTrue(list.match("127.0.0.1"));
		assertTrue(list.match("10.9.8.7"));
		assertTrue(list.match("192.168.10.1"));
		assertFalse(list.match("172.16.0.1"));

		NetworkEntry<String> entry = new NetworkEntry<>("10.0.0.0/8", "internal");
		assertTrue(entry.match(InetAddress.getByName("10.0.0.5")));
		assertFalse(entry.match(InetAddress.getByName("11.0.0.5")));
		// The * entry matches an address outside every listed network.
		assertTrue(new NetworkEntry<>("*", "any").match(InetAddress.getByName("11.0.0.5")));
		assertTrue(new NetworkEntry<>("127.0.0.0/8", "lo").matchNIC());

		InetAddress typical = NetworkInterfaceUtils.getTypicalAddress();
		// May be null where no suitable interface exists; when present it must not be a loopback
		// address.
		assertTrue(typical == null || !typical.isLoopbackAddress());

		// The name is lowercased before the lookup, so the extension is looked up in lower case.
		assertEquals("audio/mpeg", MimeTypeUtils.getMimeTypeByFilename("song.MP3".toLowerCase()));
		assertEquals("application/x-javascript", MimeTypeUtils.getMimeTypeByExt("js"));
		// A name without an extension falls back to application/octet-stream.
		assertEquals("application/octet-stream", MimeTypeUtils.getMimeTypeByFilename("noext"));
	}
}
