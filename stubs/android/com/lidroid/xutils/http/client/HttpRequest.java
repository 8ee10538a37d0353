// Stand-in for xUtils 2 (not served by any registry): the method and address of one request.
package com.lidroid.xutils.http.client;

import java.net.URI;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}

	private final HttpMethod method;
	private final URI uri;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		this.uri = URI.create(uri);
	}

	public HttpMethod getMethod() {
		return method;
	}

	public URI getURI() {
		return uri;
	}
}
