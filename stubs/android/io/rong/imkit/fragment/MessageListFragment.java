// Stand-in for the RongCloud IM kit (an IM service, not rebuilt): a conversation's messages, read-only.
package io.rong.imkit.fragment;

public class MessageListFragment extends UriFragment {
}
