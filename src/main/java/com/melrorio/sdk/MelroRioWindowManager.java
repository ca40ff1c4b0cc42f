/*
 * Keeps the SDK's two overlay views in static fields and adds them through the application's
 * WindowManager, so each one is built once and reused across activities. Create methods return
 * early or reuse the view when it already exists. The small window is removed and nulled, while
 * the big window is only hidden and shown again with fresh text from DequeueMessage.
 */
package com.melrorio.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melrorio.queue.DequeueMessage;

/**
 * The SDK's floating windows over the game: the small more-games icon, and the big window that
 * shows the pushed message.
 */
public class MelroRioWindowManager {
	/**
	 * At most one at a time; null means it is not on screen.
	 */
	private static FloatWindowSmallView smallWindow;

	public static void createSmallWindow(Context context) {
		if (smallWindow != null) {
			return;
		}
		// Built on the application context, so the overlay holds no reference to the activity.
		smallWindow = new FloatWindowSmallView(context.getApplicationContext());
		WindowManager.LayoutParams params = floating(WindowManager.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		windowManager(context).addView(smallWindow, params);
	}

	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			windowManager(context).removeView(smallWindow);
			// Cleared after removal so a later createSmallWindow adds it again instead of
			// returning early.
			smallWindow = null;
		}
	}

	public static void createBigWindow(Activity activity) {
		// The marquee view is added only once; later calls skip this block and just update its
		// text and visibility.
		if (MelroRioSNS.tvCircle2 == null) {
			MelroRioSNS.tvCircle2 = new MelroRioMarqueenText(activity.getApplicationContext());
			WindowManager.LayoutParams params = floating(WindowManager.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.TOP;
			// Touches pass through the strip to the game below.
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			windowManager(activity).addView(MelroRioSNS.tvCircle2, params);
		}
		// Reads the queue's current message each time it is called, so a new message is shown in
		// the same view.
		MelroRioSNS.tvCircle2.setText(DequeueMessage.message);
		MelroRioSNS.tvCircle2.setVisibility(View.VISIBLE);
	}

	public static void hideBigWindow(Activity activity) {
		if (MelroRioSNS.tvCircle2 != null) {
			// The view stays attached, only gone, so the next createBigWindow shows it again
			// without adding it.
			MelroRioSNS.tvCircle2.setVisibility(View.GONE);
		}
	}

	/** Layout of a window that floats over other apps and never takes the keyboard. */
	static WindowManager.LayoutParams floating(int width) {
		// TYPE_PHONE needs the overlay permission; FLAG_NOT_FOCUSABLE leaves key input with the
		// game.
		return new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
	}

	static WindowManager windowManager(Context context) {
		// Always the application context's manager, so adding and removing reach the same manager
		// whatever context is passed.
		return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
}
