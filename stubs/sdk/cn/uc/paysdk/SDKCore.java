// Stand-in for the UC pay SDK (a billing service, not rebuilt here). It records what the app asks
// of it and answers every payment unpaid, unless a test's own call of setPaid(true) says otherwise.
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

public class SDKCore {
	public static Application registeredApplication;
	public static Activity exitedActivity;
	public static Intent lastPayIntent;
	private static boolean paid = false;

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void registerEnvironment(Application application) {
		registeredApplication = application;
	}

	public static void exitSDK(Activity activity) {
		exitedActivity = activity;
	}

	public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) {
		lastPayIntent = intent;
		if (paid) {
			listener.onSuccessful(0, new Response(Response.LISTENER_TYPE_PAY));
		} else {
			listener.onErrorResponse(new SDKError("未支付"));
		}
	}
}
