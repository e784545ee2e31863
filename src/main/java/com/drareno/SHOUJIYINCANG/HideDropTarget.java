package com.drareno.SHOUJIYINCANG;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Drop target labelled "unhide". It takes shortcuts from the hidden page and broadcasts their
 * package once the drop animation ends.
 */
public class HideDropTarget extends ButtonDropTarget {

	/**
	 * Length of the drop animation in milliseconds.
	 */
	private static int animDuration = 285;

	private ColorStateList textColors;
	private TransitionDrawable transition;

	public HideDropTarget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HideDropTarget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textColors = getTextColors();
		Resources resources = getResources();
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.remove_target_selector, 0, 0, 0);
		// 取消隐藏...
		setText(resources.getString(R.string.unhide));
		hoverColor = resources.getColor(R.color.delete_target_hover_tint);
		transition = (TransitionDrawable) getCurrentDrawable();
		if (transition != null) {
			transition.setCrossFadeEnabled(true);
		}
	}

	@Override
	public boolean acceptDrop(DropTarget.DragObject dragInfo) {
		return acceptsDrop(dragInfo.dragSource, dragInfo.dragInfo);
	}

	private boolean acceptsDrop(DragSource source, Object info) {
		// Accepts only shortcuts on screen -301 whose target package differs from this app, which
		// excludes the built-in settings shortcut.
		if (isHideShortcut(info) && info instanceof ShortcutInfo) {
			ShortcutInfo appInfo = (ShortcutInfo) info;
			// 非自身
			if (!getContext().getPackageName().equals(
					appInfo.getIntent().getComponent().getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDrop(DropTarget.DragObject d) {
		animateRemoval(d);

	}

	// 执行取消隐藏动画
	private void animateRemoval(final DropTarget.DragObject d) {
		// Shrinks the drag view into this button's icon rectangle.
		DragLayer dragLayer = launcher.getDragLayer();
		Rect from = new Rect();
		dragLayer.getViewRectRelativeToSelf(d.dragView, from);

		Drawable toSize = getCurrentDrawable();
		Rect to = getIconRect(d.dragView.getMeasuredWidth(),
				d.dragView.getMeasuredHeight(), toSize.getIntrinsicWidth(),
				toSize.getIntrinsicHeight());

		// Example: a 96 px drag view into a 48 px icon gives 0.5.
		float scale = (float) to.width() / from.width();
		// The bar stays visible until the animation ends. At that point the broadcast is sent, the
		// drag is ended and spring-loaded mode is left.
		searchDropTargetBar.deferOnDragEnd();
		Runnable onAnimationEndRunnable = new Runnable() {
			@Override
			public void run() {
				sendShowAppBroadcast(d);
				searchDropTargetBar.onDragEnd();
				launcher.exitSpringLoadedDragMode();
			}
		};
		dragLayer.animateView(d.dragView, from, to, scale, 1f, 1f, 0.1f, 0.1f, animDuration,
				new DecelerateInterpolator(2), new LinearInterpolator(),
				onAnimationEndRunnable, 0, null);

	}

	/**
	 * Sends the SHOW_APP action with a package URI, e.g. "package:com.example.app".
	 */
	private void sendShowAppBroadcast(DropTarget.DragObject info) {
		ShortcutInfo appInfo = (ShortcutInfo) info.dragInfo;
		Intent intent = new Intent(
				"com.drareno.SHOUJIYINCANG.SHOW_APP");
		intent.setData(Uri.parse("package:"
				+ appInfo.getIntent().getComponent().getPackageName()));
		getContext().sendBroadcast(intent);

	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		boolean isVisible = active = acceptsDrop(source, info);
		// The whole parent bar is hidden when this item cannot be dropped here.
		transition.resetTransition();
		setTextColor(textColors);
		((ViewGroup) getParent()).setVisibility(isVisible ? VISIBLE : GONE);
	}

	@Override
	public void onDragEnd() {
		super.onDragEnd();
		active = false;
	}

	@Override
	public void onDragEnter(DropTarget.DragObject d) {
		super.onDragEnter(d);
		transition.startTransition(transitionDuration);
		setTextColor(hoverColor);
	}

	@Override
	public void onDragExit(DropTarget.DragObject d) {
		super.onDragExit(d);

		// After a real drop the hover look stays through the animation.
		if (!d.dragComplete) { // It has been dropped outside of a valid target
			transition.resetTransition();
			setTextColor(textColors);
		}
	}

	// 只接受隐藏页面(-301)中的条目
	private boolean isHideShortcut(Object info) {
		return info instanceof ItemInfo
				&& ((ItemInfo) info).screenId == Launcher.HIDDEN_SCREEN_ID;
	}

}
