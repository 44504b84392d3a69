/*
 * Sends mail through Smtp to an in-process GreenMail SMTP server and inspects what arrives. The
 * cases are ISO-2022-JP encoding of Japanese headers and body, the multipart layouts
 * HtmlMailBuilder builds from text, HTML and attachments, and a message written to bytes and read
 * back into a SmtpSession. Each test gets a new server on a dynamic port and a Smtp instance
 * pointed at it.
 */
package jp.telvoria.net.mail;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.activation.DataSource;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

class SmtpTest {

	private GreenMail greenMail;
	private Smtp smtp;

	@BeforeEach
	void start() {
		// dynamicPort lets GreenMail choose a free port instead of a fixed one; the port is read
		// back after start.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		greenMail.start();
		// Host and the server's actual port are passed in; the last two arguments stay null in
		// these tests.
		smtp = new Smtp("127.0.0.1", greenMail.getSmtp().getPort(), "smtp", null, null);
	}

	@AfterEach
	void stop() {
		greenMail.stop();
	}

	/**
	 * GreenMail keeps every received message, and the last one comes from the send just made; with
	 * none received, index -1 throws.
	 */
	private MimeMessage receivedLast() {
		MimeMessage[] messages = greenMail.getReceivedMessages();
		return messages[messages.length - 1];
	}

	@Test
	void sendsJapaneseMail() throws Exception {
		smtp.newSmtpSession().setFrom("from@example.jp", "差出人").setTo("to@example.jp").setSubject("件名です")
				.setBody("本文です").send();

		MimeMessage received = receivedLast();
		assertEquals("件名です", received.getSubject());
		// The raw header must be an RFC 2047 encoded word in ISO-2022-JP, while getSubject returns
		// it decoded.
		assertTrue(received.getHeader("Subject")[0].toLowerCase().startsWith("=?iso-2022-jp?"), received.getHeader("Subject")[0]);
		assertEquals("from@example.jp", MailUtils.getFromAddress(received));
		assertEquals("to@example.jp", MailUtils.getToAddress(received));
		assertTrue(received.getContentType().toLowerCase().contains("iso-2022-jp"), received.getContentType());
		// trim drops any line ending added in transport.
		assertEquals("本文です", received.getContent().toString().trim());
	}

	@Test
	void buildsAndReadsMessages() throws Exception {
		DataSource attachment = new ByteArrayDataSource("添付".getBytes("UTF-8"), "text/plain");

		// テキストと HTML
		SmtpSession alt = smtp.newSmtpSession().setFrom("a@example.jp").setTo("b@example.jp").setSubject("html");
		HtmlMailBuilder builder = new HtmlMailBuilder();
		builder.setText("テキスト");
		builder.setHtml("<p>エイチティーエムエル</p>", "UTF-8");
		// exec fills the message; with text and HTML it is a multipart/alternative with the text
		// part first.
		builder.exec(alt.getMessage());
		alt.send();
		Multipart multipart = (Multipart) receivedLast().getContent();
		assertTrue(multipart.getContentType().startsWith("multipart/alternative"), multipart.getContentType());
		assertEquals("テキスト", multipart.getBodyPart(0).getContent().toString().trim());
		assertEquals("<p>エイチティーエムエル</p>", multipart.getBodyPart(1).getContent().toString().trim());

		// テキスト、HTML と添付
		SmtpSession mixed = smtp.newSmtpSession().setFrom("a@example.jp").setTo("b@example.jp").setSubject("mixed");
		// The same builder gets an attachment as well, which puts the alternative part inside
		// multipart/mixed next to the attachment, two parts in all.
		builder.setAttachmentSources(List.of(attachment));
		builder.exec(mixed.getMessage());
		mixed.send();
		multipart = (Multipart) receivedLast().getContent();
		assertTrue(multipart.getContentType().startsWith("multipart/mixed"), multipart.getContentType());
		assertEquals(2, multipart.getCount());
		assertTrue(((Multipart) multipart.getBodyPart(0).getContent()).getContentType().startsWith("multipart/alternative"));

		// テキストと添付 (HTML なし)
		SmtpSession textOnly = smtp.newSmtpSession().setFrom("a@example.jp").setTo("b@example.jp").setSubject("text");
		HtmlMailBuilder textBuilder = new HtmlMailBuilder();
		textBuilder.setText("テキストのみ");
		// Without HTML the text part sits directly beside the attachment, not inside an
		// alternative part.
		textBuilder.setAttachmentSources(List.of(attachment));
		textBuilder.exec(textOnly.getMessage());
		textOnly.send();
		multipart = (Multipart) receivedLast().getContent();
		assertEquals(2, multipart.getCount());
		assertEquals("テキストのみ", multipart.getBodyPart(0).getContent().toString().trim());
		assertEquals("添付", new String(multipart.getBodyPart(1).getInputStream().readAllBytes(), "UTF-8"));
		// With related mode on, the text-only message still has two parts; it is not sent, only
		// its content is inspected.
		textBuilder.setUseRelated(true);
		SmtpSession related = smtp.newSmtpSession().setFrom("a@example.jp").setTo("b@example.jp").setSubject("related");
		textBuilder.exec(related.getMessage());
		assertEquals(2, ((Multipart) related.getMessage().getContent()).getCount());

		// 簡易メッセージをバイト列にして読み戻す
		Session session = smtp.newSmtpSession().getSession();
		CustomSmtpMessage simple = MailUtils.createSimpleMessage(session, "a@example.jp", "b@example.jp", "簡易", "簡易本文");
		String messageId = simple.getMessageID();
		// The Message-ID is 8 hex digits, a dot, 16 hex digits and the sender's domain, in angle
		// brackets.
		assertTrue(messageId.matches("<[0-9a-f]{8}\\.[0-9a-f]{16}@example\\.jp>"), messageId);
		// saveChanges must keep this Message-ID rather than generate a new one.
		simple.saveChanges();
		assertEquals(messageId, simple.getMessageID());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		simple.writeTo(bytes);

		SmtpSession read = smtp.newSmtpSession();
		// read parses the written bytes back, decoding subject, addresses, body and Message-ID.
		read.read(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("簡易", read.getSubject());
		assertEquals("b@example.jp", read.getTo());
		assertEquals("a@example.jp", read.getFrom().toString());
		assertEquals("簡易本文", read.getBody());
		assertEquals(messageId, read.getMessage().getMessageID());

		// Encoding turns + and @ into = followed by their lowercase hex codes 2b and 40, and
		// decoding reverses it.
		assertEquals("user=2btag=40x", MailUtils.encodeLocalPart("user+tag@x"));
		assertEquals("user+tag@x", MailUtils.decodeLocalPart("user=2btag=40x"));
	}
}
