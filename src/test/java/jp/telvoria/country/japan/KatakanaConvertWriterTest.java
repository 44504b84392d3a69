/*
 * Runs text through KatakanaConvertWriter in each Mode, closing the writer via try-with-resources
 * before reading the StringWriter, and checks that voicing marks merge or split while other
 * characters pass through.
 */
package jp.telvoria.country.japan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import jp.telvoria.country.japan.KatakanaConvertWriter.Mode;

class KatakanaConvertWriterTest {

	private static String convert(String s, Mode mode) throws IOException {
		StringWriter out = new StringWriter();
		try (KatakanaConvertWriter writer = new KatakanaConvertWriter(out, mode)) {
			writer.write(s);
		}
		return out.toString();
	}

	@Test
	void convertsBothWays() throws IOException {
		assertEquals("ｶﾞｯｺｳ､ﾊﾟｰﾃｨｰ｡abc漢字", convert("ガッコウ、パーティー。abc漢字", Mode.TO_HANKAKU));
		assertEquals("ガッコウ、パーティー。abc漢字", convert("ｶﾞｯｺｳ､ﾊﾟｰﾃｨｰ｡abc漢字", Mode.TO_ZENKAKU));
		assertEquals("｢ｳﾞ｣･ｦﾝ", convert("「ヴ」・ヲン", Mode.TO_HANKAKU));
		assertEquals("「ア」・ヲン", convert("｢ｱ｣･ｦﾝ", Mode.TO_ZENKAKU));
		assertEquals("ヴァイオリン", convert("ｳﾞｧｲｵﾘﾝ", Mode.TO_ZENKAKU));
		// A mark with no base that can take it stays a standalone full-width mark: at the start,
		// after a, after ア, and ﾟ after ガ.
		assertEquals("゛a゛ア゛ガ゜", convert("ﾞaﾞｱﾞｶﾞﾟ", Mode.TO_ZENKAKU));
	}
}
