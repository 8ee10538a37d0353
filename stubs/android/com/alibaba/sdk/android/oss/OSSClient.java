// Stand-in for the Aliyun OSS SDK (not served by any registry): stores objects with HTTP PUT and
// DELETE at <endpoint>/<bucket>/<key>, where the replacement server keeps and serves them.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final String endpoint;

	public OSSClient(String endpoint) {
		this.endpoint = endpoint;
	}

	public String objectUrl(String bucketName, String objectKey) {
		return endpoint + "/" + bucketName + "/" + objectKey;
	}

	public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
			final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
		return new OSSAsyncTask<PutObjectResult>(EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] bytes = Files.readAllBytes(Paths.get(request.getUploadFilePath()));
					// The request is sent unsigned with no credentials, unlike the OSS SDK, which
					// signs each request.
					HttpURLConnection connection = open(request.getBucketName(), request.getObjectKey(), "PUT");
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(bytes);
					out.close();
					int code = connection.getResponseCode();
					if (code >= 300) {
						callback.onFailure(request, null, new ServiceException(code, connection.getResponseMessage()));
						return;
					}
					// Progress is reported once, after the server accepts the upload, with both
					// sizes set to the file length. The OSS SDK instead reports progress while the
					// bytes are sent.
					if (request.getProgressCallback() != null) {
						request.getProgressCallback().onProgress(request, bytes.length, bytes.length);
					}
					callback.onSuccess(request, new PutObjectResult(connection.getHeaderField("ETag")));
				} catch (IOException e) {
					callback.onFailure(request, new ClientException(e.toString(), e), null);
				}
			}
		}));
	}

	public void deleteObject(String bucketName, String objectKey) throws ClientException, ServiceException {
		try {
			HttpURLConnection connection = open(bucketName, objectKey, "DELETE");
			int code = connection.getResponseCode();
			if (code >= 300) {
				throw new ServiceException(code, connection.getResponseMessage());
			}
		} catch (IOException e) {
			throw new ClientException(e.toString(), e);
		}
	}

	private HttpURLConnection open(String bucketName, String objectKey, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(objectUrl(bucketName, objectKey)).openConnection();
		connection.setRequestMethod(method);
		return connection;
	}
}
