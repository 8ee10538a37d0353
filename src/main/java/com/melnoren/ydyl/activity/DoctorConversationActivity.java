/*
 * Hosts an in-app chat for one consultation, opened from a data URI whose "targetId" query
 * parameter is the chat id and whose last path segment names the conversation type. onCreate first
 * handles a push launch. It then installs a send hook that stamps mTargetId onto outgoing text,
 * image, voice and rich messages. Next it reads the URI, which starts an asynchronous consultation
 * lookup and points the chat fragment at the conversation. When the lookup returns, the applicant
 * flag and purpose text are filled in and the header is redrawn. Ending the chat goes through a
 * confirm dialog and one of two close requests; success reports FINISH_CONVERSATION and closes the
 * screen.
 */
package com.melnoren.ydyl.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLApp;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.models.ConsultDetailsModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.DialogUtils;
import com.melnoren.ydyl.viewmodels.ConversationViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Locale;

public class DoctorConversationActivity extends FragmentActivity {

	/**
	 * Result code passed to setResult once a close request succeeds, so the launching screen can
	 * tell the consultation has ended.
	 */
	public static final int FINISH_CONVERSATION = 1;

	private Conversation.ConversationType mConversationType;
	/**
	 * mTargetId is the chat id read from the URI and reused as the extra on sent messages; each
	 * new URI is compared against it to skip reloading the same chat.
	 */
	private String mTargetId, mTargetIds;
	
	/**
	 * Set from the consultation lookup; it picks which close request the finish button sends.
	 */
	private boolean isApplicant = false;
	
	@ViewInject(R.id.tv_consult_purpose)
	private TextView tv_consultPurpose;
	@ViewInject(R.id.fl_conversation)
	private FrameLayout fl_conversation;
	@ViewInject(R.id.btn_finish_conversation)
	private Button btn_finish_conversation;
	
	private String consultPurpose;
	
	/**
	 * Comes from the "isFinishConsult" intent extra and is set again after a successful close;
	 * while true the finish button is hidden and only the message list is shown.
	 */
	private boolean isFinishConsult = false;

	private ConversationViewModel viewModel;

	/**
	 * Shared by both close requests in onFinishConversation. On success it marks the consultation
	 * finished, sets the result and closes the activity; on error it only shows the message, and
	 * the screen stays as it was.
	 */
	HttpInterface.HTTPCallBack closeConversationCallback = new HttpInterface.HTTPCallBack() {

		@Override
		public void onError(String error) {
			CCProgressHUD.showTextToast(error);
		}

		@Override
		public void onComplete(Object object) {
			isFinishConsult = true;
			setResult(FINISH_CONVERSATION);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_conversation);
		ViewUtils.inject(this);
		
		// Created before the URI is read, because getIntentDate calls setTargetId, which uses
		// viewModel right away.
		viewModel = new ConversationViewModel(this);
		
		isPushMessage(getIntent());

		// The listener reads mTargetId only when a message is sent, so registering it before the
		// field is set still stamps the current chat id.
		registerSendMessageListener();
		
		// Reads the launching intent's data URI without a null check, so this screen expects to be
		// opened with one.
		getIntentDate(getIntent());
		
		// Runs after getIntentDate so the finish button is already hidden when the intent marks
		// the consultation as over; the purpose text is filled later, when the lookup returns.
		initWidget();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("咨询");
	}
	
