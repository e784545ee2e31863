/*
 * Reacts to feedback-conversation syncs: when a sync delivers one or more developer replies, it
 * sends an empty message with what 1 to Launcher.handler, and it ignores sent user replies.
 */
package com.drareno.hidelauncher.switches;

import com.drareno.SHOUJIYINCANG.Launcher;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

public class FeedbackSyncListener implements Conversation.SyncListener {

	@Override
	public void onSendUserReply(List<Reply> replies) {
		
	}

	@Override
	public void onReceiveDevReply(List<DevReply> replies) {
		if(replies != null&&replies.size()>0)
		{
			Launcher.handler.sendEmptyMessage(1);//有反馈,通知Launcher
		}

	}

}
