package com.melrorio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.melrorio.core.SDKContext;
import com.melrorio.http.DownloadTaskManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Shared steps of the SDK tests: a fresh process state, and waiting for the SDK's requests. */
public class SdkTestSupport {

	/**
	 * Sets a static field through reflection, which also reaches private fields.
	 */
	public static void setStatic(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static Object getStatic(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	/** The views the app shows in floating windows. */
	public static List<View> floatingWindows(Context context) {
		WindowManager windows = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Robolectric's shadow records every view added through the application's window manager.
		return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
	}

	/** Clears the user and the SDK's singletons, which live as long as the process. */
	public static void resetSdk() throws Exception {
		for (Field f : MelroRioUserMess.class.getFields()) {
			// int fields go to 0, boolean fields to false, and every other field to null.
			f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
		}
		setStatic(DownloadTaskManager.class, "instance", null);
		setStatic(MelroRioUpdateCurrency.class, "me", null);
		setStatic(MelroRioNotification.class, "instance", null);
		setStatic(MelroRioLoginAct.class, "loginAct", null);
		for (String f : new String[] {"tvCircle2", "mActivity", "snsAct", "userCurrency", "melroRioNotice", "newEmail",
				"recentRank", "switchData", "timeData", "keyService", "me", "uid", "AriesShareSwitchUrl", "game", "chanId", "version", "passport"}) {
			setStatic(MelroRioSNS.class, f, null);
		}
		for (String f : new String[] {"isSetNickName", "loginAction", "isGetingNewEmail", "isGetingRankTime", "isGetingSwitchMess"}) {
			setStatic(MelroRioSNS.class, f, false);
		}
		// These two get non-null defaults: deviceLoginType becomes -1 and Myname becomes "".
		setStatic(MelroRioSNS.class, "deviceLoginType", -1);
		setStatic(MelroRioSNS.class, "Myname", "");
		setStatic(MelroRioService.class, "instance", null);
		setStatic(MelroRioWindowManager.class, "smallWindow", null);
		setStatic(MelroRioChatManager.class, "chatWindow", null);
		// Lets the next test start the push client again.
		SDKContext.pushClientStarted = false;
	}

	/** Registers one listener of each kind that writes each call into calls, as "method args". */
	public static void listenToSdk(final List<String> calls) {
		// One object implements every listener interface, so all callbacks land in the same list,
		// in the order they arrive.
		Listener listener = new Listener(calls);
		MelroRioSNS.initCurrency(listener);
		MelroRioSNS.initMelroRioNotice(listener);
		MelroRioSNS.initMelroRioNewEmail(listener);
		MelroRioSNS.initMelroRioRecentRank(listener);
		MelroRioSNS.initMelroRioSwitchControl(listener);
		MelroRioSNS.initMelroRioSystemTimeData(listener);
		MelroRioSNS.initMelroRioKeyService(listener);
	}

	private static class Listener implements MelroRioCurrency, MelroRioNotice, MelroRioNewEmail, MelroRioRecentRankMess,
			MelroRioSwitchControlMess, MelroRioSystemTimeData, MelroRioKeyService {
		private final List<String> calls;

		Listener(List<String> calls) {
			this.calls = calls;
		}

		public void getCurrency(String giftbag) {
			calls.add("currency " + giftbag);
		}

		public void getSelectNoticeType(String type, String id) {
			calls.add("notice " + type + " " + id);
		}

		public void isExistNewEmail(boolean isExist) {
			calls.add("newEmail " + isExist);
		}

		public void getRecentRankData(String rankDefinedName, String timeToStart, String range) {
			calls.add("recentRank " + rankDefinedName + " " + timeToStart + " " + range);
		}

		public void getSwitchData(String clientSwitch, String sdkSwitch) {
			calls.add("switch " + clientSwitch + " " + sdkSwitch);
		}

		public void getSistemTimeData(String date, boolean ok) {
			calls.add("time " + date + " " + ok);
		}

		public void defineKeyService(String key, long value) {
			calls.add("key " + key + " " + value);
		}
	}

	/** Waits until the condition holds, running what other threads posted to the main thread meanwhile. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 s without failing, so callers assert the condition again afterwards.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			// Runs the work that background threads posted to the main looper, which Robolectric
			// does not run on its own.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until the SDK's pending requests have answered, leaving what they posted to the main thread unrun. */
	public static void awaitReplies(Context context) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!DownloadTaskManager.getInstance(context).getDownloadList().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// A short pause after the list empties, for replies that are still being handed to the
		// main thread.
		Thread.sleep(300);
	}

	/**
	 * Waits until the SDK's pending requests have answered, then runs what they posted to the main thread,
	 * again while that starts further requests.
	 */
	public static void settle(Context context) throws InterruptedException {
		// The whole wait is bounded to 20 s. The loop repeats while running the posted work starts
		// further requests.
		long end = System.currentTimeMillis() + 20000;
		do {
			awaitReplies(context);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!DownloadTaskManager.getInstance(context).getDownloadList().isEmpty() && System.currentTimeMillis() < end);
	}
}
