/*
 * Two fixed string tables: packageNames holds app package names, and femaleLabels holds label
 * words in Chinese and English. Nothing here matches against them, so how they are used is decided
 * by the callers.
 */
package com.drareno.SHOUJIYINCANG.apps;

public class PackageLists {
	/**
	 * The array references are final, but their elements can still be reassigned by any caller.
	 */
	public static final String[] packageNames = {
			"com.tencent.mm",
			"com.tencent.mobileqq",
			"com.tencent.qqlite",
			"com.sina.weibo",
			"com.immomo.momo",
			"com.alibaba.android.rimet",
			"com.whatsapp",
			"com.facebook.katana",
			"com.facebook.orca",
			"com.instagram.android",
			"org.telegram.messenger",
			"jp.naver.line.android",
			"com.skype.raider",
			"com.tinder",
			"com.android.gallery3d",
			"com.miui.gallery",
			"com.google.android.apps.photos",
			"com.android.mms",
			"com.google.android.apps.messaging",
	};

	public static final String[] femaleLabels = {
			"聊天",
			"交友",
			"约会",
			"相册",
			"图库",
			"美图",
			"直播",
			"Chat",
			"Dating",
			"Gallery",
			"Photos",
	};
}
