// Stand-in for the Aliyun OSS SDK (not served by any registry): a failure on this side of the network.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
	public ClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
