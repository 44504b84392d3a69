/*
 * Defines a toy language whose only statement is print followed by a variable name, with a
 * Compiler subclass that turns the lines into a name list and an Interpreter that prints each
 * variable's value. The test compiles from a file path in a given charset, runs the result, and
 * checks the errors from both stages, including the line prefix a compile error message receives.
 */
package jp.telvoria.interpreter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompilerTest {

	/** 「print 名前」の行だけを持つ小さな言語の中間コード */
	static final class Program implements MiddleExpressions {
		final List<String> names = new ArrayList<>();
	}

	static final class PrintCompiler extends Compiler {
		@Override
		public MiddleExpressions compile(Reader reader) throws IOException, CompileException {
			Program program = new Program();
			BufferedReader in = new BufferedReader(reader);
			int line = 0;
			for (String s; (s = in.readLine()) != null;) {
				line++;
				// The line count is raised before the check so the error names the offending line,
				// counting from 1.
				if (!s.startsWith("print ")) {
					throw new CompileException("unknown statement: " + s, line);
				}
				// Six characters drop the "print " prefix, leaving the name.
				program.names.add(s.substring(6));
			}
			return program;
		}
	}

	static final class PrintInterpreter implements Interpreter {
		@Override
		public void exec(MiddleExpressions midExs, PrintWriter out, Map<String, Object> variables) throws InterpretException {
			for (String name : ((Program) midExs).names) {
				// containsKey tells a missing variable apart from one mapped to null, which would
				// print "null".
				if (!variables.containsKey(name)) {
					throw new InterpretException("undefined: " + name);
				}
				out.println(variables.get(name));
			}
		}
	}

	@TempDir
	Path dir;

	@Test
	void compilesFileAndRunsIt() throws Exception {
		Path source = dir.resolve("a.txt");
		// Written in Shift_JIS so the bytes match the charset passed to compile.
		Files.write(source, "print name\nprint age\n".getBytes(Charset.forName("Shift_JIS")));
		MiddleExpressions program = new PrintCompiler().compile(source.toString(), "Shift_JIS");

		Map<String, Object> variables = new HashMap<>();
		variables.put("name", "山田");
		variables.put("age", 20);
		StringWriter out = new StringWriter();
		new PrintInterpreter().exec(program, new PrintWriter(out, true), variables);
		assertEquals("山田" + System.lineSeparator() + "20" + System.lineSeparator(), out.toString());

		variables.remove("age");
		assertThrows(InterpretException.class, () -> new PrintInterpreter().exec(program, new PrintWriter(new StringWriter()), variables));

		Files.writeString(dir.resolve("b.txt"), "print name\nbad\n");
		CompileException e = assertThrows(CompileException.class, () -> new PrintCompiler().compile(dir.resolve("b.txt").toString(), "UTF-8"));
		assertEquals("Line 2: unknown statement: bad", e.getMessage());
	}
}
