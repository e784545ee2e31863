// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Reply): one message of the conversation, written by the user.
package com.umeng.fb.model;

public class Reply {

	public final String content;
	public final long created_at;

	public Reply(String content) {
		this.content = content;
		this.created_at = System.currentTimeMillis();
	}
}
