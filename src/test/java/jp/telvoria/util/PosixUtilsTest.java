/*
 * Checks tilde expansion of paths against the home directory and password entries, Cygwin drive
 * paths turned into Windows form, and the production-mode flags.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class PosixUtilsTest {

	@Test
	void resolvesPosixAndCygwinPaths() throws IOException {
		String home = System.getProperty("user.home");
		assertEquals(home + "/conf/a.txt", PosixUtils.resolvePath("~/conf/a.txt"));
		assertEquals(home, PosixUtils.resolvePath("~"));
		assertEquals("/etc/hosts", PosixUtils.resolvePath("/etc/hosts"));
		// An unknown user name is left as written instead of failing.
		assertEquals("~no-such-user-x/a", PosixUtils.resolvePath("~no-such-user-x/a"));
		PosixPasswordEntry root = PosixUtils.getpwnam("root");
		// Only checked where getpwnam finds a root account.
		if (root != null) {
			assertEquals(root.pw_dir + "/a", PosixUtils.resolvePath("~root/a"));
		}

		// A /cygdrive/letter prefix becomes an upper-case drive letter with forward slashes, and
		// other paths pass through unchanged.
		assertEquals("C:/Users/a", CygwinUtils.toWindowsPath("/cygdrive/c/Users/a"));
		assertEquals("D:", CygwinUtils.toWindowsPath("/cygdrive/d"));
		assertEquals("/usr/bin", CygwinUtils.toWindowsPath("/usr/bin"));

		assertTrue(ProductionModeUtils.isProduct());
		assertNull(ProductionModeUtils.getProductToken());
	}
}
