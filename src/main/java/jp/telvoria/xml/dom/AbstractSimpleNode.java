/*
 * Writes a node entirely through its open tag using toTagText; the final close tag writes nothing.
 */
package jp.telvoria.xml.dom;

public abstract class AbstractSimpleNode extends NodeImpl {
	private static final long serialVersionUID = 1L;

	@Override
	public void writeOpenTag(StringBuilder sb) {
		sb.append(toTagText());
	}

	@Override
	public final void writeCloseTag(StringBuilder sb) {
	}
}
