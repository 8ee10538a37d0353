// Stand-in for the RongCloud IM kit (an IM service, not rebuilt): a conversation's messages with a
// box to send text.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends UriFragment {
	private EditText input;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LinearLayout bar = new LinearLayout(getActivity());
		input = new EditText(getActivity());
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(input.getText().toString());
			}
		});
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		layout.addView(bar);
		return layout;
	}

	/** Sends a text as the connected user; an empty text is not sent. */
	public boolean sendText(String text) {
		if (text.trim().length() == 0 || getTargetId() == null) {
			return false;
		}
		String me = RongIM.getInstance().getRongIMClient().getCurrentUserId();
		boolean sent = RongIM.getInstance().sendMessage(new Message(getTargetId(), me, TextMessage.obtain(text)));
		if (sent && input != null) {
			input.setText("");
		}
		refresh();
		return sent;
	}
}
