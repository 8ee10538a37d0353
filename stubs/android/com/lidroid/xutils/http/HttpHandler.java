// Stand-in for xUtils 2 (not served by any registry): one request running off the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpHandler<T> implements Runnable {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final HttpRequest request;
	private final RequestCallBack<T> callBack;
	private final int timeout;

	public HttpHandler(HttpRequest request, RequestCallBack<T> callBack, int timeout) {
		this.request = request;
		this.callBack = callBack;
		this.timeout = timeout;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		String body = null;
		HttpException error;
		try {
			HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(request.getMethod().name());
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			body = in == null ? "" : read(in);
			final int status = code;
			final String result = body;
			if (code < 300) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(new ResponseInfo<T>((T) result, status));
					}
				});
				return;
			}
			error = new HttpException(code, connection.getResponseMessage(), null);
		} catch (IOException e) {
			error = new HttpException(0, e.toString(), e);
		}
		final HttpException failure = error;
		final String result = body;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				// The second argument is the response body, or null after an IOException, where
				// xUtils passes the exception's message.
				callBack.onFailure(failure, result);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
