package jp.telvoria.xml.dom;

import java.util.List;
import java.util.Set;

/**
 * タグ要素。
 * タグの属性の取得のみを行う。
 */
public interface Tag extends Node {
	/**
	 * 属性名の一覧を取得する。
	 *
	 * @return 属性名のセット。順は保証されない。
	 */
	Set<String> getAttributeNames();

	/**
	 * 属性値を取得する。
	 * 指定の属性が設定されていない場合は、nullを返す。
	 *
	 * @param key 属性名
	 * @return 属性値
	 */
	String getAttribute(String key);

	/**
	 * 属性オブジェクトを取得する。
	 * 指定の属性が設定されていない場合は、nullを返す。
	 *
	 * @param key 属性名
	 * @return 属性オブジェクト、または null
	 */
	TagAttribute getAttributeObject(String key);

	/**
	 * 属性を追加する。
	 *
	 * @param attr 属性オブジェクト
	 */
	void setAttribute(TagAttribute attr);

	/**
	 * 属性値を設定する。
	 * 既に同じ属性名が存在する場合は上書き処理となる。
	 *
	 * @param key 属性名
	 * @param value 値
	 */
	void setAttribute(String key, String value);

	/**
	 * 属性を順番通りに取得する。
	 *
	 * @return 属性の一覧。
	 */
	List<TagAttribute> getOrderedAttributes();

	/**
	 * 指定の名前の属性を削除する。
	 *
	 * @param key 属性名
	 * @return 指定の属性名を持つ属性が存在し、削除された場合はtrue。
	 */
	boolean removeAttribute(String key);

	/**
	 * タグ名を取得する。
	 */
	String getName();

	/**
	 * タグ名を設定する。
	 */
	void setName(String name);

	/**
	 * 種別を設定する。
	 */
	void setType(NodeType type);

	/**
	 * 属性の後、タグ終了('>')の直前に出力されるテキストを取得する。
	 * 終了の('>')は含めない。
	 *
	 * @return 属性の後に続くテキスト
	 */
	public String getTextSuffix();

	@Override
	String getText();

	public boolean hasClass(String classValue);
}