	public void setTargetId(String targetId) {
		mTargetId = targetId;
		
		// The lookup is asynchronous, so its result arrives after getIntentDate has read the
		// finish flag and set up the fragment; the second initWidget call therefore sees both.
		viewModel.fetchConsultidByDiscussionid(mTargetId, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				CCProgressHUD.showTextToast(error);
			}
			
			@Override
			public void onComplete(Object object) {
				if (object instanceof ConsultDetailsModel) {
					ConsultDetailsModel consultDetails = (ConsultDetailsModel) object;
					isApplicant = consultDetails.isApplicantMySelf();
					consultPurpose = consultDetails.getConsult_purpose();
					
					initWidget();
				}
			}
		});
	}
	
	/**
	 * Called once from onCreate and again after each lookup. It only hides the finish button and
	 * never shows it again.
	 */
	private void initWidget() {
		tv_consultPurpose.setText("咨询目的:" + consultPurpose);
		if (isFinishConsult) {
			btn_finish_conversation.setVisibility(View.GONE);
		}
	}
	
    private void registerSendMessageListener() {
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message msg) {
                MessageContent messageContent = msg.getContent();
                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) messageContent;
                    textMessage.setExtra(mTargetId);
                }else if(messageContent instanceof ImageMessage){
                	ImageMessage imageMessage = (ImageMessage) messageContent;
                	imageMessage.setExtra(mTargetId);
                } else if (messageContent instanceof VoiceMessage) {
                    VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                    voiceMessage.setExtra(mTargetId);
                } else if (messageContent instanceof RichContentMessage) {
                    RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                    richContentMessage.setExtra(mTargetId);
                }
                return msg;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // Returns false for every sent message, whatever the error code.
                return false;
            }
        });
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents without a data URI are ignored here, since getIntentDate reads the URI directly.
		if (intent != null && intent.getData() != null) {
			getIntentDate(intent);
		}
	}

	private void getIntentDate(Intent intent) {
		String targetId = intent.getData().getQueryParameter("targetId");
		// A URI for the chat already shown does nothing, so its other parameters and the finish
		// extra are not reread. On the first call mTargetId is null, so any non-null targetId goes
		// through.
		if (!TextUtils.equals(targetId, mTargetId)) {
			// mTargetId这里保存的是讨论组id
			setTargetId(targetId);
			mTargetIds = intent.getData().getQueryParameter("targetIds");
			
			// Read before enterFragment, which uses it to choose between the live chat and the
			// message list alone.
			isFinishConsult = intent.getBooleanExtra("isFinishConsult", false);
			
			// The last path segment names the type. For example ".../conversation/discussion"
			// gives DISCUSSION, whatever the phone's language. valueOf throws
			// IllegalArgumentException for a name that is not a type.
			mConversationType = Conversation.ConversationType.valueOf(intent.getData()
					.getLastPathSegment().toUpperCase(Locale.US));

			// This passes the field just set by setTargetId.
			enterFragment(mConversationType, mTargetId);

		}
	}

	private void isPushMessage(Intent intent) {
		// A launch without a data URI is not a push launch and needs no handling.
		if (intent == null || intent.getData() == null)
			return;
		if (intent.getData().getScheme().equals("rong")) {
			// Only a "rong" URI with push=true counts as a push tap. The notification event is
			// recorded under pushId, and then the user is either sent to log in or the IM token is
			// refreshed.
			if (intent.getData().getQueryParameter("push") != null && intent.getData().getQueryParameter("push").equals("true")) {
				String id = intent.getData().getQueryParameter("pushId");
				RongIMClient.recordNotificationEvent(id);
				enterActivity();
			}
		}
	}

	private void enterActivity() {
		// An empty token opens LoginActivity; otherwise the app refreshes its IM connection token.
		if (TextUtils.isEmpty(YDYLUser.currentUser().token)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}else{
			YDYLApp.getInstance().updateIMUserTokenWithRongCloud();
		}
	}

	/**
	 * The parameters share the fields' names; getIntentDate passes the field values.
	 */
	private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

		UriFragment fragment = null;
		// A finished consultation clears the frame and puts a new MessageListFragment in it,
		// committed even after state is saved. An open consultation reuses the
		// ConversationFragment already in the layout.
		if (isFinishConsult) {
			
			fl_conversation.removeAllViews(); 
			
            // 只有消息列表
			String fragmentName = MessageListFragment.class.getCanonicalName();
			fragment = (MessageListFragment) Fragment.instantiate(this, fragmentName);
			this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_conversation, fragment, "messageListFragment")
					.commitAllowingStateLoss();
			
		} else {
			fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.fg_doctor_conversation);
		}

		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation")
				.appendPath(mConversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", mTargetId)
				.build();

		fragment.setUri(uri);
	}
	
	private void startConsultActivity(String consultId) {
		
		Intent intent = new Intent(this, ApplyConsultActivity.class);
		intent.putExtra("consultId", consultId);
		startActivity(intent);
	}
	
	@OnClick(R.id.tv_see_consult_datails)
	public void onSeeConsultDetails(View v) {
		startConsultActivity(viewModel.getConsultId());
	}
	
	@OnClick(R.id.btn_finish_conversation)
	public void onFinishConversation(View v) {
		DialogUtils.showAlertDialog(this, getString(R.string.app_tip),
				getString(R.string.dialog_finish_conversation_message), new DialogUtils.DialogButtonListener() {

					@Override
					public void onSureClick() {
						// The toast appears as soon as the request is sent, before it succeeds. An
						// applicant closes through the consult-people request and waits for the
						// doctor's diagnosis; anyone else closes through the profession request
						// and is asked to write it.
						if (isApplicant) {
							CCProgressHUD.showTextToast("等待医生填写诊断信息!");
							viewModel.closeConversationForConsultPeople(closeConversationCallback);
						} else {
							CCProgressHUD.showTextToast("请填写诊断信息!");
							viewModel.closeConversationForProfession(closeConversationCallback);
						}
						
					}

					@Override
					public void onCancelClick() {

					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up button finishes without setting a result, so the caller does not receive
		// FINISH_CONVERSATION.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
