/*
 * Service that guides the user through choosing this app as the default home app in the system
 * settings, by floating an overlay over them. onCreate adds the guide window and starts a Handler
 * loop that checks the top task every 500 ms. The loop stops everything once settings is left,
 * switches the guide to its second step when the preferred-apps screen appears, and replaces the
 * guide with a FloatHint once this app is the default. The hint's button opens
 * GuideOpenPermissionActivity with step 3 and stops the service.
 */
package com.drareno.hidelauncher;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.switches.HomeAppResolver;

import java.util.List;

public class DefaultLauncherListener extends Service {

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    View guideView;
    /**
     * Tracks whether guideView is attached, so the handler does not try to remove it after the
     * close button already has.
     */
    boolean guideShowing;
    FloatHint floatHint;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // The overlay is full width, as tall as its content, centred and kept in portrait. It is
        // neither focusable nor touch-modal, so touches outside it reach the settings screen
        // beneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        guideView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_guide_setting, null);
        guideView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the guide does not stop the polling, so the success hint can still
                // appear once the default is set.
                windowManager.removeView(guideView);
                guideShowing = false;
            }
        });

        if (AppConfig.isMiuiV6())
            ((ImageView)guideView.findViewById(R.id.xiaomi_setting_pic)).setImageResource(R.drawable.xiaomiv6_default_launcher_pic1);

        // The guide appears at once, and the first check runs 500 ms later with message 0.
        windowManager.addView(guideView, layoutParams);
        guideShowing = true;
        handler.sendEmptyMessageDelayed(0, 500);

        floatHint = new FloatHint(getApplicationContext());
        floatHint.hintText.setText("默认桌面设置成功。");
        floatHint.findViewById(R.id.next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(floatHint);
                // The activity is started from a Service, which requires FLAG_ACTIVITY_NEW_TASK;
                // step 3 is passed as an extra.
                Intent it = new Intent(getApplicationContext(), GuideOpenPermissionActivity.class);
                it.putExtra("step", 3);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                stopSelf();
            }
        });
    }

    // Polls the foreground activity: message 0 waits for the preferred-apps screen, message 1 waits until this app is the default launcher
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Only the top activity of the most recent task is read, and it decides every branch
            // below.
            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
            ComponentName name = list.get(0).topActivity;

            // Leaving the settings app ends the guide: the overlay is removed and the service
            // stops.
            if (!name.getPackageName().equals("com.android.settings")){
                if (guideShowing)
                    windowManager.removeView(guideView);
                stopSelf();
            }else {
                if (msg.what == 0) {
                    if ("com.android.settings.applications.PreferredSettings".equals(name.getClassName())){
                        if (AppConfig.isMiuiV6()) {
                            ((TextView) guideView.findViewById(R.id.xiaomi_setting_title)).setText(R.string.xiaomi_setting_launcher3);
                            ((ImageView) guideView.findViewById(R.id.xiaomi_setting_pic)).setImageResource(R.drawable.xiaomiv6_default_launcher_pic2);
                        } else {
                            ((TextView) guideView.findViewById(R.id.xiaomi_setting_title)).setText(R.string.xiaomi_setting_launcher2);
                            ((ImageView) guideView.findViewById(R.id.xiaomi_setting_pic)).setImageResource(R.drawable.xiaomi_default_launcher_pic2);
                            guideView.findViewById(R.id.xiaomi_setting_pic2).setVisibility(View.VISIBLE);
                        }
                        guideView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
                        // Once the preferred-apps screen is reached, polling moves to message 1
                        // and never returns to 0.
                        handler.sendEmptyMessageDelayed(1, 500);
                    }else
                        handler.sendEmptyMessageDelayed(0, 500);
                } else {
                    if (HomeAppResolver.isDefaultLauncher(getApplicationContext())) {
                        if (guideShowing)
                            windowManager.removeView(guideView);
                        // The same layout params are reused for the success hint.
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        // No further message is posted here, so polling ends. The service keeps
                        // running until the hint's button is tapped.
                        windowManager.addView(floatHint, layoutParams);
                    }else {
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                }
            }

        }
    };
}
