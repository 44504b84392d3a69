/*
 * Checks that CacheResourceRepository resolves names through a SimpleResourceLocator rooted at a
 * temporary directory and builds a resource again only after its modification time changes, while
 * a SimpleResourceRepository over the same context's loader builds on its own instead of reusing
 * that result.
 */
package jp.telvoria.cache.resource;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.telvoria.cache.IOCacheContext;
import jp.telvoria.cache.resource.locator.SimpleResourceLocator;

class CacheResourceRepositoryTest {

	@TempDir
	Path dir;

	@Test
	void readsCachesAndRereadsAfterChange() throws Exception {
		File file = dir.resolve("a.txt").toFile();
		Files.writeString(file.toPath(), "one");
		file.setLastModified(1700000000000L);

		AtomicInteger builds = new AtomicInteger();
		IOCacheContext<String> context = new IOCacheContext<>(in -> {
			builds.incrementAndGet();
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}, 0);
		SimpleResourceLocator locator = new SimpleResourceLocator(dir.toString() + "/");
		CacheResourceRepository<String> repository = new CacheResourceRepository<>(context, locator);

		assertEquals("one", repository.get("a.txt"));
		Thread.sleep(5);
		assertEquals("one", repository.get("a.txt"));
		// The second get comes later but sees the same modification time, so builds stays 1.
		assertEquals(1, builds.get());

		Files.writeString(file.toPath(), "two");
		file.setLastModified(1700000005000L);
		Thread.sleep(5);
		assertEquals("two", repository.get("a.txt"));
		// A new modification time forces a rebuild, raising the count to 2.
		assertEquals(2, builds.get());

		SimpleResourceRepository<String> simple = new SimpleResourceRepository<>(context.getLoader(), locator);
		assertEquals("two", simple.get("a.txt"));
		// Count 3: the simple repository does not read from the cached repository's result.
		assertEquals(3, builds.get());
	}
}
