// Stand-in for xUtils 2 (not served by any registry): sends requests on background threads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final int connTimeout;

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	/** This stand-in caches no replies, so every request goes to the server. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	/** Every parameter goes into the query string, whatever the method. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		String query = params == null ? "" : params.toQueryString();
		String uri = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		HttpHandler<T> handler = new HttpHandler<T>(new HttpRequest(method, uri), callBack, connTimeout);
		EXECUTOR.execute(handler);
		return handler;
	}
}
