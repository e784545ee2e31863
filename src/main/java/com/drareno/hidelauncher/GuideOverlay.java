/*
 * Shows a full-screen, non-touchable system overlay that marks two spots on the system app
 * chooser, with tips that name this app and the chooser's "Always" button text. watchResolver
 * starts a thread that checks the top activity every half second. When the chooser appears, it
 * calls showGuide once; showGuide sizes two marker views from the screen bounds of the given
 * chooser views and posts message 0 to add the overlay. When the chooser goes away, the thread
 * posts message 1, which removes the overlay and drops the window manager and view. All of this
 * state is static, so the next showGuide runs init again.
 */
package com.drareno.hidelauncher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.AppConfig;

public class GuideOverlay {

    private static WindowManager windowManager;
    private static android.view.WindowManager.LayoutParams overlayParams;

    private static View overlayView;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that first loads
     * this class. That thread must have a looper, and both window changes then run on it.
     */
    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds both tip texts from string resources, then adds the view. Any failure is
                // printed, and the overlay stays detached.
                case 0:
                    try {
                        String alwaysLabel = (String) msg.obj;
                        ((TextView) overlayView.findViewById(R.id.guide_step1_text)).setText(
                                overlayView.getContext().getString(R.string.set_default_overlay_tips_first,
                                        overlayView.getContext().getString(R.string.application_name)));
                        ((TextView) overlayView.findViewById(R.id.guide_step2_text)).setText(
                                overlayView.getContext().getString(R.string.set_default_overlay_tips_then, alwaysLabel));
                        windowManager.addView(overlayView, overlayParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Only an overlay that was added is removed; adding it may have failed.
                    if (overlayView.getParent() != null) {
                        windowManager.removeView(overlayView);
                    }
                    // Clearing these makes the next showGuide run init, so it gets a newly
                    // inflated view whose layout params have not been changed.
                    windowManager = null;
                    overlayView = null;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Must run before the handler gets message 0, since that case uses all three fields. showGuide
     * calls it whenever windowManager is null.
     */
    public static void init(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let keys and touches pass through to the
        // chooser underneath. TYPE_SYSTEM_ALERT lets the overlay sit above another app's activity.
        overlayParams = new android.view.WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        overlayParams.gravity = Gravity.TOP | Gravity.CENTER;
        overlayView = LayoutInflater.from(context).inflate(R.layout.overlayer_set_default, null);
    }

    // Polls the top activity; shows the guide while the system chooser is open and removes it afterwards
    public static void watchResolver(final Context context, final String alwaysLabel,
                                     final View resolverView, final View alwaysButton,
                                     final View alwaysCheckBox) {
        new Thread(new Runnable() {

            // Tracks whether the guide was shown, so showGuide runs only once and the thread exits
            // only after the chooser has been seen. If the chooser never appears, the loop keeps
            // polling.
            boolean shown = false;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            @Override
            public void run() {
                while (true) {
                    // getRunningTasks(1) returns only the front task. Its top activity's class
                    // name is compared with the platform's chooser activity.
                    boolean matched = "com.android.internal.app.ResolverActivity".equals(
                            activityManager.getRunningTasks(1).get(0).topActivity.getClassName());
                    if (matched && !shown) {
                        shown = true;
                        showGuide(context, alwaysLabel, resolverView, alwaysButton, alwaysCheckBox);
                    } else if (shown && !matched) {
                        messageHandler.sendEmptyMessage(1);
                        break;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public static void showGuide(final Context context, String alwaysLabel,
                                 final View resolverView, View alwaysButton, final View alwaysCheckBox) {
        if (windowManager == null) {
            init(context);
        }

        int[] location = new int[2];
        resolverView.getLocationOnScreen(location);
        FrameLayout.LayoutParams stepOneParams = (FrameLayout.LayoutParams) overlayView.findViewById(R.id.guide_step1_view).getLayoutParams();
        // Example: a chooser at screen (0, 600) and 1080 wide, with leftMargin 20, topMargin 10
        // and a 75-pixel status bar, gives width 1060, leftMargin 20 and topMargin 10 + 600 - 75 =
        // 535. The width is set outright while the height is added to. These edits change the
        // inflated view's params in place, so a second call on the same view shifts them again.
        stepOneParams.width = resolverView.getWidth() - stepOneParams.leftMargin;
        stepOneParams.height += resolverView.getHeight() - stepOneParams.topMargin - stepOneParams.bottomMargin;
        stepOneParams.leftMargin += location[0];
        stepOneParams.topMargin += location[1] - AppConfig.getStatusBarHeight(context);

        // Without alwaysButton, step two points at alwaysCheckBox, so at least one of them must be
        // non-null.
        if (alwaysButton == null) {
            alwaysButton = alwaysCheckBox;
        }
        alwaysButton.getLocationOnScreen(location);
        FrameLayout.LayoutParams stepTwoParams = (FrameLayout.LayoutParams) overlayView.findViewById(R.id.guide_step2_view).getLayoutParams();
        // Unlike step one, this width is added to the existing value rather than replacing it.
        stepTwoParams.width += alwaysButton.getWidth() - stepTwoParams.leftMargin;
        stepTwoParams.height += alwaysButton.getHeight() - stepTwoParams.topMargin - stepTwoParams.bottomMargin;
        stepTwoParams.leftMargin += location[0];
        stepTwoParams.topMargin += location[1] - AppConfig.getStatusBarHeight(context);

        // The view is shown through the handler because the watcher thread calls this method.
        // alwaysLabel is the chooser's "Always" button text, used in step two.
        Message msg = messageHandler.obtainMessage();
        msg.what = 0;
        msg.obj = alwaysLabel;
        messageHandler.sendMessage(msg);
    }
}
