package com.melrorio.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

/** Shows the chat list as a floating window at the bottom of the screen. */
public class MelroRioChatManager {
	private static MelroRioChat chatWindow;

	public static void createChatWindow(Activity activity) {
		// Only the first call adds a window. Later calls return at once, even from another
		// activity.
		if (chatWindow != null) {
			return;
		}
		// Built on the application context, because the window goes into the application's window
		// manager rather than the activity's.
		chatWindow = new MelroRioChat(activity.getApplicationContext());
		// 240 dp wide, converted to pixels for this screen. The height fits the rows.
		WindowManager.LayoutParams params = MelroRioWindowManager.floating(LogUtils.getPxFromDip(activity, 240));
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		MelroRioWindowManager.windowManager(activity).addView(chatWindow, params);
	}
}
