/*
 * Shows the pattern lock screen, checks each drawn pattern against the owner (private) and guest
 * (public) patterns, and hands the result to LockStateManager. When the guide is not finished, it
 * runs a first-run walkthrough instead. An animated hand and a masking case view open one strip of
 * the grid, and guide steps 7 and 8 wait for the guest and then the owner pattern. Attaching to
 * the window sets up the guide or the hint, and the proximity sensor. Sensor events and long
 * volume-key presses then switch the palm-rejection block on and off. Wrong patterns raise
 * failedAttempts, which leads to warnings and then timed input lockouts.
 */
package com.drareno.hidelauncher.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.HideLauncher;
import com.drareno.hidelauncher.SetPatternActivity;
import com.drareno.hidelauncher.log.EventLogger;
import com.drareno.hidelauncher.builtinwidget.weather.DateTimeTextView;
import com.drareno.hidelauncher.notif.NotifBuilder;
import com.drareno.hidelauncher.notif.NotifManager;
import com.drareno.hidelauncher.notif.StatusBarView;
import com.drareno.hidelauncher.switches.DisplayUtil;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.text.SimpleDateFormat;
import java.util.List;

public class LockScreenView extends FrameLayout implements SensorEventListener, LockPatternView.OnPatternListener {

    Context context;

    PackageManager packageManager;

    LockPatternView lockPatternView;

    DateTimeTextView timeView;

    TextView infoView;
    View guideView;

    TextView palmRejectView;

    private TextView patternHintView;

    private SensorManager sensorManager;

    /**
     * Set true only while the proximity sensor reads exactly 0. onPatternStart reads it to decide
     * whether to block input.
     */
    boolean proximityNear;

    /**
     * Count of wrong patterns since the last successful unlock or resetFailedAttempts. It drives
     * the warning and lockout thresholds in onPatternDetected.
     */
    int failedAttempts = 0;
    /**
     * Posted with a 1 s delay after a wrong pattern, so the red pattern stays visible briefly.
     * onPatternStart removes it so a pending clear cannot wipe a pattern the user has just
     * started.
     */
    private final Runnable clearPatternTask = new Runnable() {
        public void run() {
            lockPatternView.clearPattern();
            LockScreenView.this.onPatternCleared();
        }
    };

    /**
     * Ends a lockout. Input was disabled when the lockout began, so only this task, posted with
     * the lockout length, turns it back on.
     */
    private final Runnable lockoutTask = new Runnable() {
        public void run() {
            lockPatternView.enableInput();
            LockScreenView.this.onPatternCleared();
        }
    };

    LockScreenCaseView caseView;

    /**
     * Created only in the guide branch of onAttachedToWindow for steps up to 8. The guide-step
     * handlers end it once the right pattern is drawn.
     */
    ObjectAnimator guideAnimator = null;

    /**
     * Key code of the volume key whose hold is being timed, or -1 when none is being tracked.
     */
    int volumeKeyCode = -1;

    public LockScreenView(Context context) {
        super(context);
        this.context = context;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        packageManager = context.getPackageManager();

        // The layout is inflated with a null root, so its own layout params are dropped. That is
        // why explicit match-parent params are passed here.
        addView(
                LayoutInflater.from(context).inflate(R.layout.fragment_lock_screen, null),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
        lockPatternView.setOnPatternListener(this);

        timeView = (DateTimeTextView) findViewById(R.id.tv_time);
        timeView.setFormat12Hour(new SimpleDateFormat("h:mm"));
        timeView.setFormat24Hour(new SimpleDateFormat("HH:mm"));
        // The clock uses a font loaded from the app's assets, so that file must ship with the app.
        timeView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "suopingziti.ttf"));

        infoView = (TextView) findViewById(R.id.tv_info);


        palmRejectView = (TextView) findViewById(R.id.palm_reject);


        patternHintView = (TextView) findViewById(R.id.pattern_hint);

