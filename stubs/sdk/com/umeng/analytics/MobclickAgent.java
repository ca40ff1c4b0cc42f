// Stand-in for Umeng analytics (an analytics service, not rebuilt here): there are no online
// parameters, so every one answers "" (unset); events are recorded.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** The online parameters asked for, in order. */
	public static final List<String> askedParams = new ArrayList<String>();
	/** The events recorded, in order. */
	public static final List<String> events = new ArrayList<String>();

	public static String getConfigParams(Context context, String key) {
		askedParams.add(key);
		return "";
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}
}
