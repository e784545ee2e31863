/*
 * Empty-slot widget: a tap opens ChoseWidgetActivity and passes the slot's ItemInfo id as
 * "widget_info_id".
 */
package com.drareno.hidelauncher.builtinwidget;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drareno.SHOUJIYINCANG.ItemInfo;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.ChoseWidgetActivity;

public class PlaceHolderWidget extends BuiltInWidgetView {

	public PlaceHolderWidget(Context context) {
		super(context);
	}

	@Override
	protected View getView() {
		// Inflated without attaching because the base constructor adds it itself with MATCH_PARENT
		// params.
		return LayoutInflater.from(getContext()).inflate(R.layout.placeholder_widget, this, false);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ChoseWidgetActivity.class);
		// getTag must hold an ItemInfo here. The scale-up options need API 16, so older systems
		// start the activity without them.
		intent.putExtra("widget_info_id", ((ItemInfo)getTag()).getId());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Have the activity animate from the clicked view.
			int w = v.getMeasuredWidth();
			int h = v.getMeasuredHeight();
			Bundle opts = ActivityOptions.makeScaleUpAnimation(v, 0, 0, w, h).toBundle();
			getContext().startActivity(intent, opts);
		} else {
			getContext().startActivity(intent);
		}
	}
}
