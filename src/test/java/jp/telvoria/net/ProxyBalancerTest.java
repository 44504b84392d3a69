/*
 * Tests proxy choice order, error-based exclusion, the wait between uses of one proxy, and a
 * thread pool that hands each task a proxy. Each balancer gets its proxies through addProxy and
 * then init before nextProxy is called.
 */
package jp.telvoria.net;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ProxyBalancerTest {

	private static Proxy proxy(int port) {
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", port));
	}

	@Test
	void balancesAndRunsOneTaskPerProxy() throws InterruptedException {
		Proxy a = proxy(8001);
		Proxy b = proxy(8002);
		ProxyBalancer balancer = new ProxyBalancer();
		balancer.addProxy(a);
		balancer.addProxy(b);
		balancer.init();
		// Round robin by default: the order cycles a, b, a.
		assertSame(a, balancer.nextProxy());
		assertSame(b, balancer.nextProxy());
		assertSame(a, balancer.nextProxy());
		balancer.addErrorCount(a);
		// Counts add up: one from the single-argument call plus two gives 3, and from then on a is
		// skipped.
		assertEquals(3, balancer.addErrorCount(a, 2));
		assertSame(b, balancer.nextProxy());
		assertSame(b, balancer.nextProxy());
		balancer.addErrorCount(b, 3);
		// Once b also has 3 errors, no proxy remains and nextProxy throws.
		assertThrows(RuntimeException.class, balancer::nextProxy);

		ProxyBalancer first = new ProxyBalancer();
		first.setRoundRobin(false);
		first.addProxy(a);
		first.addProxy(b);
		first.init();
		// With round robin off, the first usable proxy is returned again.
		assertSame(a, first.nextProxy());
		assertSame(a, first.nextProxy());

		ProxyBalancer waiting = new ProxyBalancer();
		waiting.setWaitMillis(150);
		waiting.addProxy(a);
		waiting.init();
		// The first call sets the starting point, and each of the next three waits out the 150 ms
		// spacing. The loop therefore takes at least 450 ms; the check uses 440 ms to allow for
		// timer granularity.
		waiting.nextProxy();
		long start = System.nanoTime();
		for (int i = 0; i < 3; i++) {
			waiting.nextProxy();
		}
		assertTrue(System.nanoTime() - start >= 440_000_000L);

		Set<Proxy> used = Collections.synchronizedSet(new HashSet<>());
		ProxyThreadPool pool = new ProxyThreadPool(List.of(a, b));
		for (int i = 0; i < 6; i++) {
			// Each task receives a proxy; six 20 ms tasks spread over two proxies should end up
			// using both.
			pool.add(proxy -> {
				used.add(proxy);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		pool.joinAll();
		assertEquals(Set.of(a, b), used);
	}
}
