/*
 * Builds two-button dialogs from a shared frame layout. showDialog places any caller view into the
 * frame's content area, sets the title and wires the buttons. showAlertDialog wraps a plain
 * message in a view and hands it to showDialog. A listener receives the sure and cancel callbacks,
 * and each button press closes the dialog after its callback runs.
 */
package com.melnoren.ydyl.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoren.ydyl.R;

public class DialogUtils {

	/**
	 * Callbacks for the two buttons; each one fires before the dialog is dismissed.
	 */
	public static interface DialogButtonListener {
		public void onSureClick();
		public void onCancelClick();
	}

    public static void showDialog(Context activity, View customView, String title, final DialogButtonListener buttonListener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.base_dialog_layout, null);
        TextView tv_title = rootView.findViewById(R.id.tv_dialog_title);
        RelativeLayout contentView = rootView.findViewById(R.id.rl_dialog_content);
        Button btn_cancel = rootView.findViewById(R.id.btn_dialog_cancel);
        Button btn_sure = rootView.findViewById(R.id.btn_dialog_sure);

        // The custom view fills the content area's width and sizes its own height.
        contentView.addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With a null or empty title, the layout's own title text is kept.
        if (!TextUtils.isEmpty(title)) {
             tv_title.setText(title);
        }

        // Without a listener only the sure button remains, and pressing it just closes the dialog.
        if (buttonListener == null) {
            btn_cancel.setVisibility(View.GONE);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onCancelClick();
                }
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                	buttonListener.onSureClick();
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(rootView);
        dialog.show();
    }

    public static void showAlertDialog(Context activity, String title, String message, DialogButtonListener buttonListener) {
    	Dialog dialog = new Dialog(activity);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View rootView = inflater.inflate(R.layout.dialog_common_layout, null);
    	TextView tv_message = rootView.findViewById(R.id.tv_message);
    	// The message view is passed as showDialog's custom view, so the alert gets the same title
    	// and button handling.
    	tv_message.setText(message);

    	showDialog(activity, rootView, title, buttonListener);
    }
}
