/*
 * Shared Charset constants resolved once at class load; an unsupported name would abort class
 * initialisation.
 */
package jp.telvoria.util;

import java.nio.charset.Charset;

/**
 * 共通定数
 */
public final class SystemUtils {

	private SystemUtils() {
	}

	public static final Charset UTF8 = Charset.forName("UTF-8");
	public static final Charset EUC_JP = Charset.forName("EUC-JP");
	public static final Charset MS932 = Charset.forName("MS932");

}
