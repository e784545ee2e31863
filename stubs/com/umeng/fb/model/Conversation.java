// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Conversation): there is no server, so sync reports nothing sent and no developer reply.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replies);

		void onReceiveDevReply(List<DevReply> replies);
	}

	private static Conversation defaultConversation;

	public static synchronized Conversation getDefault() {
		if (defaultConversation == null) {
			defaultConversation = new Conversation();
		}
		return defaultConversation;
	}

	public void sync(SyncListener listener) {
		if (listener != null) {
			listener.onSendUserReply(new ArrayList<Reply>());
			listener.onReceiveDevReply(new ArrayList<DevReply>());
		}
	}
}
