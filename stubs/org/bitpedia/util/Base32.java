/*
 * org.bitpedia.util.Base32 の代替(stub)。
 * 元のライブラリはどのレジストリからも入手できないため、CryptBase32Utils が呼ぶ
 * encode/decode だけを commons-codec の Base32 (RFC 4648 のアルファベット) に委譲して実装する。
 */
package org.bitpedia.util;

/**
 * Base32 エンコード・デコード(RFC 4648 のアルファベット、パディングなし)
 */
public final class Base32 {
	private static final org.apache.commons.codec.binary.Base32 CODEC = new org.apache.commons.codec.binary.Base32();

	private Base32() {
	}

	/**
	 * @param bytes データ
	 * @return 大文字の Base32 文字列(<code>=</code> のパディングなし)
	 */
	public static String encode(byte[] bytes) {
		String s = CODEC.encodeAsString(bytes);
		int end = s.indexOf('=');
		return end < 0 ? s : s.substring(0, end);
	}

	/**
	 * @param base32 Base32 文字列(大文字・小文字どちらも可、パディングなしも可)
	 * @return データ
	 */
	public static byte[] decode(String base32) {
		return CODEC.decode(base32.toUpperCase());
	}
}
