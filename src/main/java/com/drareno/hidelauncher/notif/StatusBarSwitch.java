/*
 * A quick-settings tile that inflates its own layout, reads a toggle name from its XML attribute
 * and uses that name to look up its action, icon and label in SwitchRegistry. A click flips a
 * local checked flag, shows it on both radio buttons, applies it through the action, then forwards
 * the click to an optional extra listener. syncState re-reads the real state from the action and
 * overwrites the flag.
 */
package com.drareno.hidelauncher.notif;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.toggle.SwitchAction;
import com.drareno.hidelauncher.switches.SwitchRegistry;

public class StatusBarSwitch extends LinearLayout implements View.OnClickListener
{
	private boolean checked;
	private RadioButton radio1, radio2;
	private SwitchAction switchAction;
	private TextView nameView;
	private OnClickListener otherListener;

	public StatusBarSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.system_switch, this);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusBarSwitch);
		String toggleName = a.getString(R.styleable.StatusBarSwitch_notifToggle);
		a.recycle();
		// May be null when the name has no registered action; clicks then only change the radios,
		// and syncState leaves them as they are.
		switchAction = SwitchRegistry.toggles.get(toggleName);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		nameView = (TextView) findViewById(R.id.name);
		radio1.setBackgroundResource(SwitchRegistry.iconIds.get(toggleName));
		nameView.setText(SwitchRegistry.labelIds.get(toggleName));
		syncState(context);
		setClickable(true);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The new state is flipped from the cached flag, not read from the action, so it is only
		// right if syncState has run since the setting last changed elsewhere.
		checked = !checked;
		radio1.setChecked(checked);
		radio2.setChecked(checked);
		if (switchAction != null) {
			if (checked)
				switchAction.enable(getContext());
			else
				switchAction.disable(getContext());
		}
		if (otherListener != null)
			otherListener.onClick(v);
	}
	
	public void setOtherListener(OnClickListener listener){
		otherListener = listener;
	}

	public void syncState(Context context) {
		if (switchAction != null) {
			if (switchAction.isEnabled(context)) {
				checked = true;
				radio1.setChecked(checked);
				radio2.setChecked(checked);
			} else {
				checked = false;
				radio1.setChecked(checked);
				radio2.setChecked(checked);
			}
		}
	}
}
