/*
 * Draws an on/off switch as a track line with a round thumb. switchOn() and switchOff() set the
 * final state at once by swapping the drawables and moving the thumb's gravity right or left.
 * animateOn() and animateOff() slide the thumb by the line width while scaling it. When the slide
 * ends they call the matching instant method, which clears the translation so gravity alone holds
 * the position.
 */
package com.drareno.hidelauncher.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.DisplayUtil;

public class Switch extends FrameLayout {
    View line, thumb;
    AnimatorSet scaleAnimator;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        line = new View(context);
        line.setBackgroundResource(R.drawable.line_grey);
        // The track is 6 px tall with 10 dp side margins, centered vertically.
        LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                6);
        lineLayoutParams.setMargins(
                DisplayUtil.dpToPx(context, 10),
                0,
                DisplayUtil.dpToPx(context, 10),
                0);
        lineLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(line, lineLayoutParams);

        thumb = new View(context);
        thumb.setBackgroundResource(R.drawable.oval_grey);
        // Reads this switch's own layout_height from its attributes; the thumb is a square that
        // height minus 5 dp. Example: 40 dp at density 2 gives 80 - 10 = 70 px.
        TypedArray a = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.layout_height});
        LayoutParams thumbLayoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        int size = a.getDimensionPixelSize(0, FrameLayout.LayoutParams.MATCH_PARENT) -
                DisplayUtil.dpToPx(context, 5);
        a.recycle();
        thumbLayoutParams.width = size;
        thumbLayoutParams.height = size;
        thumbLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(thumb, thumbLayoutParams);

        // Loaded once and reused by animateOff(); animateOn() loads a fresh copy on each call.
        scaleAnimator = ((AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.anim.switch_scale));
        scaleAnimator.setTarget(thumb);
    }

    public void switchOn() {

        line.setBackgroundResource(R.drawable.line_blue);
        thumb.setBackgroundResource(R.drawable.oval_blue);
        LayoutParams layoutParams = ((LayoutParams) thumb.getLayoutParams());
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        thumb.setLayoutParams(layoutParams);
        // Clearing the translation leaves gravity as the only offset, which matters after
        // animateOn's slide.
        thumb.setTranslationX(0);
    }

    public void switchOff() {

        line.setBackgroundResource(R.drawable.line_grey);
        thumb.setBackgroundResource(R.drawable.oval_grey);
        LayoutParams layoutParams = ((LayoutParams) thumb.getLayoutParams());
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        thumb.setLayoutParams(layoutParams);
        thumb.setTranslationX(0);
    }

    public void animateOn() {
        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet bobbingAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.anim.switch_scale);
        bobbingAnimator.setTarget(thumb);

        // From left gravity, sliding by the line width over 280 ms carries the thumb toward the
        // right end.
        ObjectAnimator trans = ObjectAnimator.ofFloat(thumb, "translationX", line.getWidth())
                .setDuration(280);

        // Two separate play() calls with no ordering start both animators together.
        animatorSet.play(bobbingAnimator);
        animatorSet.play(trans);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, the animated offset is swapped for right gravity, so the thumb stays
                // put after later layouts.
                switchOn();
            }
        });

        animatorSet.start();
    }

    public void animateOff() {
        AnimatorSet animatorSet = new AnimatorSet();

        // A negative line width slides the thumb back toward the left, where switchOff() then
        // moves its gravity.
        ObjectAnimator trans = ObjectAnimator.ofFloat(thumb, "translationX", -line.getWidth())
                .setDuration(280);

        animatorSet.play(scaleAnimator);
        animatorSet.play(trans);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                switchOff();
            }
        });
        animatorSet.start();

    }
}
