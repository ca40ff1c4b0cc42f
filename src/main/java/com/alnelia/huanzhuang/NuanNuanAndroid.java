/*
 * Runs the game's Cocos2d-x activity and bridges its native library with payment, analytics,
 * channel and web-view services. onCreate stores the activity and application context in static
 * fields and reads the channel name and app version. It then passes native code channel flags, a 0
 * or 3 code taken from a remote config parameter, and a fixed content string; onResume repeats the
 * parameter check whenever a network is connected. Static entry points such as callMethod, buyItem
 * and onEvent post messages to static Handlers, which start payments or show the web view, and
 * purchase results return through native callbacks. Back-key handling picks an exit path by
 * channel name.
 */
package com.alnelia.huanzhuang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.Aries.attach.utils.Aries4AttachUtils;
import com.Aries.sdk.game.Aries4GameBasic;
import com.Aries.sdk.game.Aries4GameCommunity;
import com.Aries.sdk.game.Aries4GameSmsPay;
import com.Aries.sdk.game.Aries4GameSmsPayListener;
import com.melrorio.sdk.MelroRioSNS;
import com.melrorio.sdk.MelroRioSwitchControlMess;
import com.melrorio.sdk.MelroRioWindowManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi")
public class NuanNuanAndroid extends Cocos2dxActivity {

	/**
	 * Set in onCreate and read by every static method and Handler here, so none of them may run
	 * before the activity has been created.
	 */
	private static NuanNuanAndroid thiz;
	/**
	 * Created lazily by message 5 in callMethodHandler and shared with exitMethod, which hides it
	 * on a Back press instead of exiting.
	 */
	private static WebView myWebView;

	private ProgressDialog mProgressDialog;

	/**
	 * Comes from getAppVersion and is null if the package lookup fails, which makes the config key
	 * end in "null".
	 */
	static String version; // 接口参数程序版本号
	static String publishName; // 发布渠道名称
	/**
	 * Last tag parsed by buyItem, which is also the message code sent to buyItemHandler.
	 */
	static int itemNum;
	static String control;
	static String params;

	/**
	 * Time in milliseconds of the last Back press that showed the exit hint; starting at 0 makes
	 * the first press always show the hint.
	 */
	private long exitTime = 0;
	/**
	 * Limits the login call in onResume to once per activity instance instead of once per resume.
	 */
	private boolean qihooInit = false;

	private static Context mContext;
	private static String jpgPath;

	static {
		// Loads the native library when the class initializes, which must happen before any native
		// method below is called.
		System.loadLibrary("game");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		thiz = this;

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");

		// 获取渠道名称
		publishName = Aries4GameBasic.getInstance().getPublishChannelName(thiz);

		// 获取当前程序版本号
		version = getAppVersion();

		MelroRioSNS.setDebug(false);
		// 开关回调需在初始化前注册
		MelroRioSNS.initMelroRioSwitchControl(new MelroRioSwitchControlMess() {

			@Override
			public void getSwitchData(String clientSwitch, String sdkSwitch) {
				Log.d("MelroRioSNS", "开关: " + clientSwitch + " / " + sdkSwitch);
			}
		});
		MelroRioSNS.initMelroRioSDK(this, MelroRioSNS.RANK_MAX, MelroRioSNS.RANK_NO_FRIEND, MelroRioSNS.SHARE_GLOBAL);

		// Passes channel flags to native code: one channel name gets (1, 1, 0), another (0, 1, 0),
		// and all others (0, 0, 0).
		if (publishName.equals("telecom3")) {
			statementAndMoregame(1, 1, 0);
		} else if (publishName.equals("cmcc")) {
			statementAndMoregame(0, 1, 0);
		} else {
			statementAndMoregame(0, 0, 0);
		}

		// ///////自己的插页开关///////////////
		control = publishName + "_ps_" + version;
		// The key joins channel and version, e.g. channel "abc" and version "1.2" give
		// "abc_ps_1.2"; only the value "on" selects code 3 for getChanelID, anything else selects
		// 0.
		params = MobclickAgent.getConfigParams(thiz, control);

		// Without a connection the remote value is not consulted and code 0 is sent.
		if (is_can_internet(thiz)) {
			if (params.equals("on")) {
				getChanelID(3);
			} else {
				getChanelID(0);
			}
		} else {
			getChanelID(0);
		}

		// Sends the fixed strdate string to native code once per onCreate.
		sendContent(strdate);

		// 渠道调用入口获取
		if (publishName.equals("anzhi")) {
			Aries4AttachUtils.doAnzhiSdkLogin(thiz);
		}
	}

