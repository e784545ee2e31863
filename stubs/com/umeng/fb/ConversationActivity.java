// Stand-in for the Umeng feedback SDK's page (com.umeng.fb.ConversationActivity): shows a title only.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("Feedback");
		setContentView(title);
	}
}
