/*
 * Exercises the property accessor from BeanFactory.get() and the BeanUtils static helpers against
 * JavaBeans, public fields, setter-only fields, maps and a GetSetProxy. The assertions show that
 * dotted paths walk nested objects, strings and numbers are converted to the target property type,
 * enums accept a name or an ordinal, and arrays, nulls and single values can all be assigned to an
 * array property.
 */
package jp.telvoria.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BeanFactoryTest {

	public enum Color {
		RED, GREEN
	}

	public static class Person {
		private String name;
		private int age;
		private Color color;
		private Person friend;
		private String[] tags;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public Color getColor() {
			return color;
		}

		public void setColor(Color color) {
			this.color = color;
		}

		public Person getFriend() {
			return friend;
		}

		public void setFriend(Person friend) {
			this.friend = friend;
		}

		public String[] getTags() {
			return tags;
		}

		public void setTags(String[] tags) {
			this.tags = tags;
		}
	}

	/**
	 * Mixes public fields (list, memo) with private fields reachable only through setters, so
	 * writes are checked on both kinds of member; level and levels have no getters and are read
	 * directly in the assertions.
	 */
	public static class Holder {
		public List<String> list;
		public String memo = "メモ";
		private Integer level;
		private Integer[] levels;

		public void setLevel(Integer level) {
			this.level = level;
		}

		public void setLevels(Integer[] levels) {
			this.levels = levels;
		}
	}

	/**
	 * Keeps values in a map keyed by property name; the property x exists nowhere else, so the
	 * round trip in the test only succeeds if get and set go through these two methods.
	 */
	public static class Proxy implements GetSetProxy {
		private final Map<String, Object> values = new HashMap<>();

		@Override
		public void set(String fieldName, Object value) {
			values.put(fieldName, value);
		}

		@Override
		public Object get(String fieldName) {
			return values.get(fieldName);
		}
	}

	/**
	 * Shared instance for most calls; a separately constructed BeanFactory is used once later to
	 * show a fresh instance converts enum ordinals the same way.
	 */
	private final BeanFactory factory = BeanFactory.get();

	@Test
	void readsPropertiesByNameAndDottedPath() {
		Person p = new Person();
		p.setName("太郎");
		p.setAge(20);
		p.setFriend(new Person());
		p.getFriend().setName("花子");

		assertEquals("太郎", factory.getString(p, "name"));
		assertEquals(20, factory.getInt(p, "age"));
		assertEquals("花子", factory.get(p, "friend.name"));
		assertEquals("花子", BeanUtils.get(p, "friend.name"));
		// The declared type is reported, so age gives the primitive int rather than Integer.
		assertEquals(int.class, factory.getReturnType(p, "age"));
		assertEquals(String.class, factory.getReturnType(p, "friend.name"));

		Map<String, Object> map = new HashMap<>();
		map.put("person", p);
		// A map key serves as the first segment of a dotted path.
		assertEquals("太郎", factory.get(map, "person.name"));

		Proxy proxy = new Proxy();
		factory.set(proxy, "x", "1");
		assertEquals("1", factory.get(proxy, "x"));
	}

	@Test
	void writesWithConversion() {
		Person p = new Person();
		p.setFriend(new Person());
		factory.set(p, "age", "42");
		factory.set(p, "color", "GREEN");
		factory.set(p, "friend.name", "次郎");
		BeanUtils.setInt(p.getFriend(), "age", 7);
		BeanUtils.setString(p, "name", "三郎");
		BeanUtils.set(p, "tags", new String[] { "a", "b" });

		assertEquals(42, p.getAge());
		assertEquals(Color.GREEN, p.getColor());
		assertEquals("次郎", p.getFriend().getName());
		assertEquals(7, p.getFriend().getAge());
		assertEquals("三郎", p.getName());
		assertArrayEquals(new String[] { "a", "b" }, p.getTags());

		// An ordinal given as a string or as an int selects the enum constant: "0" gives RED, 1
		// gives GREEN.
		factory.set(p, "color", "0");
		assertEquals(Color.RED, p.getColor());
		new BeanFactory().set(p, "color", 1);
		assertEquals(Color.GREEN, p.getColor());

		Map<String, Object> map = new HashMap<>();
		factory.set(map, "key", "value");
		assertEquals("value", map.get("key"));
	}

	@Test
	void missingPropertyThrowsBeanAccessException() {
		Person p = new Person();
		assertThrows(BeanAccessException.class, () -> factory.get(p, "nothing"));
		// A second identical lookup of the missing name must throw as well.
		assertThrows(BeanAccessException.class, () -> factory.get(p, "nothing"));
		assertThrows(BeanAccessException.class, () -> factory.set(p, "nothing", "x"));
	}

	@Test
	void writesValuesOfAnotherTypeNullsAndArraysToTheSameProperty() {
		Holder h = new Holder();
		factory.set(h, "level", "5");
		// The same property is written first with a String, then with an Integer; the second write
		// must still convert and take effect, leaving 6.
		factory.set(h, "level", 6);
		assertEquals(6, h.level);

		ArrayList<String> list = new ArrayList<>(List.of("a"));
		factory.set(h, "list", list);
		// A value already of the field's type is stored as the same instance, as assertSame
		// checks.
		assertSame(list, h.list);
		factory.set(h, "memo", null);
		// Null overwrites the field's initial value "メモ".
		assertNull(h.memo);

		// Each String element becomes an Integer; later, a single 7 is wrapped into a one-element
		// array and an empty String array gives an empty Integer array.
		factory.set(h, "levels", new String[] { "1", "2" });
		assertArrayEquals(new Integer[] { 1, 2 }, h.levels);
		factory.set(h, "levels", null);
		assertNull(h.levels);
		factory.set(h, "levels", 7);
		assertArrayEquals(new Integer[] { 7 }, h.levels);
		factory.set(h, "levels", new String[0]);
		assertArrayEquals(new Integer[0], h.levels);
	}
}
