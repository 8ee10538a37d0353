/*
 * Shows one information item passed in as an InformationModel: its title, source, date, HTML body,
 * an optional video, and a comment list with a box for posting new comments. onCreate stores the
 * model in a field that the submit handler later reads for the info id. Posting needs a logged-in
 * user. A successful post reloads the comments, empties the box and hides the keyboard.
 */
package com.belsaren.ydyl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.belsaren.ydyl.dataviews.CommentListView;
import com.belsaren.ydyl.models.InformationModel;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_information)
public class InformationActivity extends BaseActivity {

	@ViewInject(R.id.inforWebView)
	WebView webView;
	@ViewInject(R.id.player)
	VideoRootFrame player;
	@ViewInject(R.id.infoTitleTextView)
	TextView infoTitleTextView;
	@ViewInject(R.id.infofromTextView)
	TextView infofromTextView;
	@ViewInject(R.id.dateCreatedTextView)
	TextView dateCreatedTextView;

	@ViewInject(R.id.commentListview)
	CommentListView commentListview;
	@ViewInject(R.id.noCommentTextView)
	TextView noCommentTextView;
	@ViewInject(R.id.commentEdittext)
	EditText commentEdittext;

	InformationModel model;

	@OnClick(R.id.commentSubmitBtn)
	private void commentSubmitBtnClick(View view) {
		// A user who is not logged in is sent to LoginActivity and nothing is posted; the typed
		// text stays in the box.
		if (!YDYLUser.currentUser().isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			String msg = commentEdittext.getText().toString();
			// Only the exact empty string is rejected, with a toast saying the comment cannot be
			// empty; text made of spaces is still posted.
			if (msg.equals("")) {
				ToastUtils.show(this, "评论不能为空");
			} else {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("infoid", model.getInfoid());
				params.addQueryStringParameter("content", msg);
				params.addQueryStringParameter("doctormobile", YDYLUser
						.currentUser().getPhoneNumber());
				params.addQueryStringParameter("token", YDYLUser.currentUser()
						.getToken());

				YDYLHttpRequest.getHttpRequest().postComment(params,
						new HttpInterface.HTTPCallBack() {

							@Override
							public void onError(String error) {
								ToastUtils.show(InformationActivity.this, error);
							}

							@Override
							public void onComplete(Object object) {
								
								ToastUtils.show(InformationActivity.this,
										object.toString());

								// Reloads comments for the same info id so the new one appears.
								commentListview.refreshData(model.getInfoid());
								
								commentEdittext.setText("");
								
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
									imm.hideSoftInputFromWindow(commentEdittext.getWindowToken(), 0);
								
							}
						});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		model = (InformationModel) getIntent().getSerializableExtra(
				"information");

		infoTitleTextView.setText(model.getInfotitle());
		infofromTextView.setText("来源:" + model.getInfofrom());
		dateCreatedTextView.setText(model.getDateCreated());

		// A null or empty video URL hides the player entirely; otherwise the player is shown and
		// loaded.
		if (model.getInfovideourl() != null
				&& !model.getInfovideourl().equals("")) {
			player.setVisibility(View.VISIBLE);
			playVideo(model.getInfovideourl());
		} else {
			player.setVisibility(View.GONE);
		}
		// The body is HTML text, not a URL; with a null base URL, relative links inside it have no
		// page address to resolve against.
		webView.loadDataWithBaseURL(null, model.getInfocontent(), "text/html",
				"UTF-8", null);

		commentListview.getRefreshableView().setHeaderDividersEnabled(false); // 禁用头部的分割线

		commentListview.initIfNot(model);
		// The no-comment label is shown by the list view itself whenever it holds no rows.
		commentListview.getRefreshableView().setEmptyView(noCommentTextView);
	}

	// 播放视频
	void playVideo(String url) {

		// Builds a one-entry list holding the URL as an MP4 labelled standard definition, then
		// plays and at once pauses, so the video is loaded but waits for the user.
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.description = "标清";
		videoInfo.type = VideoInfo.VideoType.MP4;
		videoInfo.url = url;

		videos.add(videoInfo);

		player.play(videos);
		player.pause();
	}
}
