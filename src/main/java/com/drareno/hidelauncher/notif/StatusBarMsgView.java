/*
 * Builds a bar as tall as NotifColor.getStatusBarHeight that shows an icon and one line of text.
 * The constructor inflates the layout, takes the text colour from NotifColor unless it returns -1,
 * and uses a black background when AppConfig.blackStatusBar is set, otherwise NotifColor's
 * drawable. It then tunes line spacing so a line of text fills the bar height, and setIcon and
 * setText change the content afterwards.
 */
package com.drareno.hidelauncher.notif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.AppConfig;

public class StatusBarMsgView extends LinearLayout {
	public TextView textView;
	private ImageView iconView;
	public View container;
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public StatusBarMsgView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.statusbar_msg, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NotifColor.getStatusBarHeight(context)));
		setGravity(Gravity.CENTER_VERTICAL);

		container = findViewById(R.id.status_bar_msg);
		iconView = (ImageView) findViewById(R.id.status_bar_msg_icon);
		textView = (TextView) findViewById(R.id.status_bar_msg_text);

		if(NotifColor.getTextColor(context)!=-1){
			textView.setTextColor(NotifColor.getTextColor(context));
		}
		if(AppConfig.blackStatusBar){
			container.setBackgroundColor(Color.BLACK);
		}
		else{
			Drawable d = NotifColor.getBackgroundDrawable(context);
			// setBackground is not available before API 16 (JELLY_BEAN), so the older call is used
			// up to and including it.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
				container.setBackgroundDrawable(d);
			}else{
				container.setBackground(d);
			}
		}
		
		// fit a single text line into the bar height
		Paint textPaint = new Paint();
		float textSizePx = textView.getTextSize();
		textPaint.setTextSize(textSizePx);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// One line's height from ascent to descent, rounded up to whole pixels.
		float textHeightPx = (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		float view_height_init = (float)NotifColor.getStatusBarHeight(context);

		float spacing_add = -1.0f;
		float spacing_mult = 1.0f;
		// Taller text shrinks the spacing by bar over text, e.g. bar 63 px and text 84 px give
		// 0.75; otherwise the gap is added with multiplier 1, e.g. 63 − 42 = 21 px.
		if (textHeightPx > view_height_init) {
			spacing_mult = view_height_init / textHeightPx;
		}
		else {
			spacing_add = view_height_init - textHeightPx;
		}
		textView.setLineSpacing(spacing_add, spacing_mult);
	}

	public void setIcon(Drawable d) {
		if (iconView != null)
			iconView.setImageDrawable(d);
	}

	public void setText(String text) {
		if (textView != null)
			textView.setText(text);
	}

	/**
	 * Returns the number of text lines.
	 */
	public int getLineCount() {
		// The count comes from the TextView's last layout, so it is 0 before the view has been
		// laid out.
		return textView.getLineCount();
	}

}
