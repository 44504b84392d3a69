/*
 * Runs a shell command in / with an added environment variable and checks that its output reaches
 * the writer and its exit status is returned.
 */
package jp.telvoria.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProcessRunnerTest {

	@Test
	void runsProcessAndReturnsExitCode() throws Exception {
		StringWriter out = new StringWriter();
		int code = ProcessRunner.executeProcess(new PrintWriter(out, true), List.of("sh", "-c", "pwd; echo $GREETING; exit 3"),
				new File("/"), Map.of("GREETING", "こんにちは"));
		assertEquals(3, code);
		assertEquals("/\nこんにちは\n", out.toString().replace(System.lineSeparator(), "\n"));
	}
}
