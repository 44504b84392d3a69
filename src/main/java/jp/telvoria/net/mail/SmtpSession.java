/*
 * Builds one outgoing MIME message on a session from Smtp and sends it, or loads a message from a
 * stream for inspection. Setters modify the message field and return this for chaining. The TO
 * address is also kept in a string field. send works in two modes. Without an open transport it
 * opens, sends and closes in one call. After an explicit open, it reuses that connection until
 * close. Subject, display names and body text are encoded as ISO-2022-JP.
 */
package jp.telvoria.net.mail;

import com.sun.mail.smtp.SMTPMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SMTP用のMessageを生成し格納するクラスです.<br>
 * 新規送信メールのためのMIMEメッセージを格納します.
 */
public class SmtpSession {
	private static final Logger logger = LogManager.getLogger();
	private static final String CHARSET = "iso-2022-jp";
	private final Smtp smtp;
	private final Session session;
	/**
	 * Not final because read and clear replace it with a new message.
	 */
	private SMTPMessage message;
	private Transport transport;
	/** com.sun.mail.smtp.SMTPMessageには getTo() などがないのでここに記録する */
	private String to;

	public SmtpSession(Smtp smtp, Session session) throws MessagingException {
		this.smtp = smtp;
		this.session = session;

		message = new SMTPMessage(session);
		// The sent date is fixed when the session object is created, not at send time. A message
		// made by clear has none.
		message.setSentDate(new Date());
	}

	public void open() throws MessagingException {
		transport = smtp.openTransport(session);
	}

	public SmtpSession setSubject(String subject) throws MessagingException {
		message.setSubject(subject, CHARSET);
		return this;
	}

	public SmtpSession setFrom(String mailFrom) throws MessagingException {
		message.setFrom(new InternetAddress(mailFrom));
		return this;
	}

	public SmtpSession setFrom(InternetAddress address) throws MessagingException {
		message.setFrom(address);
		return this;
	}

	public SmtpSession setFrom(String mailFrom, String comment) throws MessagingException {
		try {
			// The display name is encoded in CHARSET. The checked encoding error is rethrown
			// unchecked so the method keeps the MessagingException signature.
			message.setFrom(new InternetAddress(mailFrom, comment, CHARSET));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Throws when no transport is open, so a second close, or a close without open, fails.
	 */
	public void close() throws MessagingException {
		if (transport != null) {
			transport.close();
			logger.info("メールサーバへの接続終了");
			transport = null;
		} else {
			throw new MessagingException("smtp connection has already closed");
		}
	}

	public SmtpSession setEnvelopeFrom(String envelopeFrom) {
		message.setEnvelopeFrom(envelopeFrom);
		return this;
	}

	public SmtpSession setTo(String email) throws MessagingException {
		// setRecipient replaces every existing TO address with this one.
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
		to = email;
		return this;
	}

	public SmtpSession setTo(String email, String comment) throws MessagingException {
		try {
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(email, comment, CHARSET));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		to = email;
		return this;
	}

	public SmtpSession setTo(InternetAddress address) throws MessagingException {
		message.setRecipient(Message.RecipientType.TO, address);
		to = address.getAddress();
		return this;
	}

	public SmtpSession setBody(String body) throws MessagingException {
		message.setText(body, CHARSET);
		// Forced to 7bit, which matches ISO-2022-JP, as that encoding uses only 7-bit bytes.
		message.setHeader("Content-Transfer-Encoding", "7bit");
		return this;
	}

	public void send() throws MessagingException {
		// One-shot mode: opens a connection, sends to every recipient, and closes in finally, so
		// the connection is released even when sending fails.
		if (transport == null) {
			open();
			Address[] allRecipients = message.getAllRecipients();
			try {
				transport.sendMessage(message, allRecipients);
			} catch (MessagingException e) {
				StringBuilder sb = new StringBuilder();
				sb.append("メール送信失敗");
				sb.append("\n").append("smtpHost: ").append(smtp.getHost());
				sb.append("\n").append("subject: ").append(message.getSubject());
				// The wrapped error lists the host, subject, first From address and every
				// recipient for diagnosis.
				sb.append("\n").append("from: ").append(message.getFrom()[0]);
				sb.append("\n").append("to:");
				for (Address address : allRecipients) {
					sb.append("\n\t").append(address);
				}
				throw new MessagingException(sb.toString(), e);
			} finally {
				close();
			}
		} else {
			// Uses a connection opened earlier by the caller, which stays open for further sends
			// until close is called.
			transport.sendMessage(message, message.getAllRecipients());
		}
	}

	public String getTo() {
		return to;
	}

	public Session getSession() {
		return session;
	}

	public SMTPMessage getMessage() {
		return message;
	}

	public void read(InputStream is) throws MessagingException {
		MimeMessage mimeMessage = new MimeMessage(session, is);
		message = new SMTPMessage(mimeMessage);

		// Only the first TO entry is kept, in its toString form, which can include a display name.
		// The setTo methods store the bare address instead.
		Address[] recipients = message.getRecipients(Message.RecipientType.TO);
		if (recipients == null) {
			to = null;
		} else {
			//1つしかないものと決め打ち
			Address address = recipients[0];
			to = address.toString();
		}
	}

	public String getSubject() throws MessagingException {
		return message.getSubject();
	}

	public Address getFrom() throws MessagingException {
		//1つしかないものと決め打ち
		return message.getFrom()[0];
	}

	public String getBody() throws IOException, MessagingException {
		return message.getContent().toString();
	}

	public void clear() {
		// Keeps the session but drops all headers and the sent date. The to field is not reset, so
		// getTo still returns the last address.
		message = new SMTPMessage(session);
	}
}
