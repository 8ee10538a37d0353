// Stand-in for the Aliyun OSS SDK (not served by any registry): an upload running in the background.
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
	private final Future<?> future;

	public OSSAsyncTask(Future<?> future) {
		this.future = future;
	}

	public void cancel() {
		future.cancel(true);
	}

	public boolean isCompleted() {
		return future.isDone();
	}
}
