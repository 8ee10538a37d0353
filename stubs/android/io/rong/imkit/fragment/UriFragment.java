// Stand-in for the RongCloud IM kit (an IM service, not rebuilt): a fragment opened on a rong:// URI
// such as rong://<package>/conversation/discussion?targetId=<id>. It lists the conversation's
// messages as "name: text".
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class UriFragment extends Fragment {
	private Uri uri;
	private ArrayAdapter<String> adapter;
	protected LinearLayout layout;

	public void setUri(Uri uri) {
		this.uri = uri;
		refresh();
	}

	public Uri getUri() {
		return uri;
	}

	public String getTargetId() {
		// Only the targetId parameter is read and the conversation type in the path is ignored,
		// where the kit takes the type from the URI's last path segment.
		return uri == null ? null : uri.getQueryParameter("targetId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		refresh();
		return layout;
	}

	/** The conversation's messages, oldest first, as "name: text". */
	public List<String> getMessageLines() {
		List<String> lines = new ArrayList<String>();
		if (getTargetId() == null) {
			return lines;
		}
		for (Message message : RongIM.getInstance().getRongIMClient().getHistoryMessages(getTargetId())) {
			UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
			String name = sender == null || sender.getName() == null ? message.getSenderUserId() : sender.getName();
			String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "";
			lines.add(name + ": " + text);
		}
		return lines;
	}

	protected void refresh() {
		if (adapter != null) {
			adapter.clear();
			adapter.addAll(getMessageLines());
		}
	}
}
