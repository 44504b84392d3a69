/*
 * Checks the distance, midpoint and datum conversions of CoordinateUtils with two fixed points.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CoordinateUtilsTest {

	@Test
	void distanceMiddlePointAndDatum() {
		Coordinate tokyo = new Coordinate(35.7, 139.7);
		Coordinate osaka = new Coordinate(34.7, 135.5);
		// The distance is flat Euclidean in degrees, 1.0 of latitude and 4.2 of longitude apart,
		// and getMeters multiplies it by 111000 and truncates to int.
		double degrees = Math.sqrt(1.0 * 1.0 + 4.2 * 4.2);
		assertEquals(degrees, CoordinateUtils.getDistance(tokyo, osaka), 1e-9);
		assertEquals((int) (degrees * 111000), CoordinateUtils.getMeters(tokyo, osaka));

		Coordinate middle = CoordinateUtils.getMiddlePoint(tokyo, osaka);
		assertEquals(35.2, middle.getLatitude(), 1e-9);
		assertEquals(137.6, middle.getLongitude(), 1e-9);

		// The conversion must move the point, and converting back must land within 1e-5 degrees of
		// the start.
		Coordinate wgs = CoordinateUtils.convertTOKYO97toWGS84(tokyo);
		assertNotEquals(tokyo.getLatitude(), wgs.getLatitude());
		Coordinate back = CoordinateUtils.convertWGS84toTOKYO97(wgs);
		assertEquals(tokyo.getLatitude(), back.getLatitude(), 1e-5);
		assertEquals(tokyo.getLongitude(), back.getLongitude(), 1e-5);
	}
}
