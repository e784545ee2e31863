/*
 * Draws a circular button that grows in, then pulses behind an optional image. startPulse() runs a
 * TimeAnimator that advances pulseProgress each frame and invalidates. While growing, a white disc
 * expands to a quarter of the width, then the image scales up from 0 and pulse mode begins. In
 * pulse mode a fading halo widens around a fixed disc and the progress wraps. Touches are ignored
 * until growth ends; a press tints the disc and image and freezes the halo.
 */
package com.drareno.hidelauncher.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.animation.TimeAnimator;
import com.drareno.SHOUJIYINCANG.R;

public class Bubble extends RelativeLayout {

    Paint paint = new Paint();

    /**
     * Fill of the inner disc in pulse mode. It becomes bubble_clicked while pressed and white
     * otherwise.
     */
    int clickColor = Color.WHITE;
    ImageView image;
    boolean growing = true, pressed;
    long pulseProgress = 0;
    TimeAnimator timer;

    public Bubble(Context context) {
        this(context, null);
    }

    public Bubble(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false during growth lets the touch go to views below.
        if(growing) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(image != null)image.setColorFilter(Color.WHITE);
                clickColor = getResources().getColor(R.color.bubble_clicked);
                pressed = true;
                return true;
            case MotionEvent.ACTION_UP:
                // No break here: after the click, control falls through to the reset shared with
                // cancel and outside.
                performClick();
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if(image != null) image.setColorFilter(getResources().getColor(R.color.bubble_clicked_go));
                clickColor = Color.WHITE;
                pressed = false;
                return true;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(growing) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(255);

            canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
            // The radius is width/4 * pulseProgress / 50. Example: width 200, progress 25 gives 50
            // * 25 / 50 = 25.
            canvas.drawCircle(0, 0, canvas.getWidth() / 4 * pulseProgress / 50, paint);
            canvas.translate(-canvas.getWidth() / 2, -canvas.getHeight() / 2);
            // While growing, progress rises by 2 per frame, so this is reached after about 25
            // frames. The branch runs once because growing becomes false.
            if (pulseProgress >= 50) {
                growing = false;
                AnimatorSet bounceAnimator = new AnimatorSet();
                // Animates the image's scale from the 0 set in setImage up to 1 over 500 ms.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(image, "scaleX",
                        1);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(image, "scaleY",
                        1);
                bounceAnimator.playTogether(
                        scaleXAnimator,
                        scaleYAnimator
                );

                bounceAnimator.setDuration(500);

                bounceAnimator.start();
            }
        } else {
            paint.setColor(Color.WHITE);
            // Halo alpha is 100 - progress*2: progress 0 gives 100, 25 gives 50, 50 gives 0. A
            // press pins the value at 10, giving alpha 80 and radius +10.
            paint.setAlpha((int) (100 - (pressed ? 10 : pulseProgress) * 2));

            canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawCircle(0, 0, canvas.getWidth() / 4 + (pressed ? 10 : pulseProgress), paint);

            paint.setColor(clickColor);
            paint.setAlpha(255);
            canvas.drawCircle(0, 0, canvas.getWidth() / 4, paint);

            canvas.translate(-canvas.getWidth() / 2, -canvas.getHeight() / 2);
        }
    }

    public void startPulse() {
        if (timer != null) timer.cancel();
        timer = new TimeAnimator();
        timer.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator timer, long totalTime, long deltaTime) {
                // Progress advances by 2 per frame while growing and by 1 afterwards. After growth
                // it resets to 0 once above 50, so the halo cycles.
                pulseProgress++;
                if(growing) pulseProgress++;
                else if(pulseProgress > 50) pulseProgress = 0;
                invalidate();
            }
        });
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the animator from invalidating a view that is no longer attached.
        if (timer != null) timer.cancel();
    }

    /**
     * The image starts at scale 0 so that the animation at the end of growth can reveal it.
     */
    public void setImage(ImageView img) {
        image = img;
        image.setScaleX(0);
        image.setScaleY(0);
    }
}
