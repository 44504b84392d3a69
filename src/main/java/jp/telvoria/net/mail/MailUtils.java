/*
 * Static helpers for mail: a reversible '='-escape for address local parts, CR/LF normalization,
 * address and domain extraction, simple ISO-2022-JP message creation, and Message-ID generation.
 * createMessageID(MimeMessage) gets its host from getHostname. That method prefers the domain of
 * the first From address and falls back to the local host name, putting square brackets around it
 * when it looks like an IP literal.
 */
package jp.telvoria.net.mail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import jp.telvoria.text.HexFormatUtils;

/**
 * e-mail操作関連のユーティリティです.
 */
public final class MailUtils {
	private MailUtils() {}

	/**
	 * 文字列をメールアドレスのローカルパートとするためにエンコードします.
	 */
	public static String encodeLocalPart(String s) {
		StringBuffer sb = new StringBuffer();
		int len = s.length();
		for (int i=0; i < len; i++) {
			char c = s.charAt(i);
			// Each character is escaped as '=' followed by its code, formatted by HexFormatUtils
			// with width 2. For example, a space (code 32) is written after '='.
			if (needEncode(c)) {
				sb.append('=');
				int v = c;
				sb.append(HexFormatUtils.format(v, 2));
			}
			else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * This covers every code up to ',' (controls, space and !"#$%&'()*+,) and ':' through '@'. '='
	 * is included, so an escaped '=' never appears literally and decoding is unambiguous.
	 */
	private static boolean needEncode(char c) {
		if (c<=',' || (c>=':' && c<='@'))
			return true;
		else
			return false;
	}

	private static boolean needDecode(char c) {
		if (c=='=')
			return true;
		else
			return false;
	}

	/**
	 * 文字列をメールアドレスのローカルパートとしてデコードします.
	 */
	public static String decodeLocalPart(String s) {
		StringBuffer sb = new StringBuffer();
		int len = s.length();
		for (int i=0; i < len; i++) {
			char c = s.charAt(i);
			// The two characters after '=' are parsed as hex, so "=20" becomes code 32, a space. A
			// '=' with fewer than two characters after it throws StringIndexOutOfBoundsException.
			if (needDecode(c)) {
				char c1 = s.charAt(i+1);
				char c2 = s.charAt(i+2);
				i += 2;
				String hex = ""+c1+c2;
				int v = Integer.parseInt(hex, 16);
				sb.append((char)v);
			}
			else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * CR/LFをCRLFに統一します.
	 */
	public static String trimCRLF(String s) {
		StringBuilder sb = new StringBuilder();
		int len = s.length();
		for (int i=0; i < len; i++) {
			char c = s.charAt(i);
			// Every CR is dropped and every LF becomes CRLF. "a\r\nb" stays the same, "a\nb"
			// becomes "a\r\nb", and "a\rb" becomes "ab".
			if (c=='\r') {
				//CR+LF --> CRLF
				//単独CR --> 無視
			}
			else if (c=='\n') {
				//LF --> CRLF
				sb.append("\r\n");
			}
			else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * メールアドレスのドメイン文字列を返します.
	 *
	 * @param mailAddress メールアドレス
	 */
	public static String getDomain(String mailAddress) {
		// The domain is taken from the first '@'. getHostname uses the last '@' instead.
		int index = mailAddress.indexOf('@');
		if (index==-1)
			return null;
		String domain = mailAddress.substring(index+1);
		return domain;
	}

	/**
	 * 簡易なメッセージを生成します.
	 */
	public static CustomSmtpMessage createSimpleMessage(Session session, String from, String to, String subject, String body) throws AddressException, MessagingException, UnknownHostException {
		CustomSmtpMessage message = new CustomSmtpMessage(session);
		message.setFrom(new InternetAddress(from));
		message.addRecipient(MimeMessage.RecipientType.TO, new InternetAddress(to));
		try {
			// The subject is B-encoded in ISO-2022-JP. An unsupported charset is rethrown
			// unchecked.
			message.setSubject(MimeUtility.encodeText(subject, "iso-2022-jp", "B"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("エラー", e);
		}
		message.setText(body, "iso-2022-jp");
		message.addHeader("Content-Transfer-Encoding", "7bit");
		message.createMessageID();
		return message;
	}

	/**
	 * メールデータを文字列にします.
	 */
	public static String toString(MimeMessage message) throws IOException, MessagingException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		{
			message.writeTo(bout);
		}
		byte[] byteArray = bout.toByteArray();
		// The bytes are decoded with the platform default charset.
		return new String(byteArray);
	}

	/**
	 * メッセージIDを生成します.
	 * 送信元ドメインなどから Message-ID を生成します.
	 */
	public static String createMessageID(MimeMessage message) throws MessagingException, UnknownHostException {
		String hostname = getHostname(message);
		return createMessageID(hostname);
	}

	/**
	 * メッセージIDを生成します.
	 * ホスト名などから Message-ID を生成します.
	 */
	public static String createMessageID(String hostname) throws MessagingException, UnknownHostException {
		StringBuilder s = new StringBuilder();
		s.append('<');
		// The first field is the hash code of the new StringBuilder, followed by the current time
		// formatted with width 16 and then '@' and the host.
		s.append(HexFormatUtils.format(s.hashCode(), 8));
		s.append('.').append(HexFormatUtils.format(System.currentTimeMillis(), 16));
		s.append('@').append(hostname);
		s.append('>');
		String messageID = s.toString();
		return messageID;
	}

	/**
	 * メッセージのホスト名を返します.
	 */
	public static String getHostname(MimeMessage message) throws MessagingException, UnknownHostException {
		//fromのフルアドレス
		Address[] from = message.getFrom();
		if (from!=null && from.length>0) {
			InternetAddress internetAddress = (InternetAddress) from[0];
			String address = internetAddress.getAddress();
			if (address!=null) {
				//ホスト名
				int index = address.lastIndexOf('@');
				// If the address has no '@', lastIndexOf returns -1 and the whole address is
				// returned.
				String domain = address.substring(index+1);
				return domain;
			}
		}

		String hostName = null;
		InetAddress localHost = InetAddress.getLocalHost();
		if (localHost!=null) {
			hostName = localHost.getHostName();
			if (hostName==null) {
				hostName = localHost.getHostAddress();
			}
		}
		// Without a local host name, a fixed placeholder domain is used. A name that is an IP
		// literal is put in square brackets.
		if (hostName==null) {
			return "localhost.localdomain";
		}
		else if (isInetAddressLiteral(hostName)) {
			//IPアドレス文字列だった場合、'['+']'を付加する
			return '[' + hostName + ']';
		}
		else {
			return hostName;
		}
	}

	/**
	 * hostNameがIPアドレス文字列かどうか判別します.
	 */
	private static boolean isInetAddressLiteral(String addr) {
		boolean sawHex = false;
		boolean sawColon = false;

		for (int i = 0; i < addr.length(); i++) {
			char c = addr.charAt(i);

			if ((c >= '0' && c <= '9') || c == '.') {
				continue;
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sawHex = true;
				continue;
			} else if (c == ':') {
				sawColon = true;
				continue;
			} else
				return false;
		}

		return !sawHex || sawColon;
	}

	/**
	 * メールアドレスを取得します.
	 */
	public static String getFromAddress(MimeMessage message) throws MessagingException {
		// This returns the address of the first From entry only, or null when the array is empty.
		for (Address address : message.getFrom()) {
			InternetAddress internetAddress = (InternetAddress) address;
			String addressText = internetAddress.getAddress();
			return addressText;
		}
		return null;
	}

	/**
	 * 行き先メールアドレスを取得します.
	 */
	public static String getToAddress(MimeMessage message) throws MessagingException {
		// getRecipients gives null when there is no To header, and this method returns null in
		// that case as well.
		Address[] recipients = message.getRecipients(MimeMessage.RecipientType.TO);
		if (recipients == null) {
			return null;
		}
		for (Address address : recipients) {
			InternetAddress internetAddress = (InternetAddress) address;
			String addressText = internetAddress.getAddress();
			return addressText;
		}
		return null;
	}

	/**
	 * 行き先メールアドレスすべてを取得します.
	 */
	public static List<String> getAllRecipients(MimeMessage message) throws MessagingException {
		List<String> result = new ArrayList<String>();
		// Every recipient type is included. The result is an empty list, not null, when there are
		// no recipients.
		Address[] recipients = message.getAllRecipients();
		if (recipients == null) {
			return result;
		}
		for (Address address : recipients) {
			InternetAddress internetAddress = (InternetAddress) address;
			String addressText = internetAddress.getAddress();
			result.add(addressText);
		}
		return result;
	}
}
