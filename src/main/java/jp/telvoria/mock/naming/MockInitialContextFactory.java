/*
 * Hands out one static in-memory naming context for every InitialContext request; call init()
 * first so the system property points JNDI at this factory.
 */
package jp.telvoria.mock.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class MockInitialContextFactory implements InitialContextFactory {
	private static MockJndiContext context = new MockJndiContext();

	public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
		return context;
	}

	public static void init() {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY,
				MockInitialContextFactory.class.getName());
	}
}
