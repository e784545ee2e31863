/*
 * Holds the global lock state as static fields and moves the app between locked, owner-unlocked
 * and guest-unlocked. Locking shows the lock screen through ScreenLockHelper and may show a
 * BlankDialog. Unlocking flips guest mode in DeviceUtil and hides the screen, at once or after a
 * delay when switching to guest. A watchdog re-posted on a shared Handler polls the top task every
 * 500 ms. It shows the lock screen while this package is in front and locked, and hides it
 * otherwise. Guide begin and end calls temporarily hide the lock screen and then restore it.
 */
package com.drareno.hidelauncher.lock;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

import com.drareno.hidelauncher.DeviceUtil;
import com.drareno.hidelauncher.notif.NotifConfig;
import com.drareno.hidelauncher.notif.NotifManager;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.umeng.analytics.MobclickAgent;

public class LockStateManager {

    private static LockWatchdog watchdog;
    private static Handler handler;

    /**
     * Starts true, so the app is treated as locked until an unlock path clears it.
     */
    public static boolean locked = true;//是否正在锁屏
    public static boolean watching = false;//监视器是否运行

    /**
     * Holds whether guest mode was already on before the latest unlock. It is read back from
     * DeviceUtil before the mode is overwritten.
     */
    public static boolean immediateUnlock = true;
    public static boolean dialogShown = false;

    static boolean guiding = false;

    private static void prepareUnlock(Context context) {
    }

    public static void lockScreen(Context context) {
        if (DeviceUtil.isNotifInterceptEnabled()) {
            NotifManager.onLocked(context);
        }

        if (NotifConfig.active && AppConfig.blankDialogEnabled) {
            // Once set, finishUnlock sends message 0 to BlankDialog's handler on every later
            // unlock.
            dialogShown = true;
            Intent blankIntent = new Intent(context, BlankDialog.class);
            blankIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(blankIntent);
        }

        context.sendBroadcast(new Intent("com.drareno.SHOUJIYINCANG.LOCK"));

        // Set before the lock screen is shown, so a watchdog tick during showing already sees the
        // locked state.
        locked = true;
        LockHelper.onLock(context.getApplicationContext());

        ScreenLockHelper.showLockScreen(context.getApplicationContext());
    }

    public static void unlockAsOwner(Context context) {
        MobclickAgent.onEvent(context, "unlockAsOwner");

        context.sendBroadcast(new Intent("com.drareno.SHOUJIYINCANG.UNLOCK_AS_OWN"));
        // Owner unlock always finishes at once. It only records whether the device was leaving
        // guest mode.
        immediateUnlock = DeviceUtil.isGuestMode();
        DeviceUtil.setGuestMode(false);
        finishUnlock(context);
    }

    public static void unlockAsGuest(Context context) {
        // Does nothing when already unlocked. Guest unlock needs the locked state, while owner
        // unlock does not.
        if (isLocked()) {
            MobclickAgent.onEvent(context, "unlockAsGuest");

            context.sendBroadcast(new Intent("com.drareno.SHOUJIYINCANG.UNLOCK_AS_GUEST"));
            immediateUnlock = DeviceUtil.isGuestMode();
            DeviceUtil.setGuestMode(true);

            // Switching from owner to guest runs the guest switch helper and hides the lock screen
            // after 600 ms. Staying in guest mode unlocks at once.
            if (!immediateUnlock) {
                GuideHelper.onSwitchToGuest(context.getApplicationContext());
                unlockAfterDelay(context, 600);
            } else {
                finishUnlock(context);
            }
        }
    }

    private static void unlockAfterDelay(Context context, long delayMillis) {
        prepareUnlock(context);
        // locked turns false before the delayed hide, so isLocked is already false during the 600
        // ms wait.
        locked = false;

        ScreenLockHelper.hideLockScreenDelayed(context, delayMillis);
    }

    private static void finishUnlock(Context context) {
        prepareUnlock(context);

        locked = false;

        if (dialogShown) {
            BlankDialog.handler.sendEmptyMessage(0);
        }

        ScreenLockHelper.hideLockScreen(context);
    }


    public static void startWatching(Context context) {
        // The Handler is created lazily on the calling thread's Looper, so the first call must
        // come from a thread that has one.
        if (handler == null) {
            handler = new Handler();
        }
        watching = true;
        // A new watchdog is made for every call, and stopWatching removes only the one stored
        // last.
        watchdog = new LockWatchdog(context);
        handler.post(watchdog);
    }

    public static void stopWatching(Context context) {
        if (handler == null) {
            handler = new Handler();
        }
        watching = false;
        handler.removeCallbacks(watchdog);

        // After watching stops, the lock screen is shown again if the lock feature is on and the
        // state is still locked.
        if (GuideHelper.isLockEnabled(context) && LockStateManager.isLocked()) {
            ScreenLockHelper.showLockScreen(context.getApplicationContext());
        }
    }

    // While a guide overlay runs the lock screen stays away; it comes back after the guide if still locked
    public static void beginGuide(Context context) {
        guiding = true;
        ScreenLockHelper.hideLockScreen(context);
    }

    public static void endGuide(Context context) {
        guiding = false;
        if (GuideHelper.isLockEnabled(context) && isLocked()) {
            ScreenLockHelper.showLockScreen(context.getApplicationContext());
        }
    }

    public static boolean isWatching() {
        return watching;
    }

    public static boolean isLocked() {
        return locked;
    }

    // Polls the top activity every 500 ms while watching
    static class LockWatchdog implements Runnable {

        Context context;
        ActivityManager activityManager;

        public LockWatchdog(Context context) {
            this.context = context;
            this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        @Override
        public void run() {
            // Checks watching on each tick, so clearing the flag also ends a run that is already
            // posted.
            if (watching) {
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                // Only the top task is asked for. An empty result counts as another app in front
                // and hides the lock screen.
                ComponentName componentName = tasks.isEmpty() ? null : tasks.get(0).topActivity;

                if (componentName != null && componentName.getPackageName().equals(context.getPackageName())) {
                    if (GuideHelper.isLockEnabled(context) && isLocked()) {
                        ScreenLockHelper.showLockScreen(context);
                    }
                } else {
                    ScreenLockHelper.hideLockScreen(context);
                }
                handler.postDelayed(this, 500);
            }
        }
    }
}
