// Stand-in for the Aries attach library (ads and other channels' sign-in and exit, not rebuilt
// here): it shows nothing and records each call by name.
package com.Aries.attach.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Aries4AttachUtils {
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String call) {
		Log.i("Aries4AttachUtils", call);
		calls.add(call);
	}

	public static void doAnzhiSdkLogin(Activity activity) {
		record("doAnzhiSdkLogin");
	}

	public static void do360Login(Activity activity, boolean isLandscape) {
		record("do360Login");
	}

	public static void showGDTAds(Activity activity) {
		record("showGDTAds");
	}

	public static void showGDTBanner(Activity activity) {
		record("showGDTBanner");
	}

	public static void do360Exit(Activity activity, boolean isLandscape) {
		record("do360Exit");
	}

	public static void doAnzhiExit(Activity activity) {
		record("doAnzhiExit");
	}
}
