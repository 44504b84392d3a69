package jp.telvoria.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import jp.telvoria.text.HexFormatUtils;

import org.bitpedia.util.Base32;

/**
 * CBC-like Checksum String for MailAddress用
 */
public class CryptBase32Utils {

	private CryptBase32Utils() {
	}

	/**
	 * data を chain式で暗号化します。
	 * 各バイトは (data + key) XOR chain を1bit左回転したものになり、次のchainになります。
	 * 先頭に初期chain、末尾にチェックサムを付加します。
	 * 
	 * @param key    key
	 * @param source data
	 * @return encrypted data
	 */
	public static byte[] encrypt(byte[] key, byte[] source) {
		byte chain = (byte) (Math.random() * 256);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		bout.write(chain);
		final int len = source.length;
		final int keyLength = key.length;
		int sum = chain;
		for (int i = 0; i < len; i++) {
			byte plain = source[i];
			byte keyByte = key[i % keyLength];
			plain += keyByte;
			byte mixed = (byte) (plain ^ chain);
			byte cipher = (byte) ((mixed << 1) + ((mixed >> 7) & 0x01));
			bout.write(cipher);
			chain = cipher;
			sum += cipher;
		}
		byte sumChar = (byte) sum;
		bout.write(sumChar);
		return bout.toByteArray();
	}

	/**
	 * data を chain式で復号化します。
	 * 各バイトを1bit右回転し、chainとXORした後keyを減算します。
	 * 
	 * @param key    key
	 * @param enc    encrypted data
	 * @return decrypted data
	 * @throws CryptException チェックサムが一致しない場合
	 */
	public static byte[] decrypt(byte[] key, byte[] enc) throws CryptException {
		byte chain = enc[0];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int start = 1;
		int end = enc.length - 1;
		final int keyLength = key.length;
		int sum = chain;
		for (int i = start; i < end; i++) {
			byte cipher = enc[i];
			byte rotated = (byte) (((cipher >> 1) & 0x7f) + (cipher << 7));
			byte plain = (byte) (rotated ^ chain);
			byte keyByte = key[(i - 1) % keyLength];
			plain -= keyByte;
			bout.write(plain);
			chain = cipher;
			sum += cipher;
		}
		byte sumChar = (byte) sum;
		byte expectedSumChar = enc[end];
		if (sumChar != expectedSumChar) {
			throw new CryptException("bad padding: value=" + sumChar + ", expected=" + expectedSumChar);
		}
		return bout.toByteArray();
	}

	/**
	 * メールアドレス向けのチェックサムに暗号化します。
	 * 
	 * @param salt   encryption key as String
	 * @param source target
	 * @return encrypted data
	 */
	public static String encryptChecksumStringForMailAddress(String salt, byte[] source) {
		byte[] saltBytes = salt.getBytes();
		byte[] enc = encrypt(saltBytes, source);
		return Base32.encode(enc).toLowerCase();
	}

	/**
	 * メールアドレス向けのチェックサムから、復号化します。
	 * 
	 * @param salt    decryption key as String
	 * @param encoded encrypted data
	 * @return decrypted data
	 * @throws CryptException データ不正
	 */
	public static byte[] decryptChecksumStringForMailAddress(String salt, String encoded) throws CryptException {
		byte[] saltBytes = salt.getBytes();
		byte[] enc = Base32.decode(encoded);
		byte[] source = decrypt(saltBytes, enc);
		return source;
	}

	/**
	 * 暗号化・復号化の往復を検証します。
	 * 
	 * @param args 未使用
	 * @throws Exception 検証失敗時
	 */
	public static void main(String[] args) throws Exception {
		TimeWatch tw = new TimeWatch();
		byte key[] = { 0x01, 0x02, 0x03, 0x04 };
		for (long i = 0; i < Integer.MAX_VALUE; i++) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeLong(i);
			byte[] source = bout.toByteArray();
			byte[] enc = encrypt(key, source);
			byte[] dec = decrypt(key, enc);
			if (!Arrays.equals(source, dec)) {
				System.out.println(HexFormatUtils.format(source) + "\t" + HexFormatUtils.format(enc) + "\t"
						+ HexFormatUtils.format(dec));
				throw new RuntimeException();
			}
			if ((i & 0x00ffffff) == 0) {
				System.out.println(tw + ": " + HexFormatUtils.format(i, 8));
			}
		}
		System.out.println(tw);
	}
}
