// Stand-in for the UC game SDK (channel sign-in, not rebuilt here). It records init and lifecycle
// calls, and throws at init only when a test has set initFailure; exit asks the player with a plain
// dialog and answers 10 for OK, 11 for cancel.
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {
	public static final int EXIT_CONFIRMED = 10;
	public static final int EXIT_CANCELED = 11;

	private static final UCGameSdk sdk = new UCGameSdk();

	public final List<String> lifeCycles = new ArrayList<String>();
	public final List<Bundle> inits = new ArrayList<Bundle>();
	/** What the next init throws; only a test sets it. */
	public RuntimeException initFailure;

	public static UCGameSdk defaultSdk() {
		return sdk;
	}

	public void setCallback(int type, Object listener) {
	}

	public void init(Activity activity, Bundle bundle) {
		RuntimeException failure = initFailure;
		initFailure = null;
		if (failure != null) {
			throw failure;
		}
		inits.add(bundle);
	}

	public void lifeCycle(Activity activity, ActivityLifeCycle event) {
		lifeCycles.add(event + " " + activity.getClass().getSimpleName());
	}

	public void exit(Activity activity, final UCCallbackListener<String> listener) {
		new AlertDialog.Builder(activity)
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(EXIT_CONFIRMED, "exit");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(EXIT_CANCELED, "cancel");
					}
				})
				.show();
	}
}
