/*
 * Adapts the game's basic lifecycle and exit hooks to the UC game SDK and its payment core. Resume
 * and pause are forwarded to the UC SDK lifecycle. The first resume of the configured main
 * activity runs a one-time SDK init, or the first resume of any activity when no main activity is
 * configured. Credentials read by initOtherConfigInfo reach that init only if they were loaded
 * before it runs. Exit goes through the UC exit dialog, and destroy shuts down the payment core
 * with the current activity.
 */
package com.Aries.sdk.game.basic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.Aries.sdk.game.Aries4GameBasic;

import java.util.Properties;

public class YgBasicAdapterUc extends YgBasicAdapterBase {
	private static final String TAG = "YgBasicAdapterUc";

	@Override
	public void onResume(final Activity activity) {
		super.onResume(activity);
		String cls = Aries4GameBasic.getInstance().getMainActivityName();
		// An empty or missing main activity name means any resumed activity may run the init.
		if(cls != null && cls.length() != 0){
			// Only the configured main activity triggers SDK initialization
			if (activity != null && activity.getClass().getName().equals(cls)) {
				singleInit(activity);
			}
		}else{
			singleInit(activity);
		}
		// Forwarded on every resume, whether or not init ran or succeeded.
		UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_RESUME);

	}

	/**
	 * Guards singleInit so the SDK is set up once per adapter instance.
	 */
	private boolean isInited = false;

	/**
	 * The flag is set before the SDK calls and cleared again when init throws, so the next resume
	 * of the main activity tries again.
	 */
	private void singleInit(final Activity activity) {
		if (!isInited) {
			isInited = true;
			UCGameSdk.defaultSdk().setCallback(
					1,
					new SDKCallbackListener() {

						@Override
						public void onSuccessful(int code,
								Response response) {
							if (response.getType() == 100) {
								Log.i(TAG, "uc支付初始化成功啦!");
							} else if (response.getType() == 101) {
								Log.i(TAG, "uc支付初始化成功啦!---------1");
							}

						}

						@Override
						public void onErrorResponse(SDKError error) {
							Log.i(TAG, error.getMessage());

						}
					});

			UCGameSdk.defaultSdk().setCallback(
					0,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statusCode, String data) {
							// No state changes are handled
						}
					});

			try {
				
				Bundle bundle = new Bundle();
				// The key is added only alongside the id; with no id the bundle goes to init
				// empty.
				if (cmmm_appId != null) {
					bundle.putString("app_id", cmmm_appId);
					bundle.putString("app_key", cmmm_appKey);
				}
				Log.i(TAG, "cmmm----init---start---");
				UCGameSdk.defaultSdk().init(activity, bundle);
				Log.i(TAG, "cmmm----init---end---");
			} catch (Exception e) {
				isInited = false;
				Log.i(TAG, "cmmm----init---fail---", e);
			}
		}
	}

	private String cmmm_appId;
	private String cmmm_appKey;

	@Override
	protected void initOtherConfigInfo(Properties properties) {
		cmmm_appId = properties.getProperty("cmmm_appId");
		cmmm_appKey = properties.getProperty("cmmm_appKey");
		Log.i(TAG, "initOtherConfigInfo----cmmm-----appid----" + cmmm_appId);
	}

	@Override
	public boolean isMusic() {
		return false;
	}

	@Override
	public void share(Context context, Uri captureSave) {
	}

	@Override
	public void destroy() {
	    Activity act = Aries4GameBasic.getInstance().getCurrentActivity();
		// Uses whatever activity the base reports as current at destroy time.
		SDKCore.exitSDK(act);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		UCGameSdk.defaultSdk().lifeCycle(activity,
				ActivityLifeCycle.LIFE_ON_PAUSE);
	}

	/**
	 * Reports whether the top activity of the most recent running task is the pay SDK's own
	 * activity, by a substring match on its class name.
	 */
	public boolean checkSdkPayAvailable(Activity act) {
		boolean isTop = false;
		ActivityManager am = (ActivityManager) act
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		Log.i(YgBasicAdapterUc.TAG, "isTopActivity = " + cn.getClassName());
		if (cn.getClassName().contains("cn.uc.paysdk.SDKActivity")) {
			isTop = true;
		}
		Log.i(YgBasicAdapterUc.TAG, "isTop = " + isTop);
		return isTop;
	}
	
	@Override
	public boolean exitGame(final Activity activity,
			final Aries4GameBasic.Aries4GameExitListener listener) {
		// Returns false at once and delivers the outcome later through the callback; any status
		// other than 10 leaves the game running without calling the listener.
		UCGameSdk.defaultSdk().exit(activity, new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String data) {
				// 10: user confirmed the exit
				if (10 == statuscode) {
					listener.onGameExit(true);
					activity.finish();
				}
			}
		});
		return false;
	}

}
