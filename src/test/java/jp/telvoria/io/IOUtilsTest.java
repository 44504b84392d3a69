/*
 * Round-trips text, lines and bytes through the IOUtils file helpers in a temporary directory,
 * then checks buffered stream copying and recursive deletion.
 */
package jp.telvoria.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOUtilsTest {

	@TempDir
	File dir;

	@Test
	void writesReadsAndDeletes() throws IOException {
		File sub = new File(dir, "sub/deeper");
		assertTrue(sub.mkdirs());
		String text = new File(sub, "a.txt").getPath();
		IOUtils.writeText(text, "日本語\nテキスト");
		assertEquals("日本語\nテキスト", IOUtils.readText(text));

		String sjis = new File(sub, "b.txt").getPath();
		// Non-string items are written as their text form, so 2 reads back as "2".
		IOUtils.writeLines(sjis, List.of("一行目", 2), Charset.forName("Shift_JIS"));
		assertEquals(List.of("一行目", "2"), IOUtils.readLines(sjis, Charset.forName("Shift_JIS")));

		IOUtils.write(new File(sub, "c.bin").getPath(), new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, IOUtils.read(new File(sub, "c.bin").getPath()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 5000 bytes through a 1024-byte buffer take several passes, the last one partial at 904
		// bytes.
		IOUtils.copy(new ByteArrayInputStream(new byte[5000]), out, new byte[1024]);
		assertEquals(5000, out.size());

		IOUtils.deleteAll(new File(dir, "sub"));
		assertFalse(new File(dir, "sub").exists());
		// Deleting a path that does not exist throws instead of succeeding silently.
		assertThrows(IOException.class, () -> IOUtils.deleteAll(new File(dir, "none")));
	}
}
