/*
 * Queries the PackageManager to find apps by role and to turn each match into something
 * launchable. The home-screen helpers check whether this package is the default home. They also
 * find other home apps that expose a provider whose authority ends with "settings", and send a
 * "No_provider" analytics event when none is found. Each role finder builds a query intent and
 * passes it to resolveAppForIntent, which takes the first matching activity and returns either an
 * explicit intent for it or its package's launch intent. listCommonApps builds AppEntry objects
 * the same way for a calculator, a music player and any installed package from a fixed list. No
 * state is kept between calls.
 */
package com.drareno.hidelauncher.switches;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;

import com.drareno.SHOUJIYINCANG.AppEntry;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utility methods for resolving apps of various types.
 */
public class HomeAppResolver {
	/**
	 * Package names checked in array order by listCommonApps; only those that have a launch intent
	 * on this device end up in its result, and they keep this order.
	 */
	private static final String[] popularPackages = {
		"com.tencent.mobileqq",
		"com.tencent.qq",
		"com.tencent.android.pad",
		"com.tencent.minihd.qq",
		"com.tencent.mm",
		"com.sina.mfweibo",
		"com.sina.weibo",
		"com.UCMobile",
		"com.qzone",
		"com.kugou.android",
		"com.youku.phone",
		"com.baidu.video",
		"com.baidu.BaiduMap",
		"com.taobao.taobao",
		"com.tencent.mtt",
		"com.sds.android.ttpod",
		"com.storm.smart",
		"com.pplive.androidphone",
		"tv.pps.mobile",
		"com.immomo.momo",
		"com.shuqi.controller",
		"com.tencent.qqmusic",
		"com.tencent.news",
		"com.duokan.reader",
		"com.baidu.tieba",
		"com.moji.mjweather",
		"com.renren.mobile.android",
		"com.tencent.WBlog",
		"qsbk.app",
		"com.mt.mtxx.mtxx",
		"com.wandoujia.phoenix2",
		"com.netease.newsreader.activity",
		"com.sohu.newsclient",
		"com.eg.android.AlipayGphone",
		"com.tencent.qqlive",
		"com.duowan.mobile",
		"com.sohu.sohuvideo",
		"com.ss.android.article.news",
		"com.changba",
		"cn.etouch.ecalendar",
		"com.tencent.qqpimsecure",
		"com.letv.android.client",
		"com.funshion.video.mobile",
		"cn.kuwo.player",
		"cn.jingling.motu.photowonder",
		"com.chaozh.iReaderFree",
		"com.wochacha",
		"com.dragon.android.pandaspace",
		"com.alibaba.mobileim",
		"com.qq.reader",
		"cn.wps.moffice",
		"com.hiapk.marketpho",
		"com.jingdong.app.mall",
		"com.tencent.token",
		"com.duomi.android",
		"com.sankuai.meituan",
		"com.tencent.qqgame",
		"com.ijinshan.kbatterydoctor",
		"com.meitu.meiyancamera",
		"com.baidu.baiducamera",
		"cn.com.fetion7",
		"com.autonavi.minimap",
		"cn.opda.a.phonoalbumshoushou",
		"com.youdao.dict",
		"com.kingsoft",
		"com.nd.android.pandareader",
		"com.cleanmaster.mguard",
		"com.wuba",
		"my.beautyCamera",
		"com.tencent.androidqqmail",
		"com.ifeng.news2",
		"com.dianping.v1",
		"vStudio.Android.Camera360",
		"com.tencent.research.drop",
		"com.baidu.input",
		"com.lingdong.client.android",
		"com.ting.mp3.android",
		"com.douban.radio",
		"com.vancl.activity",
		"com.tencent.qqpinyin",
		"com.cootek.smartinputv5",
		"com.letao.activity",
		"com.rili.android.client",
		"com.xiaomi.topic",
		"com.google.zxing.client.android"
		};
	

