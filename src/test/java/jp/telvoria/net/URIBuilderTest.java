/*
 * Checks that URIBuilder splits an absolute URL into its parts and resolves relative references
 * against it the way a browser does. It also edits parts through chained setters and builds a URL
 * from a servlet request's server name, port, URI and query.
 */
package jp.telvoria.net;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.telvoria.mock.servlet.MockHttpServletRequest;

class URIBuilderTest {

	@Test
	void parsesResolvesAndBuilds() throws Exception {
		URIBuilder uri = new URIBuilder("http://example.jp:8080/docs/a/index.html?x=1#top");
		assertEquals("http", uri.getScheme());
		assertEquals("example.jp", uri.getHost());
		assertEquals("8080", uri.getPort());
		assertEquals("/docs/a/index.html", uri.getPath());
		assertEquals("x=1", uri.getQuery());
		assertEquals("top", uri.getFragment());
		assertEquals("index.html", uri.getFilename());
		// getParent drops the file name but keeps query and fragment.
		assertEquals("http://example.jp:8080/docs/a/?x=1#top", uri.getParent().build());

		// Each update works on a clone, so uri itself is unchanged, as the build after these four
		// shows. Here ../ climbs from a/ into docs/, the new query replaces x=1, and the fragment
		// is dropped.
		assertEquals("http://example.jp:8080/docs/b/page.html?y=2", uri.clone().update("../b/page.html?y=2").build());
		// A leading slash replaces the whole path and drops query and fragment, while scheme, host
		// and port stay.
		assertEquals("http://example.jp:8080/root.html", uri.clone().update("/root.html").build());
		// A fragment-only reference replaces just the fragment and keeps everything else.
		assertEquals("http://example.jp:8080/docs/a/index.html?x=1#sec", uri.clone().update("#sec").build());
		assertEquals("https://other.jp/", uri.clone().update("https://other.jp/").build());
		assertEquals("http://example.jp:8080/docs/a/index.html?x=1#top", uri.build());
		// Setters return the builder; setting query and fragment to null removes them from the
		// output.
		assertEquals("http://example.jp:8080/docs/a/new.html", uri.setFilename("new.html").setQuery(null).setFragment(null).build());
		// A URL with no path has no file name, yet setFilename on it adds a root-level path.
		assertNull(new URIBuilder("http://example.jp").getFilename());
		assertEquals("http://example.jp/new.html", new URIBuilder("http://example.jp").setFilename("new.html").build());
	}

	@Test
	void fromServletRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setServerName("example.jp");
		request.setServerPort(8080);
		request.setRequestURI("/app/list");
		request.setQueryString("page=2");
		// The scheme was not set and falls back to http; port 8080 is not a default, so it stays
		// in the URL.
		assertEquals("http://example.jp:8080/app/list?page=2", new URIBuilder(request).build());

		request.setScheme("https");
		request.setServerPort(443);
		request.setQueryString(null);
		// Port 443 is the https default, so it is left out, and a null query adds no question
		// mark.
		assertEquals("https://example.jp/app/list", new URIBuilder(request).build());
	}
}
