package jp.telvoria.util;

/**
 * <pre>
 * 測地系計算
 * </pre>
 * 
 */
public final class CoordinateUtils {

	private CoordinateUtils() {
	}

	/**
	 * <pre>
	 * 二点間の中点を算出
	 * 
	 * 経度・緯度をそれぞれ平均するだけのラフな計算です。
	 * </pre>
	 * 
	 * @param c1 点1
	 * @param c2 点2
	 * @return 二点の中点座標
	 */
	public static Coordinate getMiddlePoint(Coordinate c1, Coordinate c2) {
		double x1 = c1.getLongitude();
		double y1 = c1.getLatitude();

		double x2 = c2.getLongitude();
		double y2 = c2.getLatitude();

		double x = (x1 + x2) / 2;
		double y = (y1 + y2) / 2;

		return new Coordinate(y, x);
	}

	/**
	 * 
	 * 二点間の距離を算出
	 * 
	 * @param c1 点1
	 * @param c2 点2
	 * @return 二点間の距離(度単位 ※誤差修正なし)
	 */
	public static double getDistance(Coordinate c1, Coordinate c2) {
		double x1 = c1.getLongitude();
		double y1 = c1.getLatitude();

		double x2 = c2.getLongitude();
		double y2 = c2.getLatitude();

		double distance = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
		return distance;
	}

	/**
	 * <pre>
	 * 二点間の距離を算出
	 * 
	 * 本当にラフな計算です。
	 * 1度→111kmとする。
	 * </pre>
	 * 
	 * @param c1 点1
	 * @param c2 点2
	 * @return 二点間の距離(メートル単位 ※誤差修正なし)
	 */
	public static int getMeters(Coordinate c1, Coordinate c2) {
		double distance = getDistance(c1, c2);
		int meters = (int) ((distance * 1000) * 111);

		return meters;
	}

	/**
	 * メートル単位から度単位の値を算出します。
	 * 
	 * @param meters メートル単位
	 * @return 緯度・経度度単位 ※測地系考慮しない
	 */
	public static double getDegreeOfMeters(int meters) {
		double degree = (double) meters / 111000;
		return degree;
	}

	/**
	 * 日本測地系(Tokyo97)の座標を世界測地系(WGS84)に近似変換します。
	 * 
	 * @param c 日本測地系の座標
	 * @return 世界測地系の座標
	 */
	public static Coordinate convertTOKYO97toWGS84(Coordinate c) {
		double latitude = c.getLatitude();
		double longitude = c.getLongitude();

		double newLongitude = longitude - latitude * 4.6038e-05 - longitude * 8.3043e-05 + 0.01004;
		double newLatitude = latitude - latitude * 0.00010695 + longitude * 1.7464e-05 + 0.0046017;

		return new Coordinate(newLatitude, newLongitude);
	}

	/**
	 * 世界測地系(WGS84)の座標を日本測地系(Tokyo97)に近似変換します。
	 * 
	 * @param c 世界測地系の座標
	 * @return 日本測地系の座標
	 */
	public static Coordinate convertWGS84toTOKYO97(Coordinate c) {
		double latitude = c.getLatitude();
		double longitude = c.getLongitude();

		double newLongitude = longitude + latitude * 4.6047e-05 + longitude * 8.3049e-05 - 0.010041;
		double newLatitude = latitude + latitude * 0.00010696 - longitude * 1.7467e-05 - 0.004602;

		return new Coordinate(newLatitude, newLongitude);
	}

}
