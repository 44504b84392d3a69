/*
 * Converts single katakana characters between full-width and half-width forms using index-aligned
 * lookup strings: position i of ZENKAKU matches the character U+FF61 + i, and full-width letters
 * with voicing marks split into their base letter plus a half-width mark.
 */
package jp.telvoria.country.japan;

/**
 * 全角カタカナと半角カタカナを1文字ずつ変換します。
 */
public final class KatakanaConverter {

	/** 半角カタカナ U+FF61～U+FF9F に順に対応する全角文字 */
	private static final String ZENKAKU = "。「」、・ヲァィゥェォャュョッー"
			+ "アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜";

	private static final char HANKAKU_FIRST = '\uFF61';

	private static final char HANKAKU_LAST = '\uFF9F';

	/** 濁点つきの全角カタカナと、その元の文字 */
	private static final String DAKUTEN = "ガギグゲゴザジズゼゾダヂヅデドバビブベボヴ";

	/**
	 * Index-aligned with DAKUTEN: each position holds that letter without its voicing mark;
	 * HANDAKUTEN_BASE pairs with HANDAKUTEN in the same way.
	 */
	static final String DAKUTEN_BASE = "カキクケコサシスセソタチツテトハヒフヘホウ";

	/** 半濁点つきの全角カタカナと、その元の文字 */
	private static final String HANDAKUTEN = "パピプペポ";

	static final String HANDAKUTEN_BASE = "ハヒフヘホ";

	private KatakanaConverter() {
	}

	/**
	 * @return 全角カタカナ、または全角の「、。「」・ー」なら true
	 */
	public static boolean isZenkaku(char c) {
		return (c >= 'ァ' && c <= 'ヶ') || "、。「」・ー".indexOf(c) >= 0;
	}

	/**
	 * @return 半角カタカナ(句読点、濁点・半濁点を含む U+FF61～U+FF9F)なら true
	 */
	public static boolean isHankaku(char c) {
		return c >= HANKAKU_FIRST && c <= HANKAKU_LAST;
	}

	/**
	 * 全角カタカナを半角に変換します。濁点・半濁点つきの文字は2文字になります(ガ→ｶﾞ)。
	 * 半角にない文字はそのまま返します。
	 */
	public static String toHankaku(char c) {
		int i = ZENKAKU.indexOf(c);
		if (i >= 0) {
			// Example: ア sits at index 16 of ZENKAKU, giving U+FF71.
			return String.valueOf((char) (HANKAKU_FIRST + i));
		}
		i = DAKUTEN.indexOf(c);
		if (i >= 0) {
			// ガ is at index 0, so its base カ is converted recursively and ﾞ appended, giving ｶﾞ.
			return toHankaku(DAKUTEN_BASE.charAt(i)) + 'ﾞ';
		}
		i = HANDAKUTEN.indexOf(c);
		if (i >= 0) {
			return toHankaku(HANDAKUTEN_BASE.charAt(i)) + 'ﾟ';
		}
		return String.valueOf(c);
	}

	/**
	 * 半角カタカナ1文字を全角に変換します。
	 */
	public static char toZenkaku(char c) {
		// Only valid for c in U+FF61..U+FF9F; any other value makes charAt throw.
		return ZENKAKU.charAt(c - HANKAKU_FIRST);
	}
}
