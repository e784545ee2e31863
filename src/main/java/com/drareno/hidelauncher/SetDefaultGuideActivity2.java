/*
 * Asks the user to make this app the default home, with text and button actions chosen by
 * AppConfig and DeviceUtil checks. awaitingSettingsReturn is set only just before opening the
 * system preferred-apps settings. On return, onResume sends the user home if this app has become
 * the default; onStop closes the screen unless that flag is set. The right button, and the left
 * one where the guide is supported, enables HideLauncher and then opens those settings or triggers
 * the home chooser.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.switches.AppConfig;
import com.drareno.hidelauncher.switches.GuideHelper;
import com.drareno.hidelauncher.switches.HomeAppResolver;

import java.util.List;

public class SetDefaultGuideActivity2 extends Activity implements View.OnClickListener {

    TextView titleView;

    TextView descriptionView;


    /**
     * True only between opening the preferred-apps settings and the next onResume; it keeps onStop
     * from closing the screen meanwhile.
     */
    boolean awaitingSettingsReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_set_default);
        titleView = (TextView) this.findViewById(R.id.tv_guide1);
        descriptionView = (TextView) this.findViewById(R.id.tv_guide2);
        if (AppConfig.hasMiuiSettings() || AppConfig.isMiuiRom() || DeviceUtil.isGuideSupported())
        {
            titleView.setText(getString(R.string.set_default_guide_text1_2,getString(R.string.application_name)));
        }
        else
        {
            titleView.setText(R.string.set_default_guide_text1);
        }

        // The text set here is replaced below, where the left button gets its final label.
        if(!DeviceUtil.isGuideSupported())
        {
            TextView tv = (TextView) this.findViewById(R.id.btn_left);
            tv.setText(R.string.set_default_watch_guide);
        }
        descriptionView.setText(getString(R.string.set_default_guide_text2,getString(R.string.application_name)));
        TextView leftButton = (TextView) findViewById(R.id.btn_left);
        TextView rightButton = (TextView) findViewById(R.id.btn_right);

        if(!DeviceUtil.isGuideSupported()) {
            leftButton.setText(R.string.set_default_refuse);
        }
        else {
            leftButton.setText(R.string.set_default_watch_guide);
        }
        rightButton.setText(R.string.set_default_set_default);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Goes home only when returning from the settings screen with this app now the default
        // launcher.
        if (awaitingSettingsReturn && HomeAppResolver.isDefaultLauncher(this)) {

            GuideHelper.startHome(SetDefaultGuideActivity2.this);
        }
        // Back in view: leaving again without opening settings ends the guide.
        awaitingSettingsReturn = false;
        // The screen also closes when DeviceUtil reports no guide is needed, or when this app is
        // already the default.
        if(!DeviceUtil.isGuideNeeded()){
            finish();
        }
        if(HomeAppResolver.isDefaultLauncher(this)){

            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen for anything other than the settings screen ends the guide.
        if (!awaitingSettingsReturn) {
            finish();
        }
    }

    @Override
    public void onClick(View clicked) {
        switch (clicked.getId()) {
            case R.id.btn_left:
                // Where the guide is supported the left button shows how: it opens the chooser
                // with the guide over it, as the right button does.
                if(!DeviceUtil.isGuideSupported()){
                    if(AppConfig.hasMiuiSettings() || AppConfig.isMiuiRom()) {
                        Intent intent = new Intent(this, MIUISettingsActivity.class);
                        intent.putExtra("is_guide_mode",true);
                        startActivity(intent);
                    }
                    this.finish();
                    break;
                }
            case R.id.btn_right:


                ComponentName componentName = new ComponentName(this, HideLauncher.class);
                PackageManager pm = getPackageManager();
                // Enables the HideLauncher component without killing the app, so it can appear as
                // a home choice.
                pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                // On devices matching the AppConfig checks, the user picks the default in system
                // settings. The flag is set before that screen opens, so the onStop that follows
                // keeps this activity alive.
                if(AppConfig.hasMiuiSettings() || AppConfig.isMiuiRom()) {

                    awaitingSettingsReturn = true;

                    Intent settingsIntent = new Intent();
                    settingsIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.PreferredListSettings"));
                    List<ResolveInfo> preferredSettingsActivities = getPackageManager().queryIntentActivities(settingsIntent, 0);

                    // If the settings activity is not present, an in-app alternative opens and
                    // this screen closes.
                    if(preferredSettingsActivities.size() == 0)
                    {
                        startActivity(new Intent(this,HongMiSetDefaultActivity.class));
                        finish();
                    }
                    else
                    {
                        startActivity(settingsIntent);
                    }

                    break;
                }

                    // Briefly enable the helper launcher so the home chooser shows up.
                    ComponentName componentName2 = new ComponentName(this, ClearDefaultLauncher .class);

                    PackageManager pm2 = getPackageManager();
                    pm2.setComponentEnabledSetting(componentName2, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    // The helper is disabled again right after the home launch is requested.
                    GuideHelper.startHome(SetDefaultGuideActivity2.this);

                    pm2.setComponentEnabledSetting(componentName2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                break;

        }
    }

}
