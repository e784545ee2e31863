/*
 * Shows a dialog-styled activity that asks whether to hide the app named by the "packageName"
 * extra, with that app's label and icon. One button closes the activity. The other sends a
 * HIDE_APP broadcast carrying the package as a package: URI, then closes.
 */
package com.drareno.hidelauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;

public class WantHideDialog extends Activity {

    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, as window features must be, so the alert icon can be
        // placed in the title further down.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        packageName = getIntent().getStringExtra("packageName");

        // A null or empty extra closes the activity at once, with nothing shown.
        if (TextUtils.isEmpty(packageName)) {
            finish();
        } else {
            setContentView(R.layout.dialog_activity);

            TextView label = (TextView)findViewById(R.id.label);
            ImageView icon = (ImageView)findViewById(R.id.icon);

            try {
                ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                label.setText(getPackageManager().getApplicationLabel(appInfo));
                icon.setImageDrawable(getPackageManager().getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException nfe) {
                nfe.printStackTrace();
                label.setText(packageName);
            }

            setTitle(("是否隐藏?"));
            getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);

            // The view with id add closes without acting, and the view with id remove hides. Both
            // listeners are field initializers, so they are already set when onCreate runs.
            findViewById(R.id.add).setOnClickListener(closeListener);
            findViewById(R.id.remove).setOnClickListener(hideListener);
        }
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener hideListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent hideIntent = new Intent("com.drareno.SHOUJIYINCANG.HIDE_APP");
            hideIntent.setData(Uri.parse("package:" + packageName));
            sendBroadcast(hideIntent);

            finish();
        }
    };
}
