/*
 * Holds SMTP connection settings and produces JavaMail sessions and connected transports from
 * them. The constructor writes host, protocol and, when a user is given, an auth flag into the
 * system properties. Each new Session is built from those properties. newSmtpSession wraps such a
 * session in an SmtpSession, which later calls openTransport to connect with the stored port and
 * credentials.
 */
package jp.telvoria.net.mail;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SMTPメール送信クラスです.<br>
 * 送信の設定情報を保持し、SMTPSessionを構築し、トランスポートを確立します.
 * 1回の通信でのメール送信を行います.
 */
public class Smtp {
	private static final Logger logger = LogManager.getLogger();
	private final String host;
	private final int port;
	private final String protocol;
	private final String authUser;
	private final String authPassword;
	private final Properties props;

	public Smtp(String host) {
		// Port 25, protocol smtp, and null user and password, so no auth flag is written.
		this(host, 25, "smtp", null, null);
	}

	public Smtp(String host, int port, String protocol, String authUser, String authPassword) {
		this.host = host;
		this.port = port;
		this.protocol = protocol;
		this.authUser = authUser;
		this.authPassword = authPassword;

		// System.getProperties returns the JVM-wide object itself, so these keys are shared with
		// every other Smtp instance and every other user of the system properties.
		props = System.getProperties();
		props.put("mail.smtp.host", host);
		props.put("mail.transport.protocol", protocol);
		if (authUser != null) {
			//認証による接続の設定
			props.put("mail.smtps.auth", "true");
		}
	}

	/**
	 * Gmailユーザ用のMail送信を構築する.
	 */
	public static Smtp createForGmail(String authUser, String authPassword) {
		// Port 465 with the smtps protocol, which uses SSL from the start of the connection.
		return new Smtp("smtp.gmail.com", 465, "smtps", authUser, authPassword);
	}

	public String getHost() {
		return host;
	}

	/**
	 * SMTPSessionを新規構築します.
	 */
	public SmtpSession newSmtpSession() throws MessagingException {
		Session session = newSession();
		return new SmtpSession(this, session);
	}

	private Session newSession() {
		return Session.getInstance(props, null);
	}

	public Transport openTransport(Session session) throws MessagingException {
		logger.info("メールサーバへの接続開始: " + host);
		try {
			Transport t = session.getTransport(protocol);
			// Connects with the stored host, port and credentials rather than reading them from
			// the session properties; user and password may be null.
			t.connect(host, port, authUser, authPassword);
			return t;
		} catch (MessagingException e) {
			logger.error("メールサーバへの接続失敗: host=" + host + ", port=" + port + ", protocol=" + protocol, e);
			// Rethrows the same exception after logging, so callers still see the original
			// failure.
			throw e;
		}
	}
}
