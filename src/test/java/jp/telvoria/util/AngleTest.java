/*
 * Checks degree arithmetic (building from degrees, minutes and seconds, normalising, wrap-around
 * ranges) and the dotted degrees-minutes-seconds text form.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AngleTest {

	@Test
	void degreesAndDmsAngles() {
		assertEquals(35.5, Degree.valueOf(35, 30, 0), 1e-12);
		// The sign of the degrees applies to the minutes and seconds too: -(35 + 30/60 + 36/3600)
		// = -35.51.
		assertEquals(-35.51, Degree.valueOf(-35, 30, 36), 1e-12);
		assertEquals(350.0, Degree.normalize(-10), 1e-12);
		assertEquals(0.0, Degree.normalize(-720), 1e-12);
		assertEquals(10.0, Degree.normalize(730), 1e-12);
		// 340 degrees one way is 20 degrees the other way round.
		assertEquals(20.0, Degree.diffNormalize(340), 1e-12);
		assertTrue(Degree.inRange(5, 350, 10));
		assertFalse(Degree.inRange(20, 350, 10));
		assertTrue(Degree.inRange(10, 10, 20));
		// The start of a range is included and the end excluded, and a range such as 350 to 10
		// wraps through 0.
		assertFalse(Degree.inRange(20, 10, 20));
		assertEquals("139.69170833", new Degree(139.691708333).toString());

		assertEquals("35.45.00.000", new DmsAngle(35.75).toString());
		assertEquals("-10.15.00.000", new DmsAngle(-10.25).toString());
		// 350 prints as -10, so angles past 180 are shown as negative.
		assertEquals("-10.00.00.000", DmsAngle.toString(350));
		assertEquals("1.02.03.004", new DmsAngle(1, 2, 3, 4).toString());
	}
}
