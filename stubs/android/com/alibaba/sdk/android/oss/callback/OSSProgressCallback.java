// Stand-in for the Aliyun OSS SDK (not served by any registry): told how much has been sent.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<Request> {
	void onProgress(Request request, long currentSize, long totalSize);
}
