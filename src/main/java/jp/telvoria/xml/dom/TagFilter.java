package jp.telvoria.xml.dom;

/**
 * タグのフィルタリング用インターフェース。
 * 渡されたタグを受け入れるか否かを判定する。
 */
public interface TagFilter {
	/**
	 * 渡されたタグがフィルタ条件に合致するか否かを通知する。
	 *
	 * @param tag フィルタ対象のタグ
	 * @return true の場合、フィルタ通過を表す。
	 */
	boolean acceptTag(Tag tag);
}
