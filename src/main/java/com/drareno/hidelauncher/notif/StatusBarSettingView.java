/*
 * Lets the user place a bar horizontally and set its width by dragging it or one of two handle
 * views, all positioned with translationX. initView restores the left offset and width from
 * default shared preferences and attaches three touch listeners that share the downX field.
 * Dragging the bar moves all three views while keeping the bar on screen; the left handle moves
 * the left edge with the right edge fixed and the right handle the reverse, and a handle drag
 * keeps the width at least 70 dp. getLeftMargin and getStatusBarWidth read back the current offset
 * and width.
 */
package com.drareno.hidelauncher.notif;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.DisplayUtil;

public class StatusBarSettingView extends LinearLayout {

	private View statusBar;
	private RelativeLayout leftDragView;
	private RelativeLayout rightDragView;
	/**
	 * Shared by the three listeners; each one sets it on its own ACTION_DOWN before its moves read
	 * it.
	 */
	private int downX;
	/**
	 * These two are used only by the bar's listener, to carry the handles along with it.
	 */
	private int leftDownX;
	private int rightDownX;
	/**
	 * Display width in pixels, the right limit for every drag.
	 */
	int screenWidth;

	public StatusBarSettingView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.status_bar_setting, this);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int statusBarLeft = pref.getInt("statusBarLeft", 0);
        int statusBarWidth = pref.getInt("statusBarWidth", 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
		statusBar = findViewById(R.id.setting_bar);
		leftDragView = (RelativeLayout) findViewById(R.id.left_dragview);
		rightDragView = (RelativeLayout) findViewById(R.id.right_dragview);
		
		// A stored width of 0 means none was saved, so 60% of the screen is used, e.g. 648 px on
		// 1080.
		if (statusBarWidth == 0) {
			statusBar.getLayoutParams().width = (int) (screenWidth * 0.6);
		} else {
			statusBar.getLayoutParams().width = statusBarWidth;
		}
		statusBar.setTranslationX(statusBarLeft);
		leftDragView.setTranslationX(statusBarLeft);
		// The right handle sits 30 dp inside the bar's right end.
		rightDragView.setTranslationX(statusBarLeft + statusBar.getLayoutParams().width - DisplayUtil.dpToPx(context, 30));
		statusBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getRawX();
				FrameLayout.LayoutParams barParams;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each offset is the touch X minus that view's translation, so every view
					// keeps its distance from the finger.
					downX = x - (int) v.getTranslationX();
					leftDownX = x - (int) leftDragView.getTranslationX();
					rightDownX = x - (int) rightDragView.getTranslationX();
					break;
				case MotionEvent.ACTION_MOVE:
					
					barParams = (FrameLayout.LayoutParams) v.getLayoutParams();
					// Pins the bar at 0; downX − rightDownX equals the right handle's offset from
					// the bar at touch-down, so the handle lands at that same distance from the
					// left edge.
					if(x - downX < 0) {
						v.setTranslationX(0);
						leftDragView.setTranslationX(0);
						rightDragView.setTranslationX(x-rightDownX-(x-downX));
						return true;
					// beyond the right	
					} else if (x - downX > screenWidth - barParams.width) {
						// Pins the bar's right end to the screen edge, e.g. a 648 px bar on 1080
						// px stops at 432.
						v.setTranslationX(screenWidth - barParams.width);
						leftDragView.setTranslationX(screenWidth - barParams.width);
						rightDragView.setTranslationX(screenWidth - DisplayUtil.dpToPx(context, 30));
						return true;
					} else {
						// All three views move by the same finger delta, so the width is
						// unchanged.
						v.setTranslationX(x - downX);
						leftDragView.setTranslationX(x - leftDownX);
						rightDragView.setTranslationX(x - rightDownX);
					}
					break;
				}
				v.postInvalidate();
				return true;
			}
		});
		
		leftDragView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getRawX();
				FrameLayout.LayoutParams barParams;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = x - (int) v.getTranslationX();
					break;
				case MotionEvent.ACTION_MOVE:
					barParams = (FrameLayout.LayoutParams) statusBar.getLayoutParams();
					if(x - downX < 0) {
						// The width grows by the old left offset so the right end stays put, e.g.
						// left 40 and width 600 become left 0 and width 640.
						barParams.width += (int) v.getTranslationX();
						v.setTranslationX(0);
						statusBar.setTranslationX(0);
						statusBar.setLayoutParams(barParams);
						return true;
					} else if (barParams.width + v.getTranslationX() - x + downX < DisplayUtil.dpToPx(context, 70)) {
						barParams.width = DisplayUtil.dpToPx(context, 70);
						v.setTranslationX(rightDragView.getTranslationX()- DisplayUtil.dpToPx(context, 40));
						statusBar.setTranslationX(rightDragView.getTranslationX()- DisplayUtil.dpToPx(context, 40));
						statusBar.setLayoutParams(barParams);
						return true;
					} else {
						// The width changes opposite to the left edge's move, e.g. width 648 at
						// left 100 dragged to 150 gives 598.
						barParams.width = barParams.width + (int) v.getTranslationX() - x + downX ;
						v.setTranslationX(x - downX);
						statusBar.setTranslationX(x - downX);
						statusBar.setLayoutParams(barParams);
					}
					break;
				}
				v.postInvalidate();
				return true;
			}
		});
	
		rightDragView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getRawX();
				FrameLayout.LayoutParams barParams;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = x - (int) v.getTranslationX();
					break;
				case MotionEvent.ACTION_MOVE:
					barParams = (FrameLayout.LayoutParams) statusBar.getLayoutParams();
					// Past the screen edge the handle is pinned and the width runs from the bar's
					// left offset to the screen edge.
					if(x - downX > screenWidth - DisplayUtil.dpToPx(context, 30)) {
						barParams.width = screenWidth - (int)statusBar.getTranslationX();
						v.setTranslationX(screenWidth - DisplayUtil.dpToPx(context, 30));
						statusBar.setLayoutParams(barParams);
						return true;
					} else if (barParams.width - v.getTranslationX() + x - downX < DisplayUtil.dpToPx(context, 70)) {
						barParams.width = DisplayUtil.dpToPx(context, 70);
						// With the width at 70 dp, the handle's 30 dp inset puts it 40 dp right of
						// the bar's left edge.
						v.setTranslationX(statusBar.getTranslationX() + barParams.width - DisplayUtil.dpToPx(context, 30));
						statusBar.setLayoutParams(barParams);
						return true;
					} else {
						// The left edge stays fixed, so the width changes by exactly the handle's
						// move.
						barParams.width = barParams.width - (int)v.getTranslationX() + x - downX ;
						v.setTranslationX(x - downX);
						statusBar.setLayoutParams(barParams);
					}
					break;
				}
				v.postInvalidate();
				return true;
			}
		});
	}
	
	/**
	 * The same quantity initView restores from statusBarLeft, in pixels.
	 */
	public int getLeftMargin() {
		return (int) statusBar.getTranslationX();
	}
	
	/**
	 * The same quantity initView restores from statusBarWidth, in pixels.
	 */
	public int getStatusBarWidth() {
		return ((FrameLayout.LayoutParams) statusBar.getLayoutParams()).width;
	}

}
