package jp.telvoria.xml.dom;

/**
 * 種別。
 */
public enum NodeType {
	/** ドキュメント */
	DOCUMENT,

	/** 開始タグ */
	OPEN,

	/** 閉じタグ */
	CLOSE,

	/** 単独(開始タグ兼閉じタグ)、または子を持たないタグ */
	SIMPLE,

	/** 特殊タグ */
	SPECIAL_TAG,

	/** コメント */
	COMMENT,

	/** テキスト */
	TEXT,

	/** XML個別設定 */
	XML,

}
