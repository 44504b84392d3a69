package jp.telvoria.web.cache;

/**
 * キャッシュ戦略。
 */
public enum CacheStrategy {
  DEFAULT, // キャッシュ制御ヘッダーに従う
  FORCE // 常にキャッシュする
}
