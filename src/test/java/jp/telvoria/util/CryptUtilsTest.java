/*
 * Checks that every CryptType turns text into a token of URL-safe characters and back under one
 * salt, and that raw bytes round-trip. Changing one character of a checksummed token, whether in
 * the general form or the lower-case Base32 mail-address form, makes decryption throw
 * CryptException.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CryptUtilsTest {

	private static final String SALT = "test-salt";

	@Test
	void roundTripsEachCryptType() throws CryptException {
		for (CryptType type : CryptType.values()) {
			String token = CryptUtils.encryptText(SALT, "山田,太郎,12345", type);
			// Tokens hold only letters, digits, underscore and hyphen.
			assertTrue(token.matches("[A-Za-z0-9_-]+"), token);
			assertEquals("山田,太郎,12345", CryptUtils.decryptText(SALT, token, type), type.name());
		}
		byte[] data = { 1, 2, 3, (byte) 0xff };
		assertArrayEquals(data, CryptUtils.decryptToBytes(SALT, CryptUtils.encryptBytes(SALT, data)));
	}

	@Test
	void damagedTokenThrowsCryptException() throws CryptException {
		String token = CryptUtils.encryptWithChecksum(SALT, "user=42");
		assertEquals("user=42", CryptUtils.decryptWithChecksum(SALT, token));
		char c = token.charAt(3);
		// Replaces the fourth character with a different letter so the checksum no longer matches.
		String damaged = token.substring(0, 3) + (c == 'A' ? 'B' : 'A') + token.substring(4);
		assertThrows(CryptException.class, () -> CryptUtils.decryptWithChecksum(SALT, damaged));
	}

	@Test
	void base32TokenForMailAddress() throws CryptException {
		byte[] source = "id:12345".getBytes(StandardCharsets.UTF_8);
		String token = CryptBase32Utils.encryptChecksumStringForMailAddress(SALT, source);
		// The mail-address form uses only lower-case letters and the digits 2 to 7.
		assertTrue(token.matches("[a-z2-7]+"), token);
		assertArrayEquals(source, CryptBase32Utils.decryptChecksumStringForMailAddress(SALT, token));

		// Changes the second-to-last character and keeps the last one.
		char last = token.charAt(token.length() - 2);
		String damaged = token.substring(0, token.length() - 2) + (last == 'a' ? 'b' : 'a') + token.substring(token.length() - 1);
		assertThrows(CryptException.class, () -> CryptBase32Utils.decryptChecksumStringForMailAddress(SALT, damaged));
	}
}
