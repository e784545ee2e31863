/*
 * Settings screen for unlock patterns: two buttons open SetPatternActivity, one with isForGuest
 * false and one with true, and a tap on the visibility label flips the stored pattern-visible
 * flag, animates the switch to match and shows a toast. When the pattern screen returns RESULT_OK,
 * a toast reports the reset.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.view.Switch;

public class PatternManageActivity extends Activity implements View.OnClickListener {
    Switch patternSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patter_manage);
        findViewById(R.id.set_private_pattern).setOnClickListener(this);
        findViewById(R.id.set_public_pattern).setOnClickListener(this);
        // The switch is set without animation to the stored flag on each creation; only the label
        // gets a click listener here, so label taps drive later changes.
        patternSwitch = (Switch) findViewById(R.id.swtich_pattern_visible);
        if (DeviceUtil.isPatternVisible()) {
            patternSwitch.switchOn();
        } else {
            patternSwitch.switchOff();
        }
        findViewById(R.id.tv_pattern_visible).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_private_pattern:
                Intent intent = new Intent(this, SetPatternActivity.class);
                intent.putExtra("isForGuest", false);
                // Both buttons use request code 0, so onActivityResult cannot tell which pattern
                // was set and shows the same toast for either.
                startActivityForResult(intent, 0);
                break;
            case R.id.set_public_pattern:
                Intent intent2 = new Intent(this, SetPatternActivity.class);
                intent2.putExtra("isForGuest", true);
                startActivityForResult(intent2, 0);
                break;
            case R.id.tv_pattern_visible:
                // The flag is read back after the write, so the switch and toast both follow the
                // stored value.
                DeviceUtil.setPatternVisible(!DeviceUtil.isPatternVisible());
                if (DeviceUtil.isPatternVisible()) {
                    patternSwitch.animateOn();
                } else {
                    patternSwitch.animateOff();
                }
                Toast.makeText(
                        this,
                        getString(DeviceUtil.isPatternVisible() ? R.string.pattern_visible
                                : R.string.pattern_invisible), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, getString(R.string.pattern_reset), Toast.LENGTH_SHORT).show();
        }
    }
}
