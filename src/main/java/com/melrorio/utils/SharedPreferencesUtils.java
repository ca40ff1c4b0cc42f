package com.melrorio.utils;

import android.content.Context;

/** The SDK's stored settings. */
public class SharedPreferencesUtils {
	private static final String PREFS = "melrorio_user";

	/** Remembers the account last registered on this device. */
	public static void setUserName(Context context, String userName) {
		// commit writes synchronously on the calling thread. A later call replaces the stored
		// name.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("username", userName).commit();
	}
}
