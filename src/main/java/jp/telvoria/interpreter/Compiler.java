/*
 * Compiles source text into MiddleExpressions: the filename overload opens the file, the stream
 * overload decodes it with the named charset, and subclasses implement compile(Reader).
 */
package jp.telvoria.interpreter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * コンパイラ
 */
public abstract class Compiler {
	public MiddleExpressions compile(String filename, String charset) throws IOException, CompileException {
		InputStream is = new FileInputStream(filename);

		try {
			return compile(is, charset);

		} finally {
			// Closes the file whether compile returns or throws.
			is.close();
		}
	}
	public MiddleExpressions compile(InputStream in, String charset) throws IOException, CompileException {
		Reader reader = new InputStreamReader(in, charset);

		return compile(reader);
	}
	public abstract MiddleExpressions compile(Reader reader) throws IOException, CompileException;
}
