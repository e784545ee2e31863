// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Reply): one message of the conversation, written by the user.
package com.umeng.fb.model;

public class Reply {

	public final String content;

	public Reply(String content) {
		this.content = content;
	}
}