	public void onResume() {
		super.onResume();
		Aries4GameBasic.getInstance().onResume(this);

		// Re-reads the parameter on each resume, so a value fetched after onCreate can change the
		// code sent to getChanelID.
		control = publishName + "_ps_" + version;
		params = MobclickAgent.getConfigParams(thiz, control);

		if (is_can_internet(thiz)) {
			// The floating small window is created only while connected and is removed again in
			// onStop.
			MelroRioSNS.getSwitchControl(this);
			// 浮窗
			MelroRioWindowManager.createSmallWindow(getApplicationContext());
			if (params.equals("on")) {
				getChanelID(3);
			} else {
				getChanelID(0);
			}
		}

		// Runs for one channel name only; the flag is set after the call whatever its outcome.
		if (publishName.equals("qihoo") && !qihooInit) {
			Aries4AttachUtils.do360Login(thiz, false);
			qihooInit = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		MelroRioWindowManager.removeSmallWindow(getApplicationContext());
	}

	public void onPause() {
		super.onPause();
		Aries4GameBasic.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Aries4GameBasic.getInstance().destroy();

		// Clears the cached parameter when the activity is destroyed.
		params = "";
	}

	static String strdate = "Chaping=0;AD=3;Shipin=0;Wechat=0;Moregames=0;Banner=0;JFQ=0,0,0;Lottery=50,50,1,1,1,1,1,100,150,100,100,200;";

	/**
	 * Native methods implemented in the library loaded by the static block above.
	 */
	public native static void getChanelID(int channelid);

	public native static void sendContent(String contentDate);

	public native static void statementAndMoregame(int isCMCC,
			int isShowMoregame, int isStatement); // 声明和更多游戏

	public native static boolean tryCloseMMPay();

	public native static void buyMMFail();

	public native static void closeAll(int a, int b);
	/**
	 * Created in a static initializer without a Looper argument, so it binds to the Looper of the
	 * thread that initializes the class and handles its messages there.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler callMethodHandler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The first time, a WebView is built and added over the content, sized to the display
			// minus 100 px wide and 400 px high, e.g. 1280x720 gives 1180x320; later times reload
			// the page and make the hidden view visible and clickable again.
			case 5:
				if (myWebView == null) {
					myWebView = new WebView(thiz);
					FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
							(thiz.getWindowManager().getDefaultDisplay()
									.getWidth() - 100),
							(thiz.getWindowManager().getDefaultDisplay()
									.getHeight() - 400));
					webViewParams.gravity = Gravity.CENTER;
					myWebView
							.loadUrl("http://203.0.113.10/redirect/androidapp?game=az_nnhz_zcb");
					myWebView.requestFocus();

					thiz.addContentView(myWebView, webViewParams);
					WebSettings webSettings = myWebView.getSettings();
					webSettings.setJavaScriptEnabled(true);
				} else {
					myWebView
							.loadUrl("http://203.0.113.10/redirect/androidapp?game=az_nnhz_zcb");

					myWebView.setVisibility(View.VISIBLE);
					myWebView.setClickable(true);
					myWebView.requestFocus();
				}

				break;

			case 8:
				// Message 8 carries the event name in obj, as sent by onEvent.
				MobclickAgent.onEvent(mContext, (String) msg.obj);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Starts a purchase of productId; the listener captures payCodeNum, which decides the native
	 * callback used on success.
	 */
	private static void MMpay(NuanNuanAndroid activity, String productId,
			final int payCodeNum) {
		Aries4GameSmsPay.getInstance().startPay(activity, productId,
				new Aries4GameSmsPayListener() {

					@Override
					public void onSuccess() {
						// Only codes 7, 9, 10, 11 and 12 report through purchaseSuccess; any other
						// code, such as 5 from tag 8 or 1 to 4 from the 900 range, reports through
						// purchaseFail.
						if (payCodeNum == 7 || payCodeNum == 9
								|| payCodeNum == 10 || payCodeNum == 11
								|| payCodeNum == 12) {
							purchaseSuccess(payCodeNum);
						} else {
							purchaseFail();
						}
					}

					@Override
					public void onFailed() {

						// A failed payment calls the native buyMMFail; a cancel calls nothing.
						buyMMFail();
					}

					@Override
					public void onCanceled() {
					}
				});
	}

	/**
	 * Maps the code from buyItem to a product and pay code; payCodeNum stays -1 when nothing
	 * matches, which triggers the hint and buyMMFail at the end.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler buyItemHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int getCode = msg.what;
			int payCodeNum = -1;
			// Tags 1000 and 1002 both buy the same product with pay code 9.
			if (getCode == 1000) {
				payCodeNum = 9;
				MMpay(thiz,
						"product_yilian",
						payCodeNum);
			} else if (getCode == 1001) {
				payCodeNum = 7;
				MMpay(thiz,
						"product_sifu",
						payCodeNum);
			} else if (getCode == 1002) {
				payCodeNum = 9;
				MMpay(thiz,
						"product_yilian",
						payCodeNum);
			} else if (getCode == 1003) {
				payCodeNum = 10;
				MMpay(thiz,
						"product_wulian",
						payCodeNum);
			} else if (getCode == 1004) {
				payCodeNum = 11;
				MMpay(thiz,
						"product_libao",
						payCodeNum);
			} else if (getCode == 1005) {
				payCodeNum = 12;
				MMpay(thiz,
						"product_beijing",
						payCodeNum);
			} else if (getCode == 8) {
				payCodeNum = 5;
				MMpay(thiz,
						"product_dazhe",
						payCodeNum);
			} else if (getCode >= 900 && getCode <= 976) {
				// 个位数决定计费点
				int xuhao = getCode % 10;
				// Only the last digit matters: 923 gives pay code 3, 926 gives pay code 4, while
				// 925 or 920 match no case and leave payCodeNum at -1.
				switch (xuhao) {
				case 1:
					payCodeNum = 1;
					MMpay(thiz,
							"product_one",
							payCodeNum);
					break;
				case 2:
					payCodeNum = 2;
					MMpay(thiz,
							"product_two",
							payCodeNum);
					break;
				case 3:
					payCodeNum = 3;
					MMpay(thiz,
							"product_three",
							payCodeNum);
					break;
				case 6:
					payCodeNum = 4;
					MMpay(thiz,
							"product_six",
							payCodeNum);
					break;
				default:
					break;
				}
			} else {
				// Tags outside every range land here with payCodeNum still -1, so the check below
				// runs as well.
				Toast.makeText(mContext, "暂无此计费点", Toast.LENGTH_SHORT).show();
				buyMMFail();
			}

			if (payCodeNum == -1) {
				Toast.makeText(mContext, "暂无计费点", Toast.LENGTH_SHORT).show();
				buyMMFail();
			}
		}
	};

	/**
	 * Dispatches on a command string; purchases take the form "buyItem,<tag>", e.g. "buyItem,1001"
	 * buys with pay code 7, and a command with nothing after the comma throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void callMethod(String methodName) {

		if (methodName.equals("showMoregames")) {// 展示更多游戏公告
			Log.d("Jni-", "显示更多游戏网页");
			// The WebView is built inside the Handler, so that view work runs on the Handler's
			// Looper thread.
			callMethodHandler.sendEmptyMessage(5);

		} else if (methodName.equals("showGDTChaping")) {
			Aries4AttachUtils.showGDTAds(thiz);
		} else if (methodName.equals("showGDTBanner")) {
			Aries4AttachUtils.showGDTBanner(thiz);
		} else if (methodName.equals("showNewMoregames")) {
			// Only two channel names show this page; others ignore the command.
			if (publishName.equals("telecom3") || publishName.equals("cmcc")) {
				Aries4GameCommunity.getInstance().showMoreGamesPage(thiz);
			}

		} else if (methodName.split(",")[0].equals("buyItem")) {
			String itemString = methodName.split(",")[1];
			Log.d("Jni-", "购买物品" + itemString);
			buyItem(itemString);
		}
	}

	public static void onEvent(String name) {
		Log.d("onEvent", "MobclickAgent.onEvent");

		// Routes the analytics call through callMethodHandler as message 8 so it runs on that
		// Handler's thread.
		Message msg = new Message();
		msg.what = 8;
		msg.obj = name;
		callMethodHandler.sendMessage(msg);
	}

	/**
	 * Returns "" if the lookup throws, but may still return null from TelephonyManager.
	 */
	public String getPhoneImei() {
		String retString = "";
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			retString = tm.getDeviceId();
		} catch (Exception e) {

		}
		return retString;
	}

