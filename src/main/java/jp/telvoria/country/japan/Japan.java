/*
 * Holds one shared Coordinate constant; the class is never instantiated.
 */
package jp.telvoria.country.japan;

import jp.telvoria.util.Coordinate;

public final class Japan {

	private Japan() {
		//
	}

	public static final Coordinate 標準子午線 = new Coordinate(34.4, 135.0);
}
