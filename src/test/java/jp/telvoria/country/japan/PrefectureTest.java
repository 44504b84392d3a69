/*
 * Looks up prefectures by number, reads their short names and representative coordinates, and
 * checks CoordinateUtils.getMeters between the Tokyo and Osaka coordinates to the exact meter.
 */
package jp.telvoria.country.japan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.telvoria.util.Coordinate;
import jp.telvoria.util.CoordinateUtils;

class PrefectureTest {

	@Test
	void prefecturesWithCoordinates() {
		Prefecture tokyo = Prefecture.valueOf(13);
		assertSame(Prefecture.東京都, tokyo);
		assertEquals("東京", tokyo.getShortName());
		Coordinate c = tokyo.getCoordinate();
		assertEquals(35.7, c.getLatitude());
		assertEquals(139.7, c.getLongitude());
		assertEquals(Prefecture.沖縄県, Prefecture.valueOf(47));

		int meters = CoordinateUtils.getMeters(tokyo.getCoordinate(), Prefecture.大阪府.getCoordinate());
		assertEquals(479232, meters);
		assertEquals(135.0, Japan.標準子午線.getLongitude());
	}
}
