/*
 * Builds a draggable notification row: the constructor recolours the given view, stacks it above a
 * 5-pixel shadow strip inside a vertical SwipeView, and picks a touch listener from the persistent
 * flag. SwipeView takes every touch, so the chosen listener handles all gestures, and taps reach
 * the click listener only through FadeSwipeListener's performClick. A fling in FadeSwipeListener
 * and slideOut both end in the callback's onDismiss, so setCallback has to be called before either
 * finishes. A static toggle alternates icon backgrounds across all packs built in the process.
 */
package com.drareno.hidelauncher.notif;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

/**
 * Wraps one notification view in a row with a shadow. For a persistent notification a drag only
 * stretches and springs back. Otherwise the row can be swiped away, which calls the callback's
 * onDismiss.
 */
public class NotificationPack {
	/**
	 * Display width in pixels, set in the constructor; it is the translation slideOut moves the
	 * row to.
	 */
	private int screenWidth = 0;
	/**
	 * Duration in milliseconds of the spring-back and fade animations; slideOut uses its own 200
	 * ms.
	 */
	private int animDuration = 300;
	private SwipeView swipeView;
	private StatusBarView.DismissCallback callback;
	private ObjectAnimator slideAnimator;
	private boolean persistent;
	/**
	 * Static, so alternation carries on from one pack to the next; 0 means the next icon gets
	 * notification_bg1.
	 */
	private static int backgroundToggle = 0;

	public class SwipeView extends LinearLayout {
		private boolean persistent;
		
		public SwipeView(Context context, boolean persistent) {
			super(context);
			this.persistent = persistent;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// Taking every touch keeps the clickable notifView from getting it, so gestures go to
			// the touch listener set on this SwipeView.
			return true;
		}

		public boolean isPersistent() {
			return persistent;
		}

		public void slideOut() {
			// Runs the animator built in the constructor, which ends by calling onDismiss.
			slideAnimator.start();
		}
	}

