// Stand-in for the iFlytek speech SDK (a speech service, not rebuilt). No recognizer is on this
// machine: showing the dialog says so on screen and reports it as an error to its listener.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {
	public static final int ERROR_ENGINE_NOT_INSTALLED = 21001;

	private static final String NO_RECOGNIZER = "没有可用的语音识别引擎";

	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, com.iflytek.cloud.InitListener initListener) {
		this.context = context;
		if (initListener != null) {
			initListener.onInit(ERROR_ENGINE_NOT_INSTALLED);
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		new AlertDialog.Builder(context).setMessage(NO_RECOGNIZER).setPositiveButton("确定", null).show();
		if (listener != null) {
			listener.onError(new SpeechError(ERROR_ENGINE_NOT_INSTALLED, NO_RECOGNIZER));
		}
	}
}
