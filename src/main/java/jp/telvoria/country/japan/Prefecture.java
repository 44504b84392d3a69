/*
 * Lists the 47 prefectures in declaration order. Each has an id from 1 to 47, a full name, a short
 * name and a Coordinate. Lookup by id works through the constant's position rather than by
 * searching for a matching id field, so the ids must stay consecutive and match the declaration
 * order. getId and getName fulfil the IdEntry contract.
 */
package jp.telvoria.country.japan;

import jp.telvoria.util.Coordinate;
import jp.telvoria.util.IdEntry;

/**
 * 都道府県.
 */
public enum Prefecture implements IdEntry {

	/**
	 * Here the short name is the same as the full name; every other entry drops the trailing 県, 都
	 * or 府.
	 */
	北海道(1, "北海道", "北海道", new Coordinate(43.1, 141.4)),
	青森県(2, "青森県", "青森", new Coordinate(40.8, 140.7)),
	岩手県(3, "岩手県", "岩手", new Coordinate(39.7, 141.2)),
	宮城県(4, "宮城県", "宮城", new Coordinate(38.3, 140.9)),
	秋田県(5, "秋田県", "秋田", new Coordinate(39.7, 140.1)),
	山形県(6, "山形県", "山形", new Coordinate(38.2, 140.4)),
	福島県(7, "福島県", "福島", new Coordinate(37.7, 140.5)),
	茨城県(8, "茨城県", "茨城", new Coordinate(36.4, 140.5)),
	栃木県(9, "栃木県", "栃木", new Coordinate(36.6, 139.9)),
	群馬県(10, "群馬県", "群馬", new Coordinate(36.4, 139.1)),
	埼玉県(11, "埼玉県", "埼玉", new Coordinate(35.9, 139.7)),
	千葉県(12, "千葉県", "千葉", new Coordinate(35.6, 140.1)),
	東京都(13, "東京都", "東京", new Coordinate(35.7, 139.7)),
	神奈川県(14, "神奈川県", "神奈川", new Coordinate(35.4, 139.6)),
	新潟県(15, "新潟県", "新潟", new Coordinate(37.9, 139.0)),
	富山県(16, "富山県", "富山", new Coordinate(36.7, 137.2)),
	石川県(17, "石川県", "石川", new Coordinate(36.6, 136.7)),
	福井県(18, "福井県", "福井", new Coordinate(36.1, 136.2)),
	山梨県(19, "山梨県", "山梨", new Coordinate(35.7, 138.6)),
	長野県(20, "長野県", "長野", new Coordinate(36.6, 138.2)),
	岐阜県(21, "岐阜県", "岐阜", new Coordinate(35.4, 136.7)),
	静岡県(22, "静岡県", "静岡", new Coordinate(35.0, 138.4)),
	愛知県(23, "愛知県", "愛知", new Coordinate(35.1, 136.9)),
	三重県(24, "三重県", "三重", new Coordinate(34.7, 136.5)),
	滋賀県(25, "滋賀県", "滋賀", new Coordinate(35.0, 135.9)),
	京都府(26, "京都府", "京都", new Coordinate(35.0, 135.8)),
	大阪府(27, "大阪府", "大阪", new Coordinate(34.7, 135.5)),
	兵庫県(28, "兵庫県", "兵庫", new Coordinate(34.7, 135.2)),
	奈良県(29, "奈良県", "奈良", new Coordinate(34.7, 135.8)),
	和歌山県(30, "和歌山県", "和歌山", new Coordinate(34.2, 135.2)),
	鳥取県(31, "鳥取県", "鳥取", new Coordinate(35.5, 134.2)),
	島根県(32, "島根県", "島根", new Coordinate(35.5, 133.1)),
	岡山県(33, "岡山県", "岡山", new Coordinate(34.7, 133.9)),
	広島県(34, "広島県", "広島", new Coordinate(34.4, 132.5)),
	山口県(35, "山口県", "山口", new Coordinate(34.2, 131.5)),
	徳島県(36, "徳島県", "徳島", new Coordinate(34.1, 134.6)),
	香川県(37, "香川県", "香川", new Coordinate(34.2, 134.0)),
	愛媛県(38, "愛媛県", "愛媛", new Coordinate(33.8, 132.8)),
	高知県(39, "高知県", "高知", new Coordinate(33.6, 133.5)),
	福岡県(40, "福岡県", "福岡", new Coordinate(33.6, 130.4)),
	佐賀県(41, "佐賀県", "佐賀", new Coordinate(33.2, 130.3)),
	長崎県(42, "長崎県", "長崎", new Coordinate(32.7, 129.9)),
	熊本県(43, "熊本県", "熊本", new Coordinate(32.8, 130.7)),
	大分県(44, "大分県", "大分", new Coordinate(33.2, 131.6)),
	宮崎県(45, "宮崎県", "宮崎", new Coordinate(31.9, 131.4)),
	鹿児島県(46, "鹿児島県", "鹿児島", new Coordinate(31.6, 130.8)),
	沖縄県(47, "沖縄県", "沖縄", new Coordinate(26.2, 127.7)),

	/**
	 * This semicolon ends the constant list after the trailing comma on the last entry.
	 */
	;

	private final int id;
	private final String name;
	private final String shortName;
	/**
	 * Each constant holds one Coordinate object, and getCoordinate returns that same object.
	 */
	private final Coordinate coordinate;

	private Prefecture(int id, String name, String shortName, Coordinate coordinate) {
		this.id = id;
		this.name = name;
		this.shortName = shortName;
		this.coordinate = coordinate;
	}

	/**
	 * This assumes id equals ordinal plus one, so inserting or reordering constants would return
	 * the wrong prefecture. For example, valueOf(13) reads index 12, which is 東京都. Ids outside
	 * 1..47, such as 0 or 48, throw ArrayIndexOutOfBoundsException. values() copies the array on
	 * every call.
	 */
	public static Prefecture valueOf(int id) {
		return Prefecture.values()[id - 1];
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * @return 短い都道府県名
	 */
	public String getShortName() {
		return this.shortName;
	}

	public Coordinate getCoordinate() {
		return this.coordinate;
	}
}
