package jp.telvoria.interpreter;

import java.io.PrintWriter;
import java.util.Map;

/**
 * インタプリタ
 *
 */
public interface Interpreter {
	/**
	 * 中間コードを実行する。
	 * @param midExs 中間コード
	 * @param out 出力先
	 * @param variables 変数
	 */
	void exec(MiddleExpressions midExs, PrintWriter out, Map<String, Object> variables) throws InterpretException;
}
