/*
 * Keeps an in-memory tree of named contexts and bound objects for tests, walking slash-separated
 * names one segment per level. Each node holds child contexts in dir and bound objects in values.
 * bind and createSubcontext create missing intermediate nodes, while lookup only follows nodes
 * that already exist. Only the String forms of bind, createSubcontext and lookup, plus toString,
 * do any work; every other Context method throws an unchecked RuntimeException.
 */
package jp.telvoria.mock.naming;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import jp.telvoria.util.DirOne;
import jp.telvoria.util.StringUtils;

public class MockJndiContext implements Context {
	/**
	 * Segment name this node was created under, null for the root; read only by toString.
	 */
	private final String key;
	/**
	 * Child contexts keyed by one name segment; bind and createSubcontext add to this map.
	 */
	private final DirOne<MockJndiContext> dir = new DirOne<MockJndiContext>();
	/**
	 * Objects stored by bind, keyed by the last segment of their name.
	 */
	private final DirOne<Object> values = new DirOne<Object>();

	public MockJndiContext() {
		this.key = null;
	}

	public MockJndiContext(String key) {
		this.key = key;
	}

	public String toString() {
		return "MockJndiContext [ " + key + " ]";
	}

	/**
	 * Unsupported here: throws an unchecked RuntimeException, which a catch of NamingException
	 * will not intercept.
	 */
	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		throw new RuntimeException();
	}

	public void bind(Name name, Object obj) throws NamingException {
		throw new RuntimeException();
	}

	/**
	 * Every segment but the last selects or creates a child context, and the object goes into that
	 * node's values; for example, bind("jdbc/ds", x) makes child "jdbc" under this node and stores
	 * x there under "ds".
	 */
	public void bind(String name, Object obj) throws NamingException {
		MockJndiContext current = this;
		String[] keys = StringUtils.split(name, '/');
		int size = keys.length;
		for (int i = 0; i < size - 1; i++) {
			String key = keys[i];
			MockJndiContext next = current.dir.get(key);
			if (next == null) {
				next = new MockJndiContext(key);
				current.dir.add(key, next);
			}
			current = next;
		}
		String key = keys[size - 1];
		current.values.add(key, obj);
	}

	public Context createSubcontext(String name) throws NamingException {
		MockJndiContext current = this;
		String[] keys = StringUtils.split(name, '/');
		int size = keys.length;
		// Unlike bind, the loop covers every segment, so the last segment also becomes a context,
		// and that deepest node is returned.
		for (int i = 0; i < size; i++) {
			String key = keys[i];
			MockJndiContext next = current.dir.get(key);
			if (next == null) {
				next = new MockJndiContext(key);
				current.dir.add(key, next);
			}
			current = next;
		}
		return current;
	}

	public Object lookup(String name) throws NamingException {
		MockJndiContext current = this;
		String[] keys = StringUtils.split(name, '/');
		int size = keys.length;
		for (int i = 0; i < size - 1; i++) {
			String key = keys[i];
			MockJndiContext next = current.dir.get(key);
			// A missing intermediate segment yields null rather than an exception.
			if (next == null) {
				return null;
			}
			current = next;
		}
		String key = keys[size - 1];
		// The last segment is looked up among child contexts before bound objects, so a context
		// and an object sharing one name resolve to the context; after the bind above,
		// lookup("jdbc") returns the child node and lookup("jdbc/ds") falls through to x.
		Object obj = current.dir.get(key);
		if (obj != null) {
			return obj;
		}
		obj = current.values.get(key);
		return obj;
	}

	public void close() throws NamingException {
		throw new RuntimeException();
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		throw new RuntimeException();
	}

	public String composeName(String name, String prefix) throws NamingException {
		throw new RuntimeException();
	}

	public Context createSubcontext(Name name) throws NamingException {
		throw new RuntimeException();
	}

	public void destroySubcontext(Name name) throws NamingException {
		throw new RuntimeException();
	}

	public void destroySubcontext(String name) throws NamingException {
		throw new RuntimeException();
	}

	public Hashtable<?, ?> getEnvironment() throws NamingException {
		throw new RuntimeException();
	}

	public String getNameInNamespace() throws NamingException {
		throw new RuntimeException();
	}

	public NameParser getNameParser(Name name) throws NamingException {
		throw new RuntimeException();
	}

	public NameParser getNameParser(String name) throws NamingException {
		throw new RuntimeException();
	}

	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
		throw new RuntimeException();
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		throw new RuntimeException();
	}

	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
		throw new RuntimeException();
	}

	public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
		throw new RuntimeException();
	}

	public Object lookup(Name name) throws NamingException {
		throw new RuntimeException();
	}

	public Object lookupLink(Name name) throws NamingException {
		throw new RuntimeException();
	}

	public Object lookupLink(String name) throws NamingException {
		throw new RuntimeException();
	}

	public void rebind(Name name, Object obj) throws NamingException {
		throw new RuntimeException();
	}

	public void rebind(String name, Object obj) throws NamingException {
		throw new RuntimeException();
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		throw new RuntimeException();
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		throw new RuntimeException();
	}

	public void rename(String oldName, String newName) throws NamingException {
		throw new RuntimeException();
	}

	public void unbind(Name name) throws NamingException {
		throw new RuntimeException();
	}

	public void unbind(String name) throws NamingException {
		throw new RuntimeException();
	}
}
