// Stand-in for the Umeng feedback SDK's page (com.umeng.fb.ConversationActivity): lists the in-memory conversation and adds the user's replies to it.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

public class ConversationActivity extends Activity {

	private TextView replies;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		replies = new TextView(this);
		replies.setText("Feedback");
		input = new EditText(this);
		input.setHint("Your feedback");
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					Conversation.getDefault().addUserReply(text);
					input.setText("");
					showReplies();
				}
			}
		});
		layout.addView(replies);
		layout.addView(input);
		layout.addView(send);
		setContentView(layout);
		showReplies();
	}

	private void showReplies() {
		StringBuilder sb = new StringBuilder("Feedback");
		for (Reply r : Conversation.getDefault().getReplyList()) {
			sb.append('\n').append(r instanceof DevReply ? "Developer: " : "You: ").append(r.content);
		}
		replies.setText(sb);
	}
}
