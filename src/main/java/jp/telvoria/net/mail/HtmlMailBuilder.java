/*
 * Builds the MIME structure of a mail message from plain text, HTML and attachment data sources.
 * exec nests multiparts according to what content is present and the useMixed and useRelated
 * flags. Each step moves an insertion point deeper, and content goes into whichever part is
 * current. The part that received the attachments stays in forAttachment after exec, so a caller
 * can add further parts there.
 */
package jp.telvoria.net.mail;

import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * HTMLメール形式のデータをセットアップするビルダクラスです.
 */
public class HtmlMailBuilder {
	private String text;
	private String textCharset;
	private String textTransferEncoding;

	private String html;
	private String htmlCharset;
	private String htmlTransferEncoding;

	private boolean useMixed = false;
	private boolean useRelated = false;
	private List<DataSource> attachmentSources;

	/**
	 * This is set on every exec call. It is null when neither a mixed nor a related multipart was
	 * created.
	 */
	private Multipart forAttachment;

	public void setText(String text) {
		setText(text, "iso-2022-jp", "7bit");
	}

	public void setText(String text, String textCharset, String textTransferEncoding) {
		// A newline is added when the last character is neither CR nor LF, so "abc" becomes
		// "abc\n". An empty string is left unchanged, and null leaves the text absent.
		if (text!=null && text.length()>0) {
			char c = text.charAt(text.length()-1);
			if (c!='\r' && c!='\n') {
				text += "\n";
			}
		}
		this.text = text;
		this.textCharset = textCharset;
		this.textTransferEncoding = textTransferEncoding;
	}

	public void setHtml(String html, String htmlCharset) {
		setHtml(html, htmlCharset, "quoted-printable");
	}

	public void setHtml(String html, String htmlCharset, String htmlTransferEncoding) {
		if (html!=null && html.length()>0) {
			char c = html.charAt(html.length()-1);
			if (c!='\r' && c!='\n') {
				html += "\n";
			}
		}
		this.html = html;
		this.htmlCharset = htmlCharset;
		this.htmlTransferEncoding = htmlTransferEncoding;
	}

	public void exec(Message message) throws MessagingException {
		Object part;
		boolean hasText = (text!=null);
		boolean hasHtml = (html!=null);
		boolean hasAttachment = (attachmentSources!=null && attachmentSources.size()>0);

		boolean useMixedCurrent = useMixed;
		// Attachments force a mixed wrapper unless a related multipart will hold them. That
		// happens only when useRelated is set and HTML exists, for example HTML plus attachments
		// with useRelated gives no mixed part.
		if (hasAttachment && !useMixed && !(useRelated && hasHtml)) { // related は HTML があるときだけ使う
			useMixedCurrent = true;
		}

		part = message;
		forAttachment = null;
		if (useMixedCurrent) {
			forAttachment = new MimeMultipart();
			part = append(part, forAttachment);
		}

		// With text but no HTML, the text goes directly into the current part: the message itself,
		// or the mixed multipart.
		if (hasText && !hasHtml) {
			appendContent(part, text, "text/plain; charset=\""+textCharset+"\"", textTransferEncoding);
		}

		// A related multipart replaces any mixed part as the attachment target. With both flags
		// set, the attachments sit beside the body inside related, and mixed holds only related.
		if (useRelated && hasHtml) {
			forAttachment = new MimeMultipart("related");
			part = append(part, forAttachment);
		}

		// Text plus HTML produces an alternative multipart with text/plain first and the HTML
		// appended after it.
		if (hasText && hasHtml) {
			part = append(part, new MimeMultipart("alternative"));
			appendContent(part, text, "text/plain; charset=\""+textCharset+"\"", textTransferEncoding);
		}

		if (hasHtml) appendContent(part, html, "text/html; charset=\""+htmlCharset+"\"", htmlTransferEncoding);

		// If no attachments are given, forAttachment is not used here.
		if (hasAttachment) {
			for (DataSource ds : attachmentSources) {
				BodyPart p = new MimeBodyPart();
				p.setDataHandler(new DataHandler(ds));
				forAttachment.addBodyPart(p);
			}
		}
	}

	/**
	 * A Message receives the content and header directly. A Multipart gets a new MimeBodyPart
	 * carrying them instead.
	 */
	private static void appendContent(Object part, String content, String contentType, String contentTransferEncoding) throws MessagingException {
		if (part instanceof javax.mail.Message) {
			javax.mail.Message m = (javax.mail.Message) part;
			m.setContent(content, contentType);
			m.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		}
		else {
			Multipart parent = (Multipart) part;
			BodyPart bodyPart = new MimeBodyPart();
			bodyPart.setContent(content, contentType);
			bodyPart.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
			parent.addBodyPart(bodyPart);
		}
	}

	/**
	 * The new multipart is returned so that the caller uses it as the next insertion point.
	 */
	private static Object append(Object part, Multipart mp) throws MessagingException {
		if (part instanceof javax.mail.Message) {
			javax.mail.Message m = (javax.mail.Message) part;
			m.setContent(mp);
		}
		else {
			Multipart parent = (Multipart) part;
			BodyPart bodyPart = new MimeBodyPart();
			bodyPart.setContent(mp);
			parent.addBodyPart(bodyPart);
		}
		return mp;
	}

	/* getter, setters */

	public String getText() {
		return text;
	}

	public String getTextCharset() {
		return textCharset;
	}

	public String getTextTransferEncoding() {
		return textTransferEncoding;
	}

	public String getHtml() {
		return html;
	}

	public String getHtmlCharset() {
		return htmlCharset;
	}

	public String getHtmlTransferEncoding() {
		return htmlTransferEncoding;
	}

	public boolean isUseMixed() {
		return useMixed;
	}

	public boolean isUseRelated() {
		return useRelated;
	}

	public List<DataSource> getAttachmentSources() {
		return attachmentSources;
	}

	public Multipart getPartForAttachment() {
		return forAttachment;
	}

	public void setUseMixed(boolean useMixed) {
		this.useMixed = useMixed;
	}

	public void setUseRelated(boolean useRelated) {
		this.useRelated = useRelated;
	}

	public void setAttachmentSources(List<DataSource> attachmentSources) {
		this.attachmentSources = attachmentSources;
	}
}