        caseView = (LockScreenCaseView) findViewById(R.id.case_view);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The immersive-sticky flags exist only from KitKat on, so older devices keep their normal
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // guideView is assigned only in this branch, and later code uses its null check to tell
        // guide mode from normal mode.
        if (!DeviceUtil.isGuideFinished()) {
            guideView = findViewById(R.id.guide_hand);
            guideView.setScaleX(2f);
            guideView.setScaleY(2f);

            int translation = DisplayUtil.dpToPx(context, 100);
            // Steps up to 7 open the middle row and sweep the hand sideways. Step 8 opens the
            // middle column and sweeps it vertically. Other steps leave guideAnimator null.
            if (DeviceUtil.getGuideStep() <= 7) {
                // Leave the middle row of the pattern grid uncovered
                lockPatternView.post(new Runnable() {
                    @Override
                    public void run() {
                        // getTop is relative to the pattern view's own parent, so the parent's top
                        // is added to move the hole into the coordinate space one level up.
                        // Example: height 900, view top 0, parent top 200 gives a band from 500 to
                        // 800, the middle third.
                        int parentTop = ((View) lockPatternView.getParent()).getTop();
                        caseView.setHoleBounds(
                                new Rect(
                                        lockPatternView.getLeft(),
                                        (int) (lockPatternView.getTop() + parentTop + lockPatternView.getHeight() * 1f / 3),
                                        lockPatternView.getRight(),
                                        (int) (parentTop + lockPatternView.getTop() + lockPatternView.getHeight() * 2f / 3)));
                    }
                });

                guideAnimator = ObjectAnimator.ofFloat(guideView, "translationX",
                        new float[]{-translation, translation});
            } else if (DeviceUtil.getGuideStep() == 8) {
                // Leave the middle column of the pattern grid uncovered
                lockPatternView.post(new Runnable() {
                    @Override
                    public void run() {
                        int parentTop = ((View) lockPatternView.getParent()).getTop();
                        caseView.setHoleBounds(new Rect(
                                (int) (lockPatternView.getLeft() + lockPatternView.getWidth() / 3.0F),
                                lockPatternView.getTop() + parentTop,
                                (int) (lockPatternView.getLeft() + lockPatternView.getWidth() * 2. / 3),
                                parentTop + lockPatternView.getTop() + lockPatternView.getHeight()
                        ));
                    }
                });

                // The overlay view is removed and added again around the text change, so the guest
                // hint now shows the unlock-by-private text.
                HideLauncher.overlayManager.removeView(HideLauncher.guestHintView);
                HideLauncher.guestHintView.setText(R.string.guide_unlock_by_private);
                HideLauncher.overlayManager.addView(HideLauncher.guestHintView, HideLauncher.overlayParams);
                // Clears any horizontal offset left from the earlier step before the vertical
                // sweep starts.
                guideView.setTranslationX(0);

                guideAnimator = ObjectAnimator.ofFloat(guideView, "translationY",
                        new float[]{-translation, translation});
            }

            // Each sweep runs from -100dp to +100dp in 1 s after a 0.5 s delay and repeats without
            // end until a guide step ends it.
            if (guideAnimator != null) {
                guideAnimator.setDuration(1000l);
                guideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                guideAnimator.setStartDelay(500l);
                guideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }

            // The 100 ms delay lets the posted hole-bounds runnable run first. The hand and case
            // then fade in from alpha 0 over 500 ms, and the sweep starts.
            lockPatternView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideView.setVisibility(VISIBLE);
                    caseView.setVisibility(VISIBLE);

                    guideView.setAlpha(0f);
                    caseView.setAlpha(0f);
                    guideView.animate().alpha(1.0f).setDuration(500).start();
                    caseView.animate().alpha(1.0f).setDuration(500).start();
                    guideAnimator.start();
                }
            }, 100);
        } else {
            if (DeviceUtil.shouldShowPatternHint()) {
                patternHintView.setVisibility(VISIBLE);
                patternHintView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hint unlocks as owner at once and opens pattern setup for the owner
                        // pattern (isForGuest false). NEW_TASK is required when the view's context
                        // is not an activity.
                        LockStateManager.unlockAsOwner(lockPatternView.getContext());
                        patternHintView.setVisibility(GONE);

                        Intent intent = new Intent(getContext(), SetPatternActivity.class);
                        intent.putExtra("isForGuest", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                });
            } else {
                patternHintView.setVisibility(GONE);
            }

        }

        // The listener is registered only when palm rejection is on. The same check guards
        // unregistering in onDetachedFromWindow.
        if (DeviceUtil.isPalmRejectEnabled()) {
            Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If palm rejection was turned off by the volume-key hold, the listener was already
        // unregistered there, so skipping this step leaves nothing registered.
        if (DeviceUtil.isPalmRejectEnabled()) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onPatternStart() {
        // The first touch during the guide hides the hand and clears any red Wrong state left on
        // the grid.
        if (guideView != null) {
            guideView.setVisibility(GONE);
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        }

        // Sensor is covered: block input and show the palm rejection notice
        if (proximityNear && palmRejectView.getVisibility() == GONE) {
            lockPatternView.disableInput();
            lockPatternView.clearPattern();

            palmRejectView.setVisibility(VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(palmRejectView, "alpha", 0, 1),
                    ObjectAnimator.ofInt(palmRejectView, "translationY", palmRejectView.getHeight(), 0));
            animatorSet.setDuration(300);
            animatorSet.start();
        }
        infoView.setText("");
        lockPatternView.removeCallbacks(clearPatternTask);
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
        infoView.setText("");
    }


    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Patterns are matched by comparing the cell list's toString form with the stored strings,
        // so the stored patterns must use that same string form.
        if (!DeviceUtil.isGuideFinished()) {
            if (DeviceUtil.getGuideStep() == 7) {
                // Step 7 accepts only the guest pattern. It unlocks as guest, moves the guide to
                // step 8 and hides the hand and case until the view is attached again.
                if (pattern.toString().equals(DeviceUtil.getPublicPattern())) {
                    LockStateManager.unlockAsGuest(lockPatternView.getContext());
                    lockPatternView.clearPattern();
                    guideAnimator.end();
                    failedAttempts = 0;
                    HideLauncher.guestHintView.setText(getContext().getString(R.string.guide_unlock_by_guest_tip));
                    DeviceUtil.setGuideStep(8);
                    findViewById(R.id.guide_hand).setVisibility(INVISIBLE);
                    caseView.setVisibility(INVISIBLE);
                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    lockPatternView.postDelayed(clearPatternTask, 1000);
                }
            } else if (DeviceUtil.getGuideStep() == 8) {
                // Step 8 accepts only the owner pattern, marks step 9, unlocks as owner and hands
                // control to HideLauncher.startHiddingGuide.
                if (pattern.toString().equals(DeviceUtil.getPrivatePattern())) {
                    DeviceUtil.setGuideStep(9);
                    LockStateManager.unlockAsOwner(lockPatternView.getContext());
                    lockPatternView.clearPattern();
                    guideAnimator.end();
                    caseView.setVisibility(GONE);
                    findViewById(R.id.guide_hand).setVisibility(GONE);
                    failedAttempts = 0;
                    HideLauncher.startHiddingGuide();
                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    lockPatternView.postDelayed(clearPatternTask, 1000);
                }
            } else {
                // Any other unfinished guide step unlocks as owner with whatever pattern is drawn.
                lockPatternView.clearPattern();
                LockStateManager.unlockAsOwner(lockPatternView.getContext());
            }
        } else {
            if (pattern.toString().equals(DeviceUtil.getPrivatePattern())) {

                // Brings the system bars back before unlocking, undoing the immersive flags set on
                // attach.
                setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);

                LockStateManager.unlockAsOwner(lockPatternView.getContext());

                // With notification intercept on, a message (what 3) carrying a notification built
                // for this package goes to StatusBarView, but only if its handler exists.
                // NotifManager is then told of the owner unlock.
                if (DeviceUtil.isNotifInterceptEnabled()) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = new NotifBuilder().build(lockPatternView.getContext().getPackageName());
                    if (StatusBarView.messageHandler != null) {
                        StatusBarView.messageHandler.sendMessage(message);
                    }
                    NotifManager.onUnlockedAsOwner(lockPatternView.getContext());
                }

                lockPatternView.clearPattern();
                failedAttempts = 0;
            } else if (pattern.toString().equals(DeviceUtil.getPublicPattern())) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
                LockStateManager.unlockAsGuest(lockPatternView.getContext());
                lockPatternView.clearPattern();
                failedAttempts = 0;
            } else {
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

                // After five wrong attempts, input is blocked for 30 more seconds per attempt
                failedAttempts++;
                // Attempts 1 and 2 show try-again. Attempts 3 to 5 show the warning with 5 - n
                // left, so attempt 3 shows 2 and attempt 5 shows 0. Attempt 6 locks for (6-5)*30 =
                // 30 s (30000 ms), and attempt 7 locks for 60 s.
                if (failedAttempts > 2 && failedAttempts <= 5) {
                    infoView.setText(getContext().getString(R.string.alp_msg_be_careful, 5 - failedAttempts));
                    lockPatternView.postDelayed(clearPatternTask, 1000);
                } else if (failedAttempts > 5) {
                    infoView.setText(getContext().getString(R.string.alp_msg_wait_half_mintue,
                            (failedAttempts - 5) * 30));
                    // During a lockout the pattern is cleared at once and no clear task is posted.
                    // lockoutTask both re-enables input and blanks the text.
                    lockPatternView.clearPattern();
                    lockPatternView.disableInput();
                    lockPatternView.postDelayed(lockoutTask, (failedAttempts - 5) * 30000);
                } else {
                    infoView.setText(getContext().getString(R.string.alp_msg_try_again));
                    lockPatternView.postDelayed(clearPatternTask, 1000);
                }
            }
        }
    }

    public void applySettings() {
        lockPatternView.setTactileFeedbackEnabled(DeviceUtil.isTactileFeedbackEnabled());
        // Stealth mode is the inverse of the pattern-visible setting, so a hidden pattern draws no
        // path.
        lockPatternView.setInStealthMode(!DeviceUtil.isPatternVisible());
    }

    public void resetFailedAttempts() {
        failedAttempts = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        final float[] values = event.values;
        // Only proximity events are handled. A reading of exactly 0 counts as near, and any other
        // value counts as far.
        if (values == null) return;

        switch (event.sensor.getType()) {
            case Sensor.TYPE_PROXIMITY:
                if (values[0] == 0.0d) {
                    proximityNear = true;
                } else {
                    proximityNear = false;

                    // On far, input is re-enabled and the notice fades out over 300 ms. It becomes
                    // GONE only when the fade ends, which is why onPatternStart checks GONE and
                    // not alpha.
                    if (palmRejectView.getVisibility() == VISIBLE) {
                        lockPatternView.enableInput();

                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(palmRejectView, "alpha", 0);
                        objectAnimator.setDuration(300);
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                palmRejectView.setVisibility(GONE);
                            }
                        });
                        objectAnimator.start();
                    }
                }
                break;
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event passing through here is logged, whatever the key or action.
        EventLogger.log("KeyDown");

        // Holding a volume key for three seconds turns palm rejection off
        if (DeviceUtil.isPalmRejectEnabled()) {
            // The first volume DOWN records which key is held. Any later event with the same code
            // checks the time since that press's down time and then stops tracking. A release
            // before 3 s therefore just resets to -1, while an auto-repeated DOWN after 3 s
            // triggers the switch-off.
            if (volumeKeyCode < 0) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    volumeKeyCode = event.getKeyCode();
                }
            } else {
                if (event.getKeyCode() == volumeKeyCode) {
                    if ((SystemClock.uptimeMillis() - event.getDownTime()) >= 3 * 1000) {
                        // Turns the setting off for good and drops the notice, the near flag and
                        // the sensor listener together, so input cannot be blocked again by a
                        // stale near reading.
                        DeviceUtil.setPalmRejectEnabled(false);
                        lockPatternView.enableInput();

                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(palmRejectView, "alpha", 0);
                        objectAnimator.setDuration(300);
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                palmRejectView.setVisibility(GONE);
                            }
                        });
                        objectAnimator.start();

                        proximityNear = false;
                        sensorManager.unregisterListener(this);
                    }

                    volumeKeyCode = -1;
                }
            }
        }
        // super.dispatchKeyEvent is never called and true is returned for every key, so key events
        // are not passed on to child views or default handling.
        return true;
    }

}
