/*
 * Unchecked exception carrying a message and, optionally, the underlying cause, so callers need
 * not declare it.
 */
package jp.telvoria.bean;

/**
 * Bean のプロパティへのアクセスに失敗したことを示す例外
 *
 */
public class BeanAccessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BeanAccessException(String message) {
		super(message);
	}

	public BeanAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