	public String getPhoneNumber() {
		String retString = "";
		try {
			TelephonyManager tm = (TelephonyManager) thiz
					.getSystemService(Context.TELEPHONY_SERVICE);
			retString = tm.getLine1Number();
		} catch (Exception e) {

		}
		return retString;
	}

	/**
	 * Returns TelephonyManager.getSubscriberId(), or "" when the call throws.
	 */
	public String getPhoneType() {
		String retString = "";
		try {
			TelephonyManager tm = (TelephonyManager) thiz
					.getSystemService(Context.TELEPHONY_SERVICE);
			retString = tm.getSubscriberId();
		} catch (Exception e) {

		}
		return retString;
	}

	/**
	 * Reads the MAC address of the current Wi-Fi connection, or "" if any step throws.
	 */
	public String getMacAddress() {
		String retString = "";
		try {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			retString = info.getMacAddress();
		} catch (Exception e) {

		}
		return retString;
	}

	/**
	 * Matches names case-insensitively; for "phoneImei" a null or empty device ID falls back to
	 * the MAC address, and unknown names return "".
	 */
	public static String getParam(String paramName) {
		String retString = "";
		if (paramName.equalsIgnoreCase("phoneImei")) {
			retString = thiz.getPhoneImei();
			if (retString == null || retString.equals("")) {
				retString = thiz.getMacAddress();
			} else {
				if (retString.equals("")) {
					retString = thiz.getPhoneNumber();
				}
			}
		} else if (paramName.equalsIgnoreCase("phoneNumber")) {
			retString = thiz.getPhoneNumber();
		} else if (paramName.equalsIgnoreCase("phoneType")) {
			retString = thiz.getPhoneType();

		}
		return retString;
	}

