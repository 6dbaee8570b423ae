/*
 * Checks how URISchemeType maps URLs, URIs and bare scheme names to its constants, null and
 * scheme-less input included, and how a constant prints.
 */
package org.fenvivio.vmutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URL;

import org.junit.jupiter.api.Test;

class URISchemeTypeTest {

	@Test
	void tellsTheSchemeOfAUrl() throws Exception {
		assertEquals(URISchemeType.HTTP, URISchemeType.getSchemeType(new URL("http://example.org/a")));
		assertEquals(URISchemeType.JAR, URISchemeType.getSchemeType(new URL("jar:file:/tmp/a.jar!/b.txt")));
		// A null URL maps to UNSUPPORTED, and UNSUPPORTED.isURL(null) holds as well.
		assertEquals(URISchemeType.UNSUPPORTED, URISchemeType.getSchemeType((URL) null));
		assertTrue(URISchemeType.FTP.isURL(new URL("ftp://example.org/f")));
		assertFalse(URISchemeType.HTTP.isURL(new URL("file:/tmp/x")));
		assertTrue(URISchemeType.UNSUPPORTED.isURL(null));
	}

	@Test
	void tellsTheSchemeOfAUri() throws Exception {
		// Scheme matching ignores case: "HTTPS" maps to HTTPS, as "News" matches NEWS below.
		assertEquals(URISchemeType.HTTPS, URISchemeType.getSchemeType(new URI("HTTPS://example.org")));
		// sftp has no constant of its own and maps to SSH.
		assertEquals(URISchemeType.SSH, URISchemeType.getSchemeType(new URI("sftp://host/dir")));
		assertEquals(URISchemeType.MAILTO, URISchemeType.getSchemeType(new URI("mailto:someone@example.org")));
		assertEquals(URISchemeType.RESOURCE, URISchemeType.getSchemeType(new URI("resource://test.png")));
		assertEquals(URISchemeType.UNSUPPORTED, URISchemeType.getSchemeType(new URI("gopher://example.org")));
		assertEquals(URISchemeType.UNSUPPORTED, URISchemeType.getSchemeType((URI) null));
		// A relative URI has no scheme and counts as a local file.
		assertTrue(URISchemeType.FILE.isURI(new URI("docs/readme.txt")));
		// Unlike a relative URI, null is not taken as FILE.
		assertFalse(URISchemeType.FILE.isURI(null));
	}

	@Test
	void tellsASchemeNameAndPrintsItWithItsColon() {
		// A null or empty scheme name also counts as FILE.
		assertTrue(URISchemeType.FILE.isScheme(null));
		assertTrue(URISchemeType.FILE.isScheme(""));
		assertTrue(URISchemeType.NEWS.isScheme("News"));
		assertTrue(URISchemeType.TELNET.isScheme("telnet"));
		assertTrue(URISchemeType.SSH.isScheme("ssh"));
		assertFalse(URISchemeType.HTTP.isScheme("https"));
		assertEquals("https:", URISchemeType.HTTPS.toString());
		// toString adds the colon, and "https:" with its colon matches no known scheme, so
		// UNSUPPORTED accepts it.
		assertTrue(URISchemeType.UNSUPPORTED.isScheme(URISchemeType.HTTPS.toString()));
	}
}
