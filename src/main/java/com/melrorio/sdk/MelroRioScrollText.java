/*
 * Answers whether the app's own process is running in the foreground by scanning the running
 * processes for one named after the package.
 */
package com.melrorio.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Tells whether the app has gone to the background, where the pushed-message window hides. */
public class MelroRioScrollText {
	public static boolean isBackground(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null; that case falls through to true.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(activity.getPackageName())) {
					// Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
					// counts as background.
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// No process found by that name also counts as background.
		return true;
	}
}
