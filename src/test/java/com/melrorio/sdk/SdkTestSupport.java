package com.melrorio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melrorio.http.DownloadTaskManager;

import java.lang.reflect.Field;

/** Shared steps of the SDK tests: a fresh process state, and waiting for the SDK's requests. */
public class SdkTestSupport {

	public static void setStatic(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Clears the user and the SDK's singletons, which live as long as the process. */
	public static void resetSdk() throws Exception {
		for (Field f : MelroRioUserMess.class.getFields()) {
			f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
		}
		setStatic(DownloadTaskManager.class, "instance", null);
		setStatic(MelroRioUpdateCurrency.class, "me", null);
		setStatic(MelroRioNotification.class, "instance", null);
		setStatic(MelroRioLoginAct.class, "loginAct", null);
	}

	/** Waits until the SDK's pending requests have answered, then runs what they posted to the main thread. */
	public static void settle(Context context) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!DownloadTaskManager.getInstance(context).getDownloadList().isEmpty() && System.currentTimeMillis() < end);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
