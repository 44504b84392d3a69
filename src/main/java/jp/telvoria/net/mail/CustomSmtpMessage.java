/*
 * Extends SMTPMessage so that a Message-ID chosen beforehand is kept. JavaMail's header update
 * step is overridden so it only generates an ID when the header is absent. Callers can set the
 * header directly, or derive one through MailUtils from this message.
 */
package jp.telvoria.net.mail;

import com.sun.mail.smtp.SMTPMessage;

import java.io.InputStream;
import java.net.UnknownHostException;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * SMTPMessageのカスタマイズ版です.
 */
public class CustomSmtpMessage extends SMTPMessage {
	public CustomSmtpMessage(MimeMessage source) throws MessagingException {
		super(source);
	}

	public CustomSmtpMessage(Session session, InputStream is) throws MessagingException {
		super(session, is);
	}

	public CustomSmtpMessage(Session session) {
		super(session);
	}

	/**
	 * SMTPMessage#updateMessageID()のオーバライドメソッドです.
	 */
	@Override
	protected void updateMessageID() throws MessagingException {
		// JavaMail runs this when headers are updated before sending. Skipping the parent call
		// when a value already exists keeps an explicit ID instead of overwriting it.
		String messageID = getMessageID();
		//Message-ID が未設定の場合のみ生成する
		if (messageID==null)
			super.updateMessageID();
	}

	public void setMessageID(String messageID) throws MessagingException {
		setHeader("Message-ID", messageID);
	}

	/**
	 * 送信元ドメインなどから Message-ID を設定します.
	 */
	public void createMessageID() throws MessagingException, UnknownHostException {
		String messageID = MailUtils.createMessageID(this);
		this.setMessageID(messageID);
	}
}
