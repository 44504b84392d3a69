/*
 * Checked exception reporting a failed decryption, optionally with its underlying cause.
 */
package jp.telvoria.util;

/**
 * 復号化に失敗したことを示す例外
 *
 */
public class CryptException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptException(String message) {
        super(message);
    }

    public CryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
