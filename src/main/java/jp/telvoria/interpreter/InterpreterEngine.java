/*
 * Groups a Compiler and an Interpreter so callers obtain both from one engine object.
 */
package jp.telvoria.interpreter;

/**
 * コンパイラ、インタプリタの組
 *
 */
public interface InterpreterEngine {
	Interpreter getInterpreter();
	Compiler getCompiler();
}
