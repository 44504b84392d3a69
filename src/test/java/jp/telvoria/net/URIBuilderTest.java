package jp.telvoria.net;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.telvoria.mock.servlet.MockHttpServletRequest;

class URIBuilderTest {

	@Test
	void fromServletRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setServerName("example.jp");
		request.setServerPort(8080);
		request.setRequestURI("/app/list");
		request.setQueryString("page=2");
		assertEquals("http://example.jp:8080/app/list?page=2", new URIBuilder(request).build());

		request.setScheme("https");
		request.setServerPort(443);
		request.setQueryString(null);
		assertEquals("https://example.jp/app/list", new URIBuilder(request).build());
	}
}