	/**
	 * Holder filled by listHomeApps for one home activity; authority is the provider authority
	 * chosen by findProviderAuthority, so it is never null in returned entries.
	 */
	public static class AppInfo {
		public String packageName;
		public String className;
		public Drawable icon;
		public String label;
		public String authority;
	}
	
	/**
	 * Result of resolveAppForIntent: packageName and className name the resolved activity, and
	 * launchIntent is what a caller starts; findCameraApp overwrites launchIntent after
	 * resolution.
	 */
	public static class ResolvedTarget {
		public String packageName;
		public String className;
		public Intent launchIntent;
	}

	/**
	 * True if the current application is the user's default home screen.
	 */
	public static boolean isDefaultLauncher(Context context) {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// With MATCH_DEFAULT_ONLY, when the user has not picked a default home the resolved
		// activity is the system chooser, whose package differs from ours, so the method returns
		// false.
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
				homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo != null
				&& context.getPackageName().equals(
						resolveInfo.activityInfo.packageName);
	}

	/**
	 * Find all other home apps that have a settings content provider.
	 */
	public static ArrayList<AppInfo> listHomeApps(Context context) {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// Flags 0 list every installed home activity, not just the default one, so the user's
		// current launcher is included too.
		List<ResolveInfo> resolveInfos = context.getPackageManager()
				.queryIntentActivities(homeIntent, 0);
		ArrayList<AppInfo> results = new ArrayList<AppInfo>();
		PackageManager packageManager = context.getPackageManager();
		// Each matching activity is checked separately, so a package declaring two home activities
		// yields two entries sharing one authority.
		for (ResolveInfo ri : resolveInfos) {
			String packageName = ri.activityInfo.packageName;
			// Skip our own package
			if (context.getPackageName().equals(packageName))
				continue;
			// A null authority drops the package from the result; findProviderAuthority has
			// already sent the analytics event for it.
			String authority = findProviderAuthority(context, packageName);
			if (authority != null) {
				final AppInfo appInfo = new AppInfo();
				appInfo.packageName = packageName;
				appInfo.className = ri.activityInfo.name;
				appInfo.authority = authority;
				appInfo.icon = ri.loadIcon(packageManager);
				appInfo.label = ri.loadLabel(packageManager).toString();
				results.add(appInfo);
			}
		}
		return results;
	}

	/**
	 * Find the content provider authority of the package that ends with
	 * "settings". If there is none, the package is reported and null returned.
	 */
	public static String findProviderAuthority(Context context, String packageName) {
		try {
			// GET_PROVIDERS is needed for the providers array to be filled; the array is null when
			// the package declares no providers, and that case falls through to the event below.
			ProviderInfo[] providers = context
					.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_PROVIDERS).providers;
			if (providers != null) {
				for (int i = 0; i < providers.length; i++) {
					String authority = providers[i].authority;
					// The first provider whose authority ends with "settings" wins; for
					// authorities ["com.x.search", "com.x.settings"] the loop returns
					// "com.x.settings" on its second pass.
					if (authority.endsWith("settings")||i==providers.length) {
						return authority;
					}
				}
			}
			// Reached when no provider matched or none exist; the event carries the package name
			// under key "pkgName".
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pkgName", packageName);
			MobclickAgent.onEvent(context, "No_provider",
					map);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that vanished between the query and this lookup ends here, without the
			// analytics event, and null is returned.
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Find the content provider authority of the default home app that ends
	 * with "settings". Returns null if a provider without authority comes
	 * first or if there is none.
	 */
	public static String findHomeProviderAuthority(Context context) {
		String authority = null;
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// Flags 0 here, unlike the MATCH_DEFAULT_ONLY used in isDefaultLauncher.
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
				homeIntent, 0);
		if (resolveInfo != null) {
			final String packageName = resolveInfo.activityInfo.packageName;
			try {
				ProviderInfo[] providers = context
						.getPackageManager()
						.getPackageInfo(packageName,
								PackageManager.GET_PROVIDERS).providers;
				if (providers != null) {
					for (int i = 0; i < providers.length; i++) {
						authority = providers[i].authority;
						// A null authority ends the search before later providers are looked at,
						// and it returns without sending the analytics event.
						if (authority == null)
							return null;
						if (authority.endsWith("settings")) {
							return authority;
						} else if (i == providers.length) {
							return authority;
						}
					}
				}
				// Same "No_provider" event and key as in findProviderAuthority, sent when the loop
				// finds no match.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pkgName", packageName);
				MobclickAgent.onEvent(context, "No_provider",
						map);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Find phone dialler app.
	 */
	public static ResolvedTarget findDialerApp(Context context) {
		// Uses the two-argument overload, so the launch intent targets the exact activity that
		// handles the call button, with MAIN and LAUNCHER added.
		Intent intent = new Intent(Intent.ACTION_CALL_BUTTON);
		return resolveAppForIntent(context, intent);
	}

	/**
	 * Find the maps application.
	 */
	public static ResolvedTarget findMapsApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MAPS);
		return resolveAppForIntent(context, intent);
	}

	/**
	 * Find the calendar application.
	 */
	public static ResolvedTarget findCalendarApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
		return resolveAppForIntent(context, intent);
	}
    
