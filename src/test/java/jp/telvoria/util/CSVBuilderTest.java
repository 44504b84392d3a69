/*
 * Checks CSVBuilder's quoting options and that CSVReader reads back what the builder writes,
 * including a custom separator and mixed line ends.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import jp.telvoria.io.CSVReader;

class CSVBuilderTest {

	@Test
	void buildsAndReadsCsvLines() throws IOException {
		CSVBuilder builder = new CSVBuilder();
		String line = builder.build(Arrays.asList("山田", 42, null, "a,b", "c\\d"));
		// Strings are quoted and numbers are not, null leaves an empty field, and a backslash is
		// doubled.
		assertEquals("\"山田\",42,,\"a,b\",\"c\\\\d\"", line);
		assertEquals(List.of("山田", "42", "", "a,b", "c\\d"), CSVReader.parse(line));
		assertEquals(List.of("He said \"はい\"", "x"), CSVReader.parse(new CSVBuilder().build(Arrays.asList("He said \"はい\"", "x"))));

		builder.setAllStringOutput(true);
		builder.setSeparator('\t');
		builder.setSplitCRLF(true);
		// With all-string output, numbers and null are quoted too; split-CRLF joins "a\n  b" into
		// "ab", dropping the break and the indent after it.
		assertEquals("\"1\"\t\"\"\t\"ab\"", builder.build(Arrays.asList(1, null, "a\n  b")));

		// The reader accepts both CRLF and LF line ends and returns null after the last line.
		CSVReader reader = new CSVReader(new StringReader("a;b\r\n\"x;y\";z\n"), ';');
		assertEquals(List.of("a", "b"), reader.getCSV());
		assertEquals(List.of("x;y", "z"), reader.getCSV());
		assertNull(reader.getCSV());
		reader.close();
	}
}
