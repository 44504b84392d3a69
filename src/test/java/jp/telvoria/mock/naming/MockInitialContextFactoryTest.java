/*
 * Installs the mock naming factory, then uses only standard InitialContext calls. Bindings are
 * shared across InitialContext instances, unknown names give null instead of throwing, and a
 * created subcontext is returned by identity.
 */
package jp.telvoria.mock.naming;

import static org.junit.jupiter.api.Assertions.*;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.jupiter.api.Test;

class MockInitialContextFactoryTest {

	@Test
	void bindsAndLooksUpThroughInitialContext() throws NamingException {
		MockInitialContextFactory.init();
		InitialContext ic = new InitialContext();
		ic.bind("jdbc/main", "dataSource");
		assertEquals("dataSource", ic.lookup("jdbc/main"));
		assertEquals("dataSource", new InitialContext().lookup("jdbc/main"));
		assertNull(ic.lookup("jdbc/none"));
		assertNull(ic.lookup("none/x"));

		Context env = ic.createSubcontext("java:comp/env");
		env.bind("name", "value");
		assertEquals("value", ic.lookup("java:comp/env/name"));
		assertSame(env, ic.lookup("java:comp/env"));
	}
}
