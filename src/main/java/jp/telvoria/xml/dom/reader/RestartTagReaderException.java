/*
 * Unchecked exception that carries a text string; no message is passed to the superclass.
 */
package jp.telvoria.xml.dom.reader;

public class RestartTagReaderException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private final String text;

	public RestartTagReaderException(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
