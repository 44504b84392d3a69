/*
 * Checks a set of small helpers: natural-order string sorting, wrapping a value into a range,
 * moving list elements, int and byte array conversion, adapters between arrays, iterators and
 * enumerations, and the mutable number holders.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SmallHelpersTest {

	@Test
	void helpers() {
		List<String> names = new ArrayList<>(List.of("a10", "a2", "b1", "a2x", "10"));
		names.sort(NumericStringComparator.INSTANCE);
		// Digit runs compare by value, so a2 comes before a10, a2 comes before a2x, and "10" comes
		// before the names that start with letters.
		assertEquals(List.of("10", "a2", "a2x", "a10", "b1"), names);

		// Results fall in [0, 10): -0.5 becomes 9.5, -10.0 becomes 0.0 and 12.5 becomes 2.5, and
		// the int form works the same way.
		assertEquals(9.5, Normalizer.normalize(-0.5, 10), 1e-12);
		assertEquals(9.5, Normalizer.normalize(-10.5, 10), 1e-12);
		assertEquals(0.0, Normalizer.normalize(-10.0, 10), 1e-12);
		assertEquals(2.5, Normalizer.normalize(12.5, 10), 1e-12);
		assertEquals(9, Normalizer.normalize(-1, 10));
		assertEquals(0, Normalizer.normalize(-10, 10));
		assertEquals(3, Normalizer.normalize(23, 10));

		List<String> list = new ArrayList<>(List.of("a", "b", "c"));
		// up swaps an element with the one before it.
		ListUtils.up(list, "c");
		assertEquals(List.of("a", "c", "b"), list);
		ListUtils.up(list, "a");
		// Moving the first element up changes nothing, and down then swaps it with the next one,
		// so [a, c, b] becomes [c, a, b].
		ListUtils.down(list, "a");
		assertEquals(List.of("c", "a", "b"), list);
		// Moving the last element down changes nothing.
		ListUtils.down(list, "b");
		assertEquals(List.of("c", "a", "b"), list);

		assertArrayEquals(new int[] { 1, 2 }, IntArrayUtils.toIntArray(new String[] { "1", "2" }));
		assertArrayEquals(new int[] { 3, 4 }, IntArrayUtils.toIntArray(List.of(3, 4)));
		assertArrayEquals(new Object[] { 5, 6 }, IntArrayUtils.toArray(new int[] { 5, 6 }));
		// "254" goes into a byte and is joined back as 254, so bytes are printed as unsigned
		// values.
		assertEquals("1,254", IntArrayUtils.join(IntArrayUtils.toByteArray(new String[] { "1", "254" }), ','));
		assertEquals("7:8", IntArrayUtils.join(new int[] { 7, 8 }, ':'));

		List<String> iterated = new ArrayList<>();
		new ArrayIterator<>(new String[] { "x", "y" }).forEachRemaining(iterated::add);
		assertEquals(List.of("x", "y"), iterated);
		assertEquals(List.of("p", "q"), Collections.list(new IteratorEnumeration<>(Arrays.asList("p", "q"))));

		VarInt i = new VarInt(1);
		// increment changes the holder in place, and toString shows the plain number.
		i.increment();
		assertEquals("2", i.toString());
		VarLong l = new VarLong(5);
		l.setValue(l.getValue() * 2);
		assertEquals(10L, l.getValue());
		assertEquals(1.5, new VarDouble(1.5).getValue());
	}
}
