package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The icon size bar shown by RESIZE_ICON: the slider previews a size, the button stores it and
 * brings the desktop back with icons of that size.
 */
public class ResizeButton extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private SeekBar seekBar;
	private ImageView preview;

	public ResizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		seekBar = (SeekBar) findViewById(R.id.resize_seek);
		preview = (ImageView) findViewById(R.id.resize_preview);
		seekBar.setMax(IconSizeStore.MAX_SIZE_DP - IconSizeStore.MIN_SIZE_DP);
		seekBar.setOnSeekBarChangeListener(this);
		findViewById(R.id.resize_done).setOnClickListener(this);
	}

	public void show() {
		int dp = IconSizeStore.getIconSizeDp(getContext());
		seekBar.setProgress(dp - IconSizeStore.MIN_SIZE_DP);
		updatePreview(dp);
		setVisibility(VISIBLE);
		bringToFront();
	}

	private void updatePreview(int dp) {
		ViewGroup.LayoutParams lp = preview.getLayoutParams();
		lp.width = lp.height = Math.round(dp * getResources().getDisplayMetrics().density);
		preview.setLayoutParams(lp);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		updatePreview(IconSizeStore.MIN_SIZE_DP + progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onClick(View v) {
		IconSizeStore.setIconSizeDp(getContext(), IconSizeStore.MIN_SIZE_DP + seekBar.getProgress());
		setVisibility(GONE);
		((Launcher) getContext()).onIconSizeChanged();
	}
}
