/*
 * Builds a system-level overlay window for the last step of a guide, with a text switcher that
 * steps through hint strings and a "next" button. show() inflates the view, sets up a centered,
 * portrait, non-focusable window, and stores the context and window manager in static fields. It
 * then calls LockStateManager.beginGuide. startSteps() adds the view and schedules text changes
 * 500 ms apart, followed by revealing the button. Tapping the button removes the window, calls
 * LockStateManager.endGuide and clears both flags, so a later show()/startSteps() pair can run
 * again.
 */
package com.drareno.hidelauncher.notif;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.lock.LockStateManager;
import com.drareno.hidelauncher.switches.DisplayUtil;

/**
 * Guide overlay. show() builds the view and marks the guide active. startSteps() later adds it to
 * the window once per run.
 */
public class NotificationGuideOverlay {
    /**
     * True while startSteps() has the view attached. Adding an already attached view to
     * WindowManager throws, so this blocks a second add.
     */
    static boolean shown = false;
    private static Context context;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private static View view;
    /**
     * Set by show() and cleared on dismiss. StatusBarWidthSettingActivity reads it to tell whether
     * a guide is in progress.
     */
    public static boolean active = false;

    /**
     * Each call replaces the static view and window params but does not attach anything; the
     * window only appears after startSteps().
     */
    public static void show(Context ctx) {
        active = true;
        context = ctx;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ERROR places the window above other apps, which needs the system overlay
        // permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.gravity = Gravity.CENTER;
        // FLAG_NOT_FOCUSABLE leaves key input with the window below. FLAG_NOT_TOUCH_MODAL lets
        // touches outside this window's bounds pass through to what is beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        ;

        // The view is inflated with a null parent, so the layout root's own size params are
        // dropped and layoutParams alone decide the window size.
        view = LayoutInflater.from(context).inflate(R.layout.congatulation, null);

        final TextSwitcher textSwitcher = (TextSwitcher) view.findViewById(R.id.step_hint);
        // The switcher height is fixed at 180 dp so that hint texts of different lengths don't
        // resize the window as they change.
        textSwitcher.getLayoutParams().height = DisplayUtil.dpToPx(context, 180);
        // The factory builds the two TextViews the switcher alternates between. It must be set
        // before the first setText call.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                textView.setTextColor(Color.parseColor("#393c43"));
                return textView;
            }
        });
        textSwitcher.setText(context.getString(R.string.guide_set_notification4_1));

        TextView nextButton = (TextView) view.findViewById(R.id.next_step2);
        // Transparent text hides the label while the button stays enabled and clickable.
        // startSteps() turns it white after 2000 ms.
        nextButton.setTextColor(Color.TRANSPARENT);
        nextButton.setEnabled(true);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing detaches the window, ends the guide in LockStateManager, then resets
                // both flags so the guide can start over.
                windowManager.removeView(view);
                LockStateManager.endGuide(context);
                active = false;
                shown = false;
            }
        });

        LockStateManager.beginGuide(context);
    }

    public static void startSteps() {

        // Does nothing before show() has run, or once the overlay was already added. shown is
        // reset when the overlay is dismissed.
        if(windowManager == null || shown) return;
        // The posted runnables below all capture this one switcher and update it in turn.
        final TextSwitcher textSwitcher = (TextSwitcher) view.findViewById(R.id.step_hint);
        // These runnables are posted before addView; a detached view holds them until it is
        // attached, and the delays count from the post.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                SpannableString ss = new SpannableString(context.getString(R.string.guide_set_notification4_2));
                // AbsoluteSizeSpan(30, true) sizes the first three characters at 30 dp, above the
                // 25 sp default. The string must be at least 3 characters long.
                ss.setSpan(new AbsoluteSizeSpan(30, true), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textSwitcher.setText(ss);
            }
        }, 500);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                SpannableString ss = new SpannableString(context.getString(R.string.guide_set_notification4_3));
                ss.setSpan(new AbsoluteSizeSpan(30, true), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textSwitcher.setText(ss);
            }
        },1000);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                SpannableString ss = new SpannableString(context.getString(R.string.guide_set_notification4_4));
                ss.setSpan(new AbsoluteSizeSpan(30, true), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textSwitcher.setText(ss);
            }
        }, 1500);
        // At 2000 ms, 500 ms after the last hint, the button label becomes visible.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TextView)view.findViewById(R.id.next_step2)).setTextColor(Color.WHITE);
            }
        }, 2000);

        // The view is attached only after the hints are scheduled, and shown is set so a repeat
        // call returns early.
        windowManager.addView(view, layoutParams);
        shown = true;
    }
}
