/*
 * Lets the user fit a status-bar cover to the real status bar and saves the result. onCreate
 * inflates the screen and builds a StatusBarSettingView with window params three status bars tall,
 * pinned top-left. onResume adds that view as a system overlay and posts six sample notifications
 * (ids 0–5) to fill the status bar. onPause removes the overlay, cancels those ids and finishes.
 * Saving stores the left margin and width in default SharedPreferences and pushes them to
 * NotifColor.setStatusBarBounds. While NotificationGuideOverlay.active is set, saving also opens
 * accessibility settings and GuideSettingDialog, and the save button is locked by a 3 s countdown.
 */
package com.drareno.hidelauncher.notif;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.drareno.SHOUJIYINCANG.R;

public class StatusBarWidthSettingActivity extends Activity{
    /**
     * Set in setupStatusBarView(). onResume adds settingView through it and onPause removes it, so
     * the two calls stay paired.
     */
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    StatusBarSettingView settingView;
    TextView saveButton;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statusbar_width_setting);
        // The keys statusBarLeft and statusBarWidth in these default preferences are the stored
        // bounds. Any reader must use the same names.
        preferences = PreferenceManager.getDefaultSharedPreferences(StatusBarWidthSettingActivity.this);
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("statusBarLeft", settingView.getLeftMargin());
                editor.putInt("statusBarWidth", settingView.getStatusBarWidth());
                // commit() writes synchronously, so the values are stored before finish() runs.
                editor.commit();
                // Applies the new bounds right away instead of waiting for the preferences to be
                // read again.
                NotifColor.setStatusBarBounds(settingView.getLeftMargin(), settingView.getStatusBarWidth());

                Toast.makeText(StatusBarWidthSettingActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();

                // Settings is started first and the dialog second, so the dialog ends up on top.
                if(NotificationGuideOverlay.active){
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    startActivity(new Intent(StatusBarWidthSettingActivity.this, GuideSettingDialog.class));
                }

                finish();
            }
        });

        // Trace of the countdown: "(3s)" at 0 s; message 2 at 1 s shows "(2s)"; message 1 at 2 s
        // shows "(1s)"; message 0 at 3 s restores the label and enables the button.
        if(NotificationGuideOverlay.active) {
            saveButton.setEnabled(false);
            saveButton.setText(getString(R.string.save) + "(3s)");
            countdownHandler.sendEmptyMessageDelayed(2, 1000);
        }

        // The overlay view is built with the application context rather than this activity.
        setupStatusBarView(getApplicationContext());
    }

    // Counts down the seconds before the save button becomes enabled
    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the seconds left. Each non-zero value reschedules itself one lower,
            // 1 s later.
            if(msg.what == 0) {
                saveButton.setText(R.string.save);
                saveButton.setEnabled(true);
            }else{
                saveButton.setText(getString(R.string.save) + "(" + msg.what + "s)");
                countdownHandler.sendEmptyMessageDelayed(msg.what - 1, 1000);
            }
        }
    };

    public void setupStatusBarView(Context context) {
        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_LAYOUT_IN_SCREEN, together with TOP|LEFT gravity and x = y = 0, pins the window to
        // the screen corner so it can cover the status bar area.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        ;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is three times the status bar height reported by NotifColor.
        layoutParams.height = 3 * NotifColor.getStatusBarHeight(context);
        layoutParams.x = 0;
        layoutParams.y = 0;

        settingView = new StatusBarSettingView(context);
    }

    @SuppressLint("NewApi")
	@Override
    public void onResume() {
        // The overlay is added on every resume. onPause removes it on every pause, and onPause
        // also finishes, so at most one add is active.
        windowManager.addView(settingView, layoutParams);
        super.onResume();

        // Six notifications with fixed ids 0–5 give the status bar icons to line up against.
        // Reusing an id replaces that notification rather than adding another, and onPause cancels
        // the same ids.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.n1);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle("来");
        notificationBuilder.setContentText("请把我遮起来");
        nm.notify(0, notificationBuilder.build());

        Notification.Builder notificationBuilder1 = new Notification.Builder(this);
        notificationBuilder1.setSmallIcon(R.drawable.n1);
        notificationBuilder1.setAutoCancel(true);
        notificationBuilder1.setContentTitle("起");
        notificationBuilder1.setContentText("请把我遮起来");
        nm.notify(1, notificationBuilder1.build());

        Notification.Builder notificationBuilder2 = new Notification.Builder(this);
        notificationBuilder2.setSmallIcon(R.drawable.n1);
        notificationBuilder2.setAutoCancel(true);
        notificationBuilder2.setContentTitle("遮");
        notificationBuilder2.setContentText("请把我遮起来");
        nm.notify(2, notificationBuilder2.build());

        Notification.Builder notificationBuilder3 = new Notification.Builder(this);
        notificationBuilder3.setSmallIcon(R.drawable.n1);
        notificationBuilder3.setAutoCancel(true);
        notificationBuilder3.setContentTitle("我");
        notificationBuilder3.setContentText("请把我遮起来");
        nm.notify(3, notificationBuilder3.build());

        Notification.Builder notificationBuilder4 = new Notification.Builder(this);
        notificationBuilder4.setSmallIcon(R.drawable.n1);
        notificationBuilder4.setAutoCancel(true);
        notificationBuilder4.setContentTitle("把");
        notificationBuilder4.setContentText("请把我遮起来");
        nm.notify(4, notificationBuilder4.build());

        Notification.Builder notificationBuilder5 = new Notification.Builder(this);
        notificationBuilder5.setSmallIcon(R.drawable.n1);
        notificationBuilder5.setAutoCancel(true);
        notificationBuilder5.setContentTitle("请");
        notificationBuilder5.setContentText("请把我遮起来");
        nm.notify(5, notificationBuilder5.build());
    }

    @Override
    public void onPause() {
        windowManager.removeView(settingView);
        super.onPause();
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        notificationManager.cancel(1);
        notificationManager.cancel(2);
        notificationManager.cancel(3);
        notificationManager.cancel(4);
        notificationManager.cancel(5);

        // Any pause ends the activity, so a later visit starts again from onCreate.
        finish();
    }
}
