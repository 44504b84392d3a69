package jp.telvoria.util;

import java.io.Serializable;

/**
 * 座標(緯度・経度)
 * 
 */
public final class Coordinate implements Serializable {
	private static final long serialVersionUID = 1L;

	private final double latitude;

	private final double longitude;

	/**
	 * @param latitude 緯度
	 * @param longitude 経度
	 */
	public Coordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * @return 緯度
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return 経度
	 */
	public double getLongitude() {
		return longitude;
	}
}