	public static void buyItem(String getTag) {
		// A non-numeric tag throws NumberFormatException; the parsed number becomes the message
		// code for buyItemHandler.
		itemNum = Integer.parseInt(getTag);
		buyItemHandler.sendEmptyMessage(itemNum);
	}

	public static native void onBuyItemOver();

	public static native void onBuyItemOver2(int tag);

	public static void purchaseSuccess(int iap) {
		onBuyItemOver2(iap);
	}

	public static void purchaseFail() {
		onBuyItemOver();
	}
	@SuppressLint("HandlerLeak")
	private static Handler shareHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns the "NuanNuan" path under external storage whether or not mkdirs created anything,
	 * e.g. when the folder already exists.
	 */
	public static String makeDir() {

		String pathString = Environment.getExternalStorageDirectory()
				+ File.separator + "NuanNuan";
		File dirFile = new File(pathString);
		dirFile.mkdirs();
		return pathString;
	}

	public static void notifyPhoto(String path) {
		Log.d("tempDebug", path);
		// Asks the media scanner to index the file at path, sending through the application
		// context so no activity is needed.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(path));
		intent.setData(uri);
		mContext.sendBroadcast(intent);
	}

	public static void shareWithJpg(String jpgPath) {

		// Keeps the path in a static field before posting message 0 to shareHandler.
		NuanNuanAndroid.jpgPath = jpgPath;
		shareHandler.sendEmptyMessage(0);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the first down event of the Back key, ignoring held-key repeats and the up
		// event; the event always goes on to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			// Each channel name selects an exit path; two names do nothing here, and unknown names
			// use exitMethod.
			if (publishName.equals("qihoo")) {
				Aries4AttachUtils.do360Exit(thiz, false);
			} else if (publishName.equals("telecom3")
					|| publishName.equals("cmcc") || publishName.equals("uc")) {
				ariesExit();
			} else if (publishName.equals("oppo") || publishName.equals("xiaomi")) {
				
			} else if (publishName.equals("anzhi")) {
				Aries4AttachUtils.doAnzhiExit(thiz);
			} else {
				exitMethod();
			}

		}

		return super.dispatchKeyEvent(event);

	}

	/**
	 * SDK退出
	 */
	private void ariesExit() {
		Aries4GameBasic.getInstance().exitGame(thiz, new Aries4GameBasic.Aries4GameExitListener() {

			@Override
			public void onGameExit(boolean isExit) {
				// Finishes and ends the process only when the callback reports true; false leaves
				// the game running.
				if (isExit) {
					NuanNuanAndroid.this.finish();
					System.exit(0);
				}
			}
		});

	}

	/**
	 * 正常点退出
	 */
	private void exitMethod() {
		// A visible web page is hidden first, so that Back press closes it without starting the
		// exit countdown.
		if (myWebView != null && myWebView.getVisibility() == View.VISIBLE) {
			myWebView.setVisibility(View.INVISIBLE);
			myWebView.setClickable(false);
		} else {

			// Two presses within 2000 ms exit: a press at 10000 ms shows the hint and records the
			// time, a second at 11500 ms ends the process, and one at 12500 would show the hint
			// again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(mContext, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
		}
	}

	/**
	 * Recreates the dialog if it was cleared and shows it only when not already showing, so
	 * repeated calls do not stack dialogs.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	/** 取消进度条对话框 **/
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * 获取apk版本名
	 */
	private String getAppVersion() {
		// Returns null when the package lookup fails.
		PackageManager pm = getPackageManager();
		String info = null;
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			info = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 获取apk版本号
	 */
	private int getAppVersionCode() {
		// Stays 0 if the lookup fails.
		int versionCode = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 判断网络是否已连接
	public static boolean is_can_internet(Activity activity) {
		// Returns false when there is no active network, when it is not connected, or when any
		// call throws.
		boolean is_can_connection_network = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			is_can_connection_network = info != null && info.isConnected();
		} catch (Exception e) {
		}
		return is_can_connection_network;
	}

}
