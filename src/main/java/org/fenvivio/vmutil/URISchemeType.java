package org.fenvivio.vmutil;

import java.net.URI;
import java.net.URL;

/**
 * 
 * 
 * @see java.net.URI
 * @see java.net.URL
 */
public enum URISchemeType {

	/** Specifies an HyperText Transfer Protocol document.
	 * <p>
	 * See: <em>RFC 1945 - "Hypertext Transfer Protocol - HTTP/1.0"</em>
	 * <p>
	 * See: <em>RFC 2616 - "Hypertext Transfer Protocol - HTTP/1.1"</em>
	 * <p>
	 * Default Port: 80
	 */
	HTTP,
	
	/** Specifies an HyperText Transfer Protocol document over SSL.
	 * <p>
	 * See: <em>RFC 1945 - "Hypertext Transfer Protocol - HTTP/1.0"</em>
	 * <p>
	 * See: <em>RFC 2616 - "Hypertext Transfer Protocol - HTTP/1.1"</em>
	 * <p>
	 * Default Port: 443
	 */
	HTTPS,
	
	/** Specifies an FTP document.
	 * <p>
	 * See: <em>RFC 959 - "File Transfer Protocol (FTP)"</em>
	 * <p>
	 * Default Port: 21
	 */
	FTP,

	/** Specifies an file on system hard drive.
	 * <p>
	 */
	FILE,
	
	/** Specifies an email address.
	 * <p>
	 * See: <em>RFC 6068 - "The 'mailto' URI Scheme"</em>
	 */
	MAILTO,
	
	/** Specifies a Usenet news.
	 * <p>
	 * See: <em>RFC 5538 - "News URL Scheme"</em>
	 * <p>
	 * Default Port: 119
	 */
	NEWS,
	
	/** Specifies a telnet terminal for interactive login.
	 * <p>
	 * See: <em>RFC 4248 - "The telnet URI Scheme"</em>
	 * <p>
	 * Default Port: 23
	 */
	TELNET,
	
	/** Specifies an SSH server.
	 * <p>
	 * Theses URIs have the same format as the other hierarchical URIs.
	 * If no port is specified, the default port is 22
	 * <p>
	 * Default Port: 22
	 */
	SSH,
	
	/** Specifies a JAR file.
	 */
	JAR,
	
	/** Specifies ressource in a JAR file.
	 * <p>
	 * Example: <code>resource://test.png@org.fenvivio.vmutil.TestClass</code>
	 */
	RESOURCE,
	
	/** Specifies an unknown scheme.
	 */
	UNSUPPORTED;
	
	/** {@inheritDoc}
	 */
	@Override
	public String toString() {
		// The result keeps the trailing colon, for example HTTPS gives "https:". Passing it back
		// to isScheme therefore yields UNSUPPORTED, not this constant.
		return name().toLowerCase()+":"; //$NON-NLS-1$
	}
	
	/** Replies if the given URL is using a specific scheme.
	 * 
	 * @param url
	 * @return <code>true</code> if the given URL is
	 * using the same scheme as this one, otherwise
	 * <code>false</code>.
	 */
	public boolean isURL(URL url) {
		// A null URL maps to UNSUPPORTED, so only UNSUPPORTED.isURL(null) is true.
		return getSchemeType(url) == this;
	}
	
	/** Replies if the given URI is using a specific scheme.
	 * 
	 * @param uri
	 * @return <code>true</code> if the given URI is
	 * using the same scheme as this one, otherwise
	 * <code>false</code>.
	 */
	public boolean isURI(URI uri) {
		// A null URI maps to UNSUPPORTED. A relative URI has a null scheme and so counts as FILE.
		return getSchemeType(uri) == this;
	}
	
	/** Replies if the given URI Scheme is using the same scheme
	 * as the one provided into this type.
	 * 
	 * @param scheme
	 * @return <code>true</code> if the given URI Scheme is
	 * using the same scheme as this one, otherwise
	 * <code>false</code>.
	 */
	public boolean isScheme(String scheme) {
		// Unlike the URL and URI overloads, a null or empty scheme string counts as FILE here, so
		// FILE.isScheme(null) is true.
		return getSchemeType(scheme) == this;
	}
	
	/**
	 * Matching ignores case. A missing or empty protocol is taken as a local file, and any name
	 * not listed below maps to UNSUPPORTED.
	 */
	private static URISchemeType getSchemeType(String protocol) {
		if (protocol==null || "".equals(protocol) || "file".equalsIgnoreCase(protocol)) { //$NON-NLS-1$ //$NON-NLS-2$
			return FILE;
		}
		if ("http".equalsIgnoreCase(protocol)) { //$NON-NLS-1$
			return HTTP;
		}
		if ("https".equalsIgnoreCase(protocol)) { //$NON-NLS-1$
			return HTTPS;
		}
		if ("ftp".equalsIgnoreCase(protocol)) { //$NON-NLS-1$
			return FTP;
		}
		if ("mailto".equalsIgnoreCase(protocol)) { //$NON-NLS-1$
			return MAILTO;
		}
		if ("news".equalsIgnoreCase(protocol)) { //$NON-NLS-1$
			return NEWS;
		}
		// sftp has no constant of its own and is folded into SSH.
		if ("ssh".equalsIgnoreCase(protocol) || "sftp".equalsIgnoreCase(protocol)) { //$NON-NLS-1$ //$NON-NLS-2$
			return SSH;
		}
		if ("telnet".equalsIgnoreCase(protocol)) { //$NON-NLS-1$
			return TELNET;
		}
		if ("jar".equalsIgnoreCase(protocol)) { //$NON-NLS-1$ 
			return JAR;
		}
		if ("resource".equalsIgnoreCase(protocol)) { //$NON-NLS-1$
			return RESOURCE;
		}
		return UNSUPPORTED;
	}
	
	/** Replies the scheme type of the given URL.
	 * 
	 * @param scheme
	 * @return the scheme type of the given URL, or
	 * {@link #UNSUPPORTED} if the URL is <code>null</code>.
	 */
	public static URISchemeType getSchemeType(URL scheme) {
		if (scheme!=null) {
			return getSchemeType(scheme.getProtocol());
		}
		return UNSUPPORTED;
	}

	/** Replies the scheme type of the given URI.
	 * 
	 * @param scheme
	 * @return the scheme type of the given URI, or
	 * {@link #UNSUPPORTED} if the URI is <code>null</code>.
	 */
	public static URISchemeType getSchemeType(URI scheme) {
		if (scheme!=null) {
			return getSchemeType(scheme.getScheme());
		}
		return UNSUPPORTED;
	}

}
