// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Conversation): the user's messages are kept in memory for the process; with no server, sync hands each message not yet sent to onSendUserReply once, and no developer reply ever arrives.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replies);

		void onReceiveDevReply(List<DevReply> replies);
	}

	private static Conversation defaultConversation;

	private final List<Reply> replies = new ArrayList<Reply>();
	private int sentCount;

	public static synchronized Conversation getDefault() {
		if (defaultConversation == null) {
			defaultConversation = new Conversation();
		}
		return defaultConversation;
	}

	public synchronized void addUserReply(String content) {
		replies.add(new Reply(content));
	}

	public synchronized List<Reply> getReplyList() {
		return new ArrayList<Reply>(replies);
	}

	public void sync(SyncListener listener) {
		List<Reply> unsent;
		synchronized (this) {
			unsent = new ArrayList<Reply>(replies.subList(sentCount, replies.size()));
			sentCount = replies.size();
		}
		if (listener != null) {
			listener.onSendUserReply(unsent);
			listener.onReceiveDevReply(new ArrayList<DevReply>());
		}
	}
}
