/*
 * Round-trips objects through SerializeUtils' byte form: an SDate comes back equal, a DefaultModel
 * keeps its value, and a TransientModel's value is lost and reads back as null.
 */
package jp.telvoria.text.formatter;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.telvoria.calendar.SDate;
import jp.telvoria.model.DefaultModel;
import jp.telvoria.model.IModel;
import jp.telvoria.model.TransientModel;

class SerializeUtilsTest {

	@Test
	void roundTripsThroughBytes() throws Exception {
		SDate date = SerializeUtils.deserialize(SerializeUtils.serialize(new SDate(2024, 2, 29)));
		assertEquals(new SDate(2024, 2, 29), date);

		IModel<String> kept = SerializeUtils.deserialize(SerializeUtils.serialize(new DefaultModel<>("値")));
		assertEquals("値", kept.get());
		TransientModel<String> model = new TransientModel<>();
		model.set("値");
		IModel<String> dropped = SerializeUtils.deserialize(SerializeUtils.serialize(model));
		assertNull(dropped.get());
	}
}
