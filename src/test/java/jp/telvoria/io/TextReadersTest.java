/*
 * Checks line-oriented readers: ShellTextReader skipping blank and comment lines, LineInputStream
 * splitting bytes on CRLF or LF, ChopCRLFReader turning line ends into LF, and
 * MultiFilesInputStream reading a directory's files in name order.
 */
package jp.telvoria.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextReadersTest {

	@TempDir
	File dir;

	@Test
	void lineAndTextReaders() throws IOException {
		ShellTextReader shell = new ShellTextReader(new StringReader("x\n\n   \n  # comment\nkey = value\n\t\n"));
		assertEquals("x", shell.readLine());
		// Spaces before # still mark a comment, and whitespace-only lines count as blank.
		assertEquals("key = value", shell.readLine());
		assertNull(shell.readLine());
		shell.close();

		LineInputStream lines = new LineInputStream(new ByteArrayInputStream("a\r\nb\nc".getBytes(StandardCharsets.US_ASCII)));
		assertEquals("a", new String(lines.readLine(), StandardCharsets.US_ASCII));
		assertEquals("b", new String(lines.readLine(), StandardCharsets.US_ASCII));
		// The last line needs no terminator; end of input then gives null.
		assertEquals("c", new String(lines.readLine(), StandardCharsets.US_ASCII));
		assertNull(lines.readLine());
		LineInputStream blank = new LineInputStream(new ByteArrayInputStream("a\r\n\r\nb\r\n".getBytes(StandardCharsets.US_ASCII)));
		blank.readLine();
		// An empty line comes back as a zero-length array, not null, with CRLF and LF alike.
		assertArrayEquals(new byte[0], blank.readLine());
		LineInputStream empty = new LineInputStream(new ByteArrayInputStream("a\n\nb".getBytes(StandardCharsets.US_ASCII)));
		empty.readLine();
		assertArrayEquals(new byte[0], empty.readLine());
		assertArrayEquals(new byte[] { 'b' }, empty.readLine());

		ChopCRLFReader chop = new ChopCRLFReader(new StringReader("a\r\nb\rc\n"));
		assertEquals("a\nb\nc\n", IOUtils.readText(chop));
		// Each CR, LF or CRLF becomes one LF, so \r\r gives two line ends and \r\n\r\n gives two,
		// not four.
		assertEquals("a\n\nb\n\nc\n\nd", IOUtils.readText(new ChopCRLFReader(new StringReader("a\n\nb\r\rc\r\n\r\nd"))));

		Files.writeString(new File(dir, "2.txt").toPath(), "second\n");
		Files.writeString(new File(dir, "1.txt").toPath(), "first\n");
		// The subdirectory sorts first but adds no lines.
		new File(dir, "0.sub").mkdir();
		try (MultiFilesInputStream in = MultiFilesInputStream.forDirectory(dir.getPath())) {
			assertEquals(List.of("first", "second"), new ReadLineInputStreamObjectBuilder("UTF-8").build(in));
		}
	}
}
