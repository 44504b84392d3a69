/*
 * Wraps CryptType ciphers in string-in, string-out helpers. Input becomes bytes, is encrypted, and
 * the ciphertext travels as URL-safe Base64 text; decryption reverses those steps. The text
 * methods apply the chosen type's padding and unpadding and use UTF-8, while the byte methods pass
 * data to the cipher unchanged. The checksum pair puts the low byte of a CRC32 of the payload in
 * front before encrypting with NORMAL, and verifies it after decrypting. Key bytes always come
 * from salt.getBytes(), so both sides depend on the platform default charset.
 */
package jp.telvoria.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * 暗号化ユーティリティ
 *
 */
public final class CryptUtils {
    /**
     * Line length 0 turns off line breaks, and the true flag selects the URL-safe alphabet with
     * '-' and '_' and no '=' padding.
     */
    private final static Base64 BASE64 = new Base64(0, null, true);

    private CryptUtils() {
    }

    /**
     *
     * @param value
     *            暗号化文字
     * @return 暗号化した結果文字列
     */
    public static String encryptText(String salt, String value, CryptType cryptType) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        try {
            // Padding must happen before encryption, because PHP_COMPATIBLE with ECB and NoPadding
            // rejects a length that is not a multiple of 8.
            data = cryptType.padding(data);
            Cipher cipher = cryptType.newCipher(Cipher.ENCRYPT_MODE, salt.getBytes());
            byte[] enc = cipher.doFinal(data);
            byte[] b = BASE64.encode(enc);
            String result = new String(b);
            return result;
        } catch (Throwable e) {
            // Catching Throwable means even Errors raised by the cipher come out wrapped in a
            // RuntimeException.
            throw new RuntimeException("暗号化失敗", e);
        }
    }

    /**
     *
     * @param data
     *            暗号化するデータ
     * @return 暗号化した結果文字列
     */
    public static String encryptBytes(String salt, byte[] data) {
        try {
            // Always uses NORMAL and never pads, like the two-argument decryptToBytes that
            // reverses it.
            Cipher cipher = CryptType.NORMAL.newCipher(Cipher.ENCRYPT_MODE, salt.getBytes());
            byte[] enc = cipher.doFinal(data);
            byte[] b = BASE64.encode(enc);
            String result = new String(b);
            return result;
        } catch (Throwable e) {
            throw new RuntimeException("暗号化失敗", e);
        }
    }

    /**
     *
     * @param data
     *            暗号化するデータ
     * @param cryptType
     *            暗号タイプ
     * @return 暗号化した結果文字列
     */
    public static String encryptBytes(String salt, byte[] data, CryptType cryptType) {
        try {
            Cipher cipher = cryptType.newCipher(Cipher.ENCRYPT_MODE, salt.getBytes());
            byte[] enc = cipher.doFinal(data);
            byte[] b = BASE64.encode(enc);
            String result = new String(b);
            return result;
        } catch (Throwable e) {
            throw new RuntimeException("暗号化失敗", e);
        }
    }

    /**
     *
     * @param value
     *            暗号化された文字列
     * @return 復号化した結果文字列
     * @throws CryptException
     */
    public static String decryptText(String salt, String value, CryptType cryptType) throws CryptException {
        // Base64 decoding and cipher creation sit outside the try, so their exceptions propagate
        // unchanged instead of becoming CryptException.
        byte[] enc = BASE64.decode(value);
        Cipher cipher = cryptType.newCipher(Cipher.DECRYPT_MODE, salt.getBytes());
        try {
            byte[] data = cipher.doFinal(enc);
            // Unpadding follows doFinal. For PHP_COMPATIBLE it strips the zero fill before the
            // bytes are read as UTF-8.
            data = cryptType.unpadding(data);
            String s = new String(data, StandardCharsets.UTF_8);
            return s;
        } catch (Exception e) {
            throw new CryptException("復号化失敗: value=" + value, e);
        }
    }

    /**
     *
     * @param value
     *            暗号化された文字列
     * @return 復号化した結果バイト列
     * @throws CryptException
     */
    public static byte[] decryptToBytes(String salt, String value) throws CryptException {
        byte[] enc = BASE64.decode(value);
        Cipher cipher = CryptType.NORMAL.newCipher(Cipher.DECRYPT_MODE, salt.getBytes());
        try {
            byte[] data = cipher.doFinal(enc);
            return data;
        } catch (Exception e) {
            throw new CryptException("復号化失敗: value=" + value, e);
        }
    }

    /**
     *
     * @param value
     *            暗号化された文字列
     * @param cryptType
     *            暗号タイプ
     * @return 復号化した結果バイト列
     * @throws CryptException
     */
    public static byte[] decryptToBytes(String salt, String value, CryptType cryptType) throws CryptException {
        byte[] enc = BASE64.decode(value);
        Cipher cipher = cryptType.newCipher(Cipher.DECRYPT_MODE, salt.getBytes());
        try {
            byte[] data = cipher.doFinal(enc);
            return data;
        } catch (Exception e) {
            throw new CryptException("復号化失敗: value=" + value, e);
        }
    }

    /**
     * チェックサムつきで暗号化
     */
    public static String encryptWithChecksum(String salt, String value) {
        // Uses the platform default charset, matching decryptWithChecksum, which rebuilds the text
        // with new String(bytes).
        byte[] bytes = value.getBytes();
        return encryptWithChecksum(salt, bytes);
    }

    /**
     * チェックサムつきで暗号化
     */
    public static String encryptWithChecksum(String salt, byte[] bytes) {
        // The try is needed because OutputStream.write(byte[]) declares IOException.
        try {
            // チェックサム計算
            CRC32 checksum = new CRC32();
            checksum.update(bytes);
            long sum = checksum.getValue();
            // 先頭1バイトにチェックサムの下位バイトを置く
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // write(int) keeps only the low 8 bits of the CRC32, so one checksum byte precedes the
            // payload. For example, a CRC of 0x1234ABCD writes 0xCD.
            bout.write((byte) sum);
            bout.write(bytes);
            byte[] checkedBytes = bout.toByteArray();
            // The combined bytes go through encryptBytes with NORMAL. decryptToBytesWithChecksum
            // reverses this through decryptToBytes, which also uses NORMAL.
            return encryptBytes(salt, checkedBytes);
        } catch (Exception e) {
            throw new RuntimeException("暗号化失敗", e);
        }
    }

    /**
     * チェックサムつきで復号化
     */
    public static String decryptWithChecksum(String salt, String value) throws CryptException {
        byte[] bytes = decryptToBytesWithChecksum(salt, value);
        return new String(bytes);
    }

    /**
     * チェックサムつきで復号化
     */
    public static byte[] decryptToBytesWithChecksum(String salt, String value) throws CryptException {
        byte[] checkedData;
        try {
            // decryptToBytes already throws CryptException; this catch also converts unchecked
            // failures from Base64 decoding or cipher creation.
            checkedData = decryptToBytes(salt, value);
        } catch (Exception e) {
            throw new CryptException("復号化失敗: value=" + value, e);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(checkedData);
        // チェックサムとる(チェックはあとで)
        byte sum1 = (byte) in.read();
        byte[] bytes = new byte[checkedData.length - 1];
        int read = in.read(bytes, 0, checkedData.length - 1);
        if (read != checkedData.length - 1) {
            throw new CryptException("読み込み長不正: vlaue=" + value + ", 期待値=" + (checkedData.length - 1) + ", 実際値=" + read, null);
        }

        // チェックサム検査
        CRC32 checksum = new CRC32();
        checksum.update(bytes);
        // Only the low byte of the recomputed CRC32 is compared, matching what encryptWithChecksum
        // stored; a mismatch throws CryptException.
        byte sum2 = (byte) checksum.getValue();
        if (sum1 != sum2) {
            throw new CryptException("チェックサム不正: value=" + value, null);
        }

        return bytes;
    }

    /**
     * Demo that joins sample fields into one comma-separated line, encrypts and decrypts it with
     * PHP_COMPATIBLE printing each stage, then decrypts a fixed encoded string with the same key.
     */
    public static void main(final String[] args) throws Exception {
        String inflow_id = "sample";
        String refer_sid = "sample";
        String lastname = "山田";
        String firstname = "太郎";
        String lastnamekana = "やまだ";
        String firstnamekana = "たろう";
        String birthdate = "20100125";
        String postalcode = "1234567";
        String gender = "男性";
        String prefecture = "東京都";
        String address1 = "見本区見本町";
        String address2 = "1-1-1 サンプルビル";
        String phonenumber = "09012345678";
        String mailaddress = "test129@mail.example";
        String password = "1234";
        String extra1 = "1";
        String extra2 = "2";

        String refer_uid = lastname + "," + firstname + "," + lastnamekana + "," + firstnamekana + "," + birthdate + "," + postalcode
                + "," + gender + "," + prefecture + "," + address1 + "," + address2 + "," + phonenumber + "," + mailaddress
                + "," + password + "," + extra1 + "," + extra2;
        String salt = "CHANGE_ME";

        System.out.println("inflow_id：" + inflow_id);
        System.out.println("refer_sid：" + refer_sid);
        System.out.println("refer_uid：" + refer_uid);

        StringBuilder sb = new StringBuilder();
        sb.append(inflow_id).append(',');
        sb.append(refer_sid).append(',');
        sb.append(refer_uid);

        System.out.println(sb.toString());

        String value = sb.toString();
        String s = encryptText(salt, value, CryptType.PHP_COMPATIBLE);
        System.out.println(s);

        // decrypt test
        String ss = decryptText(salt, s, CryptType.PHP_COMPATIBLE);
        System.out.println(ss);

        s = "sZ5kaR0MASm4nMGV59EEmSq-yT9X2Z43Ku2f7LOns1Katq41bcV9J1aEeFa85qAWAzpOjStXGSCpF4TLUebnPzO3I60vazEEBuAjGcb0xYVBmPlguzBt3irtn-yzp7NSmrauNW3FfSeU_DIFaau0XlsJkj5xiXSjitNYh81B5OMKH4w7VchVOB_H2i29sFjWnXb3u_7zx4U";
        String sss = decryptText(salt, s, CryptType.PHP_COMPATIBLE);
        System.out.println(sss);
    }

}