	public NotificationPack(final Context context, View notifView, boolean persistent) {
		this.persistent = persistent;

		// ---black/white---
		notifView.setBackgroundColor(Color.WHITE);
		// The title is looked up by the framework id and recoloured only if the layout contains
		// it.
		TextView titleView = (TextView) notifView.findViewById(android.R.id.title);
		if (titleView != null)
			titleView.setTextColor(Color.BLACK);
		
		notifView.setClickable(true);
		notifView.setPadding(5, 5, 10, 5);

		//---shadow---
		final View shadowImage = new View(context);
		shadowImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
		shadowImage.setBackgroundResource(R.drawable.shadow);
		
		//---swipeview---
		swipeView = new SwipeView(context, persistent);
		swipeView.setPadding(0, 5, 0, 5);
		swipeView.setOrientation((LinearLayout.VERTICAL));
		
		swipeView.addView(notifView);
		swipeView.addView(shadowImage); 
		
		//---swipe animation---
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// A quarter of the screen width, e.g. 270 px on a 1080 px screen; both listeners scale
		// their distances from it.
		final int threshold = size.x/4;
		this.screenWidth = size.x;
		if(persistent)
			swipeView.setOnTouchListener(new SimpleSwipeListener(threshold));
		else
			swipeView.setOnTouchListener(new FadeSwipeListener(threshold));
		// The target is an absolute translationX equal to the screen width, so the row leaves past
		// the right edge from whatever offset it has.
		slideAnimator = ObjectAnimator.ofFloat(swipeView, "translationX", screenWidth).setDuration(200);
		slideAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Fires only when the slide-out ends; onAnimationCancel does nothing.
				callback.onDismiss();
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		// alternate the icon background of successive notifications
		View tmpView = ((ViewGroup) notifView).getChildAt(0);
		 // Follows the first-child chain for up to five steps looking for an ImageView; a
		 // non-ImageView that is not a ViewGroup stops the descent, and if no ImageView is found
		 // the toggle stays as it is.
		 for(int i = 0; i < 5; i++){
			 if(!(tmpView instanceof ImageView)){
				 if(tmpView instanceof ViewGroup){
					 tmpView = ((ViewGroup) tmpView).getChildAt(0);
				 }
				 continue;
			 }
			 // The toggle flips only when an icon was found, so packs without one do not break the
			 // alternation.
			 if(backgroundToggle == 0) {
				 tmpView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.notification_bg1));
				backgroundToggle = 1;
			 } else {
				 tmpView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.notification_bg2));
				backgroundToggle = 0;
			 }
			break;
		 }
	}

	public View getSwipeView() {
		return swipeView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		swipeView.setOnClickListener(clickListener);
	}

	public void setCallback(StatusBarView.DismissCallback callback) {
		this.callback = callback;
	}

	/**
	 * Gives persistent rows a damped drag that always springs back.
	 */
	private class SimpleSwipeListener implements View.OnTouchListener {
		private float offsetX = 0;
		private float downX;
		private int threshold = 0;

		public SimpleSwipeListener(int threshold) {
			this.threshold = threshold;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
		    switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN: {
	               downX = event.getRawX();
	               // Subtracting the current translation lets a drag that starts mid-animation
	               // continue from where the row is.
	               offsetX = event.getRawX() - view.getTranslationX();
	               break;
	           }
	           case MotionEvent.ACTION_CANCEL:
	           case MotionEvent.ACTION_UP: {
	            // Both release and cancel return the row to 0, so this listener never dismisses.
	            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0).setDuration(animDuration);
	            animator.start();
	               break;
	           }
	           case MotionEvent.ACTION_MOVE: {
	        	   // Movement under 10 px from the touch-down point is ignored as jitter.
	        	   if (Math.abs(downX - event.getRawX()) < 10) break;
	               // The row moves a quarter of the finger's travel and stops updating once that
	               // travel reaches four thresholds, the screen width; e.g. on 1080 px, a 400 px
	               // drag gives 100 px, and the row stays under 270 px.
	               if(Math.abs(event.getRawX() - offsetX) < threshold * 4){
		            view.setTranslationX((event.getRawX() - offsetX)/4);
	               }
	            break;
	           }
		    }
			return true;
		}
	}

	private class FadeSwipeListener implements View.OnTouchListener {
		private float offsetX = 0;
		private float downX;
		private int threshold = 0;
		/**
		 * Set once a move passes the dead zone; decides at release between settle or dismiss and a
		 * click.
		 */
		private boolean swiped = false;
		
		public FadeSwipeListener(int threshold) {
			this.threshold = threshold;
		}
		
		@Override
		public boolean onTouch(final View view, MotionEvent event) {
		    switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN: {
	               downX = event.getRawX();
	               offsetX = event.getRawX() - view.getTranslationX();
	               break;
	           }
	           case MotionEvent.ACTION_CANCEL:
	           case MotionEvent.ACTION_UP: {
	        	   if(swiped){
		        	   // Release distance is compared to one threshold: on a 1080 px screen,
		        	   // letting go at 200 px springs back, at 300 px flies out.
		        	   if(Math.abs(event.getRawX() - offsetX) < threshold){
		        		   ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0).setDuration(animDuration);
		        		   ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1).setDuration(animDuration);
		        		   AnimatorSet animatorSet = new AnimatorSet();
		        		   animatorSet.playTogether(translateXAnimator,alphaAnimator);
		        		   animatorSet.start();
		        	   }
		        	   else{
		        		   // Flies to four thresholds, the screen width, on the side the drag
		        		   // went, while fading out, then calls onDismiss.
		        		   ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(view, "translationX", (event.getRawX() - offsetX > 0?1:-1) * 4 * threshold).setDuration(animDuration);
		        		   ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0).setDuration(animDuration);
		        		   AnimatorSet animatorSet = new AnimatorSet();
		        		   animatorSet.playTogether(translateXAnimator,alphaAnimator);
		        		   animatorSet.addListener(new Animator.AnimatorListener() {
		        				@Override
		        				public void onAnimationStart(Animator animation) {
		        					
		        				}
		        				@Override
		        				public void onAnimationRepeat(Animator animation) {
		        					
		        				}
		        				@Override
		        				public void onAnimationEnd(Animator animation) {
		        					callback.onDismiss();
		        				}
		        				@Override
		        				public void onAnimationCancel(Animator animation) {
		        					
		        				}
		        			});
		        		   animatorSet.start();
		        	   }
		        	   // Cleared so the next gesture starts undecided.
		        	   swiped = false;
		               break;
	        	   }
	        	   // Without a swipe, only a real release counts as a tap; a cancelled gesture
	        	   // does not click.
	        	   if(event.getAction() == MotionEvent.ACTION_UP)
	        		   swipeView.performClick();
	            break;
	           }
	           case MotionEvent.ACTION_MOVE: {
	        	   if (Math.abs(downX - event.getRawX()) < 10) break;
		           // Unlike SimpleSwipeListener, the row follows the finger one to one.
		           view.setTranslationX((event.getRawX() - offsetX));
		           // Alpha falls linearly, reaching 0.5 at one threshold and 0 at two; e.g. with
		           // threshold 270, a 135 px drag gives 0.75.
		           view.setAlpha(1 - Math.abs((event.getRawX() - offsetX))/(threshold * 2));
		           // Distance is measured from the row's rest position, not from the touch-down
		           // point used for the dead zone.
		           if((Math.abs(event.getRawX() - offsetX) > 1)){
		        	   swiped = true;
		           }
	            break;
	           }
		    }
			return true;
		}
	}
}
