/*
 * Defines three Blowfish cipher setups. Each one pairs a key algorithm name with a full
 * transformation string and supplies its own cipher factory and padding pair. Callers pad the
 * plaintext, get an initialised Cipher from newCipher with the raw key bytes, run it, and unpad
 * the result after decryption. NORMAL and CTR use an 8-byte IV and leave data untouched when
 * padding. PHP_COMPATIBLE uses ECB with no IV, fills data to 8-byte blocks with zeros, and strips
 * trailing zeros afterwards. Every checked initialisation exception is rethrown as a
 * RuntimeException.
 */
package jp.telvoria.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public enum CryptType {
    /**
     * 一般用 Blowfish/CFB/NoPadding
     */
    NORMAL("Blowfish", "Blowfish/CFB/NoPadding") {
        @Override
        public Cipher newCipher(int mode, byte[] salt) {
            try {
                Cipher cipher = Cipher.getInstance(this.getAlgorithmDetail());
                // The IV length must equal Blowfish's 8-byte block size or init fails. Because the
                // IV is fixed here, decrypting with the same key rebuilds the same IV without it
                // being stored anywhere.
                byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};

                // CFBモード用のIvParameterSpecインスタンスを取得
                IvParameterSpec ivspec = new IvParameterSpec(iv);

                // The salt bytes are used directly as the Blowfish key. A length Blowfish does not
                // accept makes init throw InvalidKeyException, which the catch below wraps.
                cipher.init(mode, new SecretKeySpec(salt, this.getAlgorithm()), ivspec);
                return cipher;
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                throw new RuntimeException("暗号初期化失敗", e);
            }
        }

        @Override
        public byte[] padding(byte[] data) {
            // Returns the very same array, and unpadding does the same, so for this type the pair
            // changes nothing.
            return data;
        }

        @Override
        public byte[] unpadding(byte[] data) {
            return data;
        }
    },
    /**
     * Blowfish/CTR/NoPadding
     */
    CTR("Blowfish", "Blowfish/CTR/NoPadding") {
        @Override
        public Cipher newCipher(int mode, byte[] salt) {
            try {
                Cipher cipher = Cipher.getInstance(this.getAlgorithmDetail());
                byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};

                // CTRモード用のIvParameterSpecインスタンスを取得
                IvParameterSpec ivspec = new IvParameterSpec(iv);

                cipher.init(mode, new SecretKeySpec(salt, this.getAlgorithm()), ivspec);
                return cipher;
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                throw new RuntimeException("暗号初期化失敗", e);
            }
        }

        @Override
        public byte[] padding(byte[] data) {
            return data;
        }

        @Override
        public byte[] unpadding(byte[] data) {
            return data;
        }
    },
    /**
     * PHP互換用 Blowfish/ECB/NoPadding SaltはPHP側と同じにすること。
     */
    PHP_COMPATIBLE("Blowfish", "Blowfish/ECB/NoPadding") {
        @Override
        public Cipher newCipher(int mode, byte[] salt) {
            try {
                Cipher cipher = Cipher.getInstance(this.getAlgorithmDetail());
                // ECB takes no IV, so init gets only the key and
                // InvalidAlgorithmParameterException cannot arise here.
                cipher.init(mode, new SecretKeySpec(salt, this.getAlgorithm()));
                return cipher;
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                throw new RuntimeException("暗号初期化失敗", e);
            }
        }

        @Override
        public byte[] padding(byte[] data) {
            // 8バイト単位に満たない分だけ0で詰める
            int len = data.length;
            // 8バイト単位に満たない端数 byteで表しておく
            int add = 8 - (len % 8);
            // add is 8 when the length is already a multiple of 8, including 0, and then the array
            // is returned as is. For example, 13 bytes give add 3 and a new 16-byte array whose
            // last 3 bytes are zero.
            if (add != 8) {
                byte[] data2 = new byte[len + add];
                System.arraycopy(data, 0, data2, 0, len);
                data = data2;
            }
            return data;
        }

        @Override
        public byte[] unpadding(byte[] data) {
            int len = data.length;
            // Scans backward for the last non-zero byte. Every trailing 0x00 is dropped, whether
            // it came from padding or from the plaintext: 16 bytes ending in three zeros leave 13.
            for (int i = len - 1;; i--) {
                if (i < 0) {
                    // 0ばかりだった場合または0以外が一つもない
                    len = 0;
                    break;
                }
                if (data[i] != 0) {
                    len = i + 1;
                    break;
                }
            }

            // 末尾が0でつまっているので無視させる
            if (len != data.length) {
                // Reached only when a non-empty array held nothing but zeros, and the result is
                // then an empty array.
                if (len == 0) {
                    data = new byte[0];
                } else {
                    byte[] data2 = new byte[len];
                    System.arraycopy(data, 0, data2, 0, len);
                    data = data2;
                }
            }
            return data;
        }
    },
    ;

    private final String algorithm;

    private final String algorithmDetail;

    private CryptType(String algorithm, String algorithmDetail) {
        this.algorithm = algorithm;
        this.algorithmDetail = algorithmDetail;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getAlgorithmDetail() {
        return algorithmDetail;
    }

    /**
     * Returns a Cipher already initialised for mode, such as Cipher.ENCRYPT_MODE or
     * Cipher.DECRYPT_MODE, with salt as the key.
     */
    public abstract Cipher newCipher(int mode, byte[] salt);

    public abstract byte[] padding(byte[] data);

    public abstract byte[] unpadding(byte[] data);

}
