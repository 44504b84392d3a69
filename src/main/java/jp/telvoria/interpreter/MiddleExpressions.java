package jp.telvoria.interpreter;

/**
 * 中間コードのタグインタフェース
 * コンパイラ⇔インタプリタの中間コードの具体的な型は、
 * コンパイラ⇔インタプリタの組のみが知る。
 *
 */
public interface MiddleExpressions {

}
