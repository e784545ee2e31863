/*
 * Lists the apps from HiddenAppsManager.getHiddenApps, each with icon, label and a switch showing
 * its isVisible state. The list is fetched once in onCreate into an activity field, and the inner
 * adapter reads it by position. Tapping a switch animates it, flips the app's visible flag, passes
 * the package name and flags to HiddenAppsManager.updateFlags, and redraws the list so every row
 * re-reads its state.
 */
package com.drareno.hidelauncher.notif;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drareno.SHOUJIYINCANG.R;
import com.drareno.hidelauncher.HiddenAppsManager;
import com.drareno.hidelauncher.HiddenAppsManager.HiddenApp;
import com.drareno.hidelauncher.view.Switch;

import java.util.ArrayList;

public class ManageInterceptAppsActivity extends Activity {

	private ArrayList<HiddenApp> interceptApps;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_intercept_apps);

		listView = (ListView) findViewById(R.id.listview);

		// The adapter reads this field directly, so changes made to these HiddenApp objects show
		// on the next getView.
		interceptApps = HiddenAppsManager.getHiddenApps();
		InterceptAppsAdapter adapter = new InterceptAppsAdapter();
		listView.setAdapter(adapter);
	}

	class InterceptAppsAdapter extends BaseAdapter {
		PackageManager packageManager;
		private final LayoutInflater inflater;

		public InterceptAppsAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			packageManager = getPackageManager();
		}

		@Override
		public int getCount() {
			return interceptApps.size();
		}

		@Override
		public Object getItem(int i) {
			return interceptApps.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the id, so ids follow list order rather than identifying an
			// app.
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// A recycled row is reused; icon, label, switch state and listener are all set again
			// below so none of the earlier app's state remains.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_app_intercept_list, parent, false);
			try {
				final HiddenApp hiddenApp = (HiddenApp) getItem(i);
				// Throws NameNotFoundException when the package is not installed, which skips the
				// rest of this row's setup and goes to the catch.
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(hiddenApp.packageName, PackageManager.GET_META_DATA);
				((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(packageManager.getApplicationIcon(hiddenApp.packageName));
				((TextView) convertView.findViewById(R.id.text)).setText(packageManager.getApplicationLabel(applicationInfo));

				// Sets the switch without animation to match the stored state, since a recycled
				// row may show another app's setting.
				if (hiddenApp.isVisible()) {
					((Switch) convertView.findViewById(R.id.enable)).switchOn();
				} else {
					((Switch) convertView.findViewById(R.id.enable)).switchOff();
				}

				((Switch) convertView.findViewById(R.id.enable)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// isVisible is read before it is flipped below, so the animation moves
						// toward the new state.
						if (hiddenApp.isVisible()) {
							((Switch) v).animateOff();
						} else {
							((Switch) v).animateOn();
						}

						if (hiddenApp.isVisible()) {
							hiddenApp.setVisible(false);
							HiddenAppsManager.updateFlags(hiddenApp.packageName, hiddenApp.flags, 1);
						} else {
							hiddenApp.setVisible(true);
							HiddenAppsManager.updateFlags(hiddenApp.packageName, hiddenApp.flags, 1);
						}

						// Triggers getView again for the visible rows so they show the updated
						// flags.
						InterceptAppsAdapter.this.notifyDataSetChanged();

					}
				});

			} catch (PackageManager.NameNotFoundException e) {
				// If the package is no longer installed, a fresh blank row is returned, so nothing of
				// a recycled row's app is left on it.
				e.printStackTrace();
				convertView = inflater.inflate(R.layout.item_app_intercept_list, parent, false);
			}

			return convertView;
		}

	}

}
