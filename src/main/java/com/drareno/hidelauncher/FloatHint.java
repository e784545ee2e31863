/*
 * A frame layout that inflates float_hint into itself and exposes its hint TextView so callers can
 * set the text.
 */
package com.drareno.hidelauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

public class FloatHint extends FrameLayout {
	public TextView hintText;

	public FloatHint(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.float_hint, this);
		hintText = (TextView) findViewById(R.id.hint_text);
	}
}
