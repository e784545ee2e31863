// Stand-in for the Umeng feedback SDK's page (com.umeng.fb.ConversationActivity): lists the default conversation's messages, with a text field and a send button; a written message is kept as a Reply of Conversation.getDefault(), an empty one is refused.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

public class ConversationActivity extends Activity {

	private ArrayAdapter<String> messages;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Feedback");
		messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = new ListView(this);
		list.setAdapter(messages);
		input = new EditText(this);
		input.setHint("Your feedback");
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		LinearLayout bar = new LinearLayout(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		setContentView(root);
		showMessages();
	}

	private void send() {
		String text = input.getText().toString().trim();
		if (text.isEmpty()) {
			Toast.makeText(this, "Write a message first", Toast.LENGTH_SHORT).show();
			return;
		}
		Conversation.getDefault().addUserReply(text);
		input.setText("");
		showMessages();
	}

	private void showMessages() {
		messages.clear();
		for (Reply reply : Conversation.getDefault().getReplyList()) {
			messages.add(reply.content);
		}
	}
}
