/*
 * Exception for a failed compilation; one constructor prefixes the message with "Line n: ", the
 * other wraps a nested failure.
 */
package jp.telvoria.interpreter;

/**
 * コンパイルに失敗したときにスローされる例外
 *
 */
public class CompileException extends Exception {
	private static final long serialVersionUID = 1L;

	public CompileException(String message, int line) {
		super("Line " + line + ": " + message);
	}

	public CompileException(String message, CompileException e) {
		super(message, e);
	}
}
