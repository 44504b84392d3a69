/*
 * Checks that StringUtils.getBytes writes the wave dash and the fullwidth tilde to one byte pair
 * per charset, whichever of the two is given.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringUtilsTest {

	@Test
	void waveDashInJapaneseCharsets() {
		// EUC-JP: 全角チルダ(U+FF5E) も波ダッシュ(U+301C) として書き出す
		assertArrayEquals(new byte[] { (byte) 0xa1, (byte) 0xc1 }, StringUtils.getBytes("～", "EUC-JP"));
		assertArrayEquals(new byte[] { (byte) 0xa1, (byte) 0xc1 }, StringUtils.getBytes("\u301C", "EUC-JP"));
		// Shift_JIS は MS932 で、波ダッシュも全角チルダとして書き出す
		assertArrayEquals(new byte[] { (byte) 0x81, (byte) 0x60 }, StringUtils.getBytes("\u301C", "Shift_JIS"));
		assertArrayEquals(new byte[] { (byte) 0x81, (byte) 0x60 }, StringUtils.getBytes("～", "Shift_JIS"));
	}
}
