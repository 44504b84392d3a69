/*
 * Customizer view of a Text node that answers isWhitespace by asking the Text passed to its
 * constructor.
 */
package jp.telvoria.xml.dom;

public class TextCustomizer extends NodeCustomizer implements Text {

	private static final long serialVersionUID = 1L;

	public TextCustomizer(Text tag) {
		super(tag);
	}

	@Override
	public boolean isWhitespace() {
		return ((Text) this.getBaseNode()).isWhitespace();
	}

}
