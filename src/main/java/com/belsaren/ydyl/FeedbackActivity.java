/*
 * Sends the text typed into the feedback box to the server for the current user and toasts
 * whatever the request returns. Nothing is checked before sending, so an empty box is sent as an
 * empty string.
 */
package com.belsaren.ydyl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

	@ViewInject(R.id.feedbackEditText)
	EditText feedbackEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.feedbackBtn)
	void feedbackBtnClick(View view) {
		RequestParams params = new RequestParams();
		// The phone number and token both come from YDYLUser.currentUser() at click time, so they
		// reflect whoever is signed in when the button is pressed.
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser()
				.getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		params.addQueryStringParameter("feedback_from", "1");
		params.addQueryStringParameter("feedback_content", feedbackEditText
				.getText().toString());

		YDYLHttpRequest.getHttpRequest().feedback(params, new HttpInterface.HTTPCallBack() {

			@Override
			public void onError(String error) {
				ToastUtils.show(FeedbackActivity.this, error.toString());
			}

			@Override
			public void onComplete(Object object) {
				// The success payload's toString() is shown as is, and the box is not cleared, so
				// a second tap sends the same text again.
				ToastUtils.show(FeedbackActivity.this, object.toString());
			}
		});
	}
}
