/*
 * Uploads local files to a fixed storage bucket through a client aimed at the app server's "/oss"
 * path, builds the public URL of a stored object, and deletes objects. A new client is created for
 * every call, so no connection state is shared between calls. uploadFile hands progress, success
 * and failure back through the caller's OSSUploadCallBack, and each of them is re-posted to the
 * main looper first. deleteFile works on its own thread and reports nothing back.
 */
package com.aliyun.oss.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lidroid.xutils.util.LogUtils;
import com.melnoren.ydyl.http.api.HttpAPIConstants;

/**
 * Uploads the app's files to object storage, where each one is served at getOSSFileUrl(name).
 * The callbacks arrive on the main thread.
 */
public class AliOSSUtils {
	/**
	 * Every upload, URL and delete uses this bucket, so an object name means the same thing in all
	 * three methods.
	 */
	public static final String BUCKET_NAME = "ydyl";

	/**
	 * Bound to the main looper, so callbacks posted here reach the caller on the UI thread
	 * whatever thread the SDK reports from.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface OSSUploadCallBack {
		void onSuccess(PutObjectRequest request, PutObjectResult result);

		void onProgress(PutObjectRequest request, long currentSize, long totalSize);

		void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
	}

	/**
	 * The endpoint is read from HttpAPIConstants.MS_HOST at each call, so a host changed at
	 * startup applies to every later call.
	 */
	private static OSSClient getClient() {
		return new OSSClient(HttpAPIConstants.MS_HOST + "/oss");
	}

	/**
	 * Only builds the address from the bucket and name; nothing checks that the object exists.
	 */
	public static String getOSSFileUrl(String objectName) {
		return getClient().objectUrl(BUCKET_NAME, objectName);
	}

	public static OSSAsyncTask uploadFile(Context context, String objectName, String localPath,
			final OSSUploadCallBack callBack) {
		PutObjectRequest request = new PutObjectRequest(BUCKET_NAME, objectName, localPath);
		// The SDK may report progress off the main thread; the values are captured as finals and
		// handed to the caller on MAIN.
		request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callBack.onProgress(request, currentSize, totalSize);
					}
				});
			}
		});
		// Starts the upload in the background and returns at once; the returned task can be kept
		// to cancel the upload.
		return getClient().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(request, result);
					}
				});
			}

			@Override
			public void onFailure(final PutObjectRequest request, final ClientException clientException,
					final ServiceException serviceException) {
				// In the SDK's convention clientException covers local or network errors and
				// serviceException covers errors the server returned, so usually one of them is
				// null.
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(request, clientException, serviceException);
					}
				});
			}
		});
	}

	/** Deletes the object in the background; a failure is only logged. */
	public static void deleteFile(Context context, final String objectName) {
		// The delete call blocks, so it runs on a new thread; the caller gets no result, and an
		// error only reaches the log.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getClient().deleteObject(BUCKET_NAME, objectName);
				} catch (Exception e) {
					LogUtils.e("deleteFile " + objectName + " failed: " + e.getMessage());
				}
			}
		}).start();
	}
}
