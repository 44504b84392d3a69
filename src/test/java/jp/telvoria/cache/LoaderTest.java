/*
 * Checks the loaders in the cache package, each building an object from a source and, depending on
 * the loader, building it again only after the source changes. A shared builder decodes a stream
 * as UTF-8 and counts its calls, so the tests can tell cached reads from rebuilds, and fixed
 * modification times set through write keep change detection predictable.
 */
package jp.telvoria.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.telvoria.io.FilePath;
import jp.telvoria.io.InputStreamObjectBuilder;

class LoaderTest {

	@TempDir
	Path dir;

	/**
	 * Counts every call of builder across all loaders in one test, so totals add up over
	 * SimpleLoader and IOCacheLoader together.
	 */
	private final AtomicInteger builds = new AtomicInteger();

	private final InputStreamObjectBuilder<String> builder = in -> {
		builds.incrementAndGet();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	};

	private File write(String name, String text, long lastModified) throws IOException {
		File file = dir.resolve(name).toFile();
		Files.writeString(file.toPath(), text);
		// Distinct explicit timestamps make the later rewrite register as a change however soon it
		// follows the first write.
		file.setLastModified(lastModified);
		return file;
	}

	@Test
	void loadsFileOnceOrAgainWhenChanged() throws Exception {
		File file = write("a.txt", "one", 1700000000000L);
		assertEquals("one", new SimpleLoader<>(new FilePath(file), builder).get());

		IOCacheLoader<String> ioLoader = new IOCacheLoader<>(new IOCacheContext<>(builder, 0), new FilePath(file));
		assertEquals("one", ioLoader.get());

		AtomicInteger opens = new AtomicInteger();
		CacheLoader<String> cacheLoader = new CacheLoader<>(new CacheContext<String>(0) {
			@Override
			public CacheResourceConnection<String> open() {
				opens.incrementAndGet();
				return new CacheResourceConnection<String>() {
					public long lastModified() {
						return file.lastModified();
					}

					public void close() {
					}

					public String getObject() throws IOException {
						return Files.readString(file.toPath());
					}
				};
			}
		});
		assertEquals("one", cacheLoader.get());

		write("a.txt", "two", 1700000005000L);
		// Pauses so the re-reads happen at a later clock time than the first loads.
		Thread.sleep(5);
		assertEquals("two", ioLoader.get());
		assertEquals("two", cacheLoader.get());
		// 3 builds: one each from SimpleLoader and IOCacheLoader, plus the IOCacheLoader rebuild
		// after the change; CacheLoader reads through its own getObject, so it is tracked by opens
		// instead: one initial, one after the change.
		assertEquals(3, builds.get());
		assertEquals(2, opens.get());

		// A one-element array lets the anonymous connection read a value the test owns;
		// Long.MAX_VALUE puts the next check out of reach, so the second get must return the
		// cached term1 without another getObject call.
		long[] next = { Long.MAX_VALUE };
		AtomicInteger termReads = new AtomicInteger();
		TermCacheLoader<String> termLoader = new TermCacheLoader<>(() -> new TermCacheResourceConnection<String>() {
			public long lastModified() {
				return 0;
			}

			public void close() {
			}

			public String getObject() {
				return "term" + termReads.incrementAndGet();
			}

			public long getNextCheckTimeMillis() {
				return next[0];
			}
		});
		assertEquals("term1", termLoader.get());
		assertEquals("term1", termLoader.get());
	}

	@Test
	void asyncLoaderSavesAndRefreshes() throws Exception {
		File source = write("source.txt", "v1", System.currentTimeMillis());
		// The save directories do not exist yet; the first get must create save/sub and write the
		// copy there.
		FilePath save = new FilePath(dir.resolve("save/sub/copy.txt").toString());

		AsyncLoader<String> direct = new AsyncLoader<>(new FilePath(source), save, builder, false, 60000, true);
		assertEquals("v1", direct.get());
		assertEquals("v1", Files.readString(dir.resolve("save/sub/copy.txt")));

		// 保存ファイルが古く、元データが新しい: 保存ファイルの内容をすぐ返し、別スレッドで更新する
		new File(save.getName()).setLastModified(1600000000000L);
		write("source.txt", "v2", System.currentTimeMillis());
		AsyncLoader<String> async = new AsyncLoader<>(new FilePath(source), save, builder, 1000, true);
		String first = async.get();
		// The background update may already have finished, so either value is accepted for the
		// first read.
		assertTrue(first.equals("v1") || first.equals("v2"), first);
		long deadline = System.currentTimeMillis() + 5000;
		// Polls for up to 5 seconds for the background refresh instead of assuming a fixed delay.
		while (!"v2".equals(async.get()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertEquals("v2", async.get());
		assertEquals("v2", Files.readString(dir.resolve("save/sub/copy.txt")));
	}

	@Test
	void registryOfNamedLoaders() throws Exception {
		Map<String, ILoader> map = new HashMap<>();
		map.put("greeting", () -> "hello");
		// Registers the map on the instance that CacheUtils.get consults, so the key greeting
		// names the lambda loader.
		CacheUtils.getInitInstance().setMap(map);
		assertEquals("hello", CacheUtils.get("greeting"));
	}
}
