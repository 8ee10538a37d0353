/*
 * Shows feedback from static helpers: one cancelable progress dialog tracked in static fields,
 * plus text and image toasts built on the application context so they need no activity. showDialog
 * always clears any earlier dialog before making a new one, and dismissDialog clears both static
 * references, so at most one dialog is held at a time.
 */
package com.melnoren.ydyl.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLApp;

public class CCProgressHUD {
	private static Toast imageToast = null;
	private static Toast toast = null;
	private static Dialog mDialog = null;
	private static Activity mActivity;
	
	public static void showDialog(Activity activity, String msgStr) {	
		dismissDialog();
		mDialog = new Dialog(activity, R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.window_layout);
		TextView msg = mDialog.findViewById(R.id.msg);
		msg.setText(msgStr);

		mDialog.setCancelable(true);
		// Cancelling by back key or outside touch goes through dismissDialog, so the static
		// references are cleared along with the window.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				CCProgressHUD.dismissDialog();
			}
		});
		mDialog.show();
		mActivity = activity;
	}
	
	public static void dismissDialog() {
		try {
			// Also dismissed while the stored activity is finishing, so its window does not leak.
			if (mActivity != null && mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
				mActivity = null;
			}
		} catch (Exception e) {

		}
	}
	
	public static void showTextToast(String msg) {
		toast = Toast.makeText(YDYLApp.getInstance(), msg, Toast.LENGTH_SHORT);
		if (toast != null) {
			toast.show();
		}
	}

	public static void showImageToast(String displaytext, int displayid) {
		imageToast = Toast.makeText(YDYLApp.getInstance(), displaytext, Toast.LENGTH_SHORT);
		imageToast.setGravity(Gravity.CENTER, 0, 0);
		// The icon is inserted at index 0 of the toast's default layout, which places it before
		// the text.
		LinearLayout toastView = (LinearLayout) imageToast.getView();
		ImageView iconView = new ImageView(YDYLApp.getInstance());
		iconView.setImageResource(displayid);
		toastView.addView(iconView, 0);

		if (imageToast != null) {
			imageToast.show();
		}
	}

}
