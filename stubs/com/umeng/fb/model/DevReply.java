// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.DevReply): a message written by the developers.
package com.umeng.fb.model;

public class DevReply extends Reply {

	public DevReply(String content) {
		super(content);
	}
}
