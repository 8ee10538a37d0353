// Stand-in for the iFlytek speech SDK (a speech service, not rebuilt). No recognizer is on this
// machine: showing the dialog reports that as an error to its listener.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {
	public static final int ERROR_ENGINE_NOT_INSTALLED = 21001;

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, com.iflytek.cloud.InitListener initListener) {
		if (initListener != null) {
			initListener.onInit(ERROR_ENGINE_NOT_INSTALLED);
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (listener != null) {
			listener.onError(new SpeechError(ERROR_ENGINE_NOT_INSTALLED, "没有可用的语音识别引擎"));
		}
	}
}