	/**
	 * Find the alarm application. If there are multiple choices, the first
	 * in the list is returned.
	 */
	public static ResolvedTarget findAlarmApp(Context context) {
		Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
		// Passing true returns the alarm package's own launch activity rather than the activity
		// that handles setting an alarm.
		return resolveAppForIntent(context, intent, true);
	}
    
	/**
	 * Find the browser application. If there are multiple choices, the first
	 * in the list is returned.
	 */
	public static ResolvedTarget findBrowserApp(Context context) {
	  Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      // The fixed http address only serves to match apps that handle web links; nothing is loaded
      // from it.
      intent.setData(Uri.parse("http://www.sample.org/"));
	  return resolveAppForIntent(context, intent, true);
	}
	
	/**
	 * Find SMS app. If there are multiple choices, the first in the list is
	 * returned.
	 */
	public static ResolvedTarget findSmsApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// An "sms:" URI with no number matches any activity registered for the sms scheme.
		intent.setData(Uri.parse("sms:"));
		return resolveAppForIntent(context, intent, true);
	}

	/**
	 * Find Camera app. It is looked up by the image capture action and then
	 * launched as a launcher activity.
	 */
	public static ResolvedTarget findCameraApp(Context context) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The image-capture action finds which package provides the camera; the intent built below
		// starts that same component as a MAIN/LAUNCHER activity.
		ResolvedTarget app = resolveAppForIntent(context, intent);
		if (app != null) {
			Intent launcherIntent = new Intent();
			launcherIntent.setComponent(new ComponentName(app.packageName, app.className));
			launcherIntent.setAction(Intent.ACTION_MAIN);
			launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			app.launchIntent = launcherIntent;
		}
		return app;
	}

	/**
	 * Find Gallery app.
	 */
	public static ResolvedTarget findGalleryApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_GALLERY);
		return resolveAppForIntent(context, intent);
	}

	/**
	 * Find app store app.
	 */
	public static ResolvedTarget findMarketApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MARKET);
		return resolveAppForIntent(context, intent);
	}

	/**
	 * Find settings app.
	 */
	public static ResolvedTarget findSettingsApp(Context context) {
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		return resolveAppForIntent(context, intent);
	}

	/**
	 * Find file manager app.
	 */
	public static ResolvedTarget findFileManagerApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("file/*");
		return resolveAppForIntent(context, intent, true);
	}

	/**
	 * @param context an Android context
	 * @param intent the intent to look up
	 * @return a direct component launch information
	 */
	public static ResolvedTarget resolveAppForIntent(Context context, Intent intent) {
		return resolveAppForIntent(context, intent, false);
	}

	/**
	 * @param context an Android context
	 * @param intent the intent to look up
	 * @param launcher true if should return a launch component
	 * @return either the intent component, or the launcher component for that app.
	 */
	public static ResolvedTarget resolveAppForIntent(Context context, Intent intent,
			boolean launcher) {
		// All matching activities are listed and only the first, in the order PackageManager
		// returns, is used.
		List<ResolveInfo> apps = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		ResolveInfo info = null;
		Intent directIntent = null;
		// No match gives null, which every finder passes straight through to its caller.
		if (apps.size() == 0) {
			return null;
		} else {
			info = apps.get(0);
			if (launcher) {
				// The launch intent of the first match's package comes from
				// getLaunchIntentForPackage; when that package has no launchable activity the
				// method returns null even though a match existed.
				directIntent = context.getPackageManager().getLaunchIntentForPackage(
						info.activityInfo.packageName);
				if (directIntent == null) {
					return null;
				}
				// Re-resolving makes packageName and className describe the launch activity rather
				// than the activity that matched the query.
				info = context.getPackageManager().resolveActivity(directIntent, 0);
			} else {
				// Direct mode targets the matched activity by explicit component; for
				// findDialerApp it is the activity handling ACTION_CALL_BUTTON.
				directIntent = new Intent(Intent.ACTION_MAIN);
				directIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				directIntent.setComponent(new ComponentName(info.activityInfo.packageName,
						info.activityInfo.name));
			}
			final ResolvedTarget result = new ResolvedTarget();
			result.packageName = info.activityInfo.packageName;
			result.className = info.activityInfo.name;
			result.launchIntent = directIntent;
			return result;
		}
	}

	/**
	 * Same first-match and launch-intent logic as resolveAppForIntent, but the chosen ResolveInfo
	 * is wrapped in an AppEntry; with launcher false the matched activity itself is wrapped.
	 */
	public static AppEntry resolveLauncherEntry(Context context, Intent intent,
			boolean launcher) {
		List<ResolveInfo> apps = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		ResolveInfo info = null;
		Intent directIntent = null;
		if (apps.size() == 0) {
			return null;
		} else {
			info = apps.get(0);
			if (launcher) {
				directIntent = context.getPackageManager().getLaunchIntentForPackage(
						info.activityInfo.packageName);
				if (directIntent == null) {
					return null;
				}
				info = context.getPackageManager().resolveActivity(directIntent, 0);
			}
			return new AppEntry(context.getPackageManager(), info, null, null);
		}
	}

	/**
	 * Result order is calculator, music player, then popularPackages in array order. Roles or
	 * packages not found are skipped, so the list can be empty. No de-duplication is done, so an
	 * app found as the music player that is also listed in popularPackages appears twice.
	 */
	public static ArrayList<AppEntry> listCommonApps(Context context) {
		ArrayList<AppEntry> result = new ArrayList<AppEntry>();
		AppEntry app = null;

		// Add calculator
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
		app = resolveLauncherEntry(context, intent, false);
		if (app != null) {
			result.add(app);
		}
		
		// Add music player
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MUSIC);
		app = resolveLauncherEntry(context, intent, false);
		if (app != null) {
			result.add(app);
		}

		// Add popular apps
		for (String packageName : popularPackages) {
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			if (launchIntent != null) {
				// Resolving the launch intent gives the ResolveInfo of the package's launcher
				// activity, which AppEntry is built from.
				ResolveInfo info = context.getPackageManager().resolveActivity(launchIntent, 0);
				app = new AppEntry(context.getPackageManager(), info, null, null);
				result.add(app);
			}
		}

		return result;
	}

	/**
	 * @param searchManager a search manager
	 * @return always null
	 */
	@SuppressLint("NewApi")
	public static ComponentName getSearchComponent(SearchManager searchManager) {
		return null;
	}
}
