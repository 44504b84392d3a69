/*
 * Checked exception carrying a message and, optionally, the cause, so every method that can throw
 * it must declare it.
 */
package jp.telvoria.interpreter;

/**
 * 中間コードの実行に失敗したときにスローされる例外
 *
 */
public class InterpretException extends Exception {
	private static final long serialVersionUID = 1L;

	public InterpretException(String message) {
		super(message);
	}

	public InterpretException(String message, Throwable cause) {
		super(message, cause);
	}
}
