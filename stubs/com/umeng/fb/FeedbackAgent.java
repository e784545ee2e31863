// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): opens the feedback page, ConversationActivity; messages are kept in memory by Conversation and reach no server.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return Conversation.getDefault();
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "open feedback");
		Intent intent = new Intent(context, ConversationActivity.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
