// Stand-in for the iFlytek speech SDK (a speech service, not rebuilt): one recognized piece, as JSON.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
