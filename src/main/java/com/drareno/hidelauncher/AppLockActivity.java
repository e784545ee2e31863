/*
 * Entry screen that routes the user by the guide and hide state held in DeviceUtil, and otherwise
 * guards the settings behind a drawn pattern. An unfinished guide sends the user to the
 * interruption screen or, on a first run, imports the current home screen once and starts the
 * guide launcher. A finished guide with hiding on shows the lock, whose listener checks each
 * completed drawing against the stored pattern.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.GuideLauncher;
import com.drareno.SHOUJIYINCANG.LauncherHolder;
import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.log.EventLogger;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.drareno.hidelauncher.switches.HomeAppResolver;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.util.List;

public class AppLockActivity extends Activity implements LockPatternView.OnPatternListener {

    LockPatternView patternView;
    TextView guideText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        EventLogger.log("AppLock " + System.currentTimeMillis());
        super.onCreate(savedInstanceState);

        // When the guide is done and hiding is off, the user goes straight to the launcher if this
        // app is the default home app, and to SettingsActivity otherwise.
        if (DeviceUtil.isGuideFinished()) {
            if (!DeviceUtil.isHideEnabled()) {
                if (HomeAppResolver.isDefaultLauncher(this)) {
                    GuideHelper.startLauncher(this);
                } else {
                    startActivity(new Intent(this, SettingsActivity.class));
                }
                finish();
            }
            setContentView(R.layout.activity_app_lock);

            patternView = (LockPatternView) findViewById(R.id.lockPattern);
            patternView.setOnPatternListener(this);
            guideText = (TextView) findViewById(R.id.tv_guide);

        } else {
            // A positive step means the guide was started and left part-way.
            if (DeviceUtil.getGuideStep() > 0) {
                startActivity(new Intent(this,GuideInterruptActivity.class));
            } else {
                if (GuideHelper.needsLauncherImport(this)) {
                    // The flag is cleared before importing so a later launch does not import
                    // again.
                    GuideHelper.setNeedsLauncherImport(this, false);
                    LauncherHolder.getProvider().importLauncher(HomeAppResolver.findHomeProviderAuthority(this));
                }
                startActivity(new Intent(this, GuideLauncher.class));
            }
            finish();
        }


    }

    @Override
    public void onPatternStart() {
        guideText.setText("");
        // Cancels a pending clear from a previous wrong attempt so it cannot wipe the pattern
        // being drawn now.
        patternView.removeCallbacks(clearErrorRunnable);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
        guideText.setText("");
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The stored pattern is a string, so the check uses the cell list's toString form. Both
        // sides must come from the same formatting.
        if (DeviceUtil.getPrivatePattern().equals(pattern.toString())) {
            startActivity(new Intent(this, SettingsActivity.class));
            finish();

        } else {
            guideText.setText(getString(R.string.alp_msg_try_again));
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // The wrong pattern stays marked for 1000 ms, then clearErrorRunnable resets both the
            // view and the guide text.
            patternView.postDelayed(clearErrorRunnable, 1000);
        }
    }

    private final Runnable clearErrorRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
            onPatternCleared();
        }
    };
}
