package com.melrorio.core;

import android.app.Activity;

/** Process-wide state of the SDK. */
public class SDKContext {
	/** Whether the push client was started; it is started once per process. */
	public static Boolean pushClientStarted = false;
	/**
	 * Keeps the last activity set; nothing here clears it.
	 */
	private static Activity context;

	public static void setContext(Activity activity) {
		context = activity;
	}
}
