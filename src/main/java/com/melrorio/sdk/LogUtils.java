/*
 * Static helpers shared across the SDK. Their only state is two log switches, the tip toast
 * currently shown, and values kept in the private preferences file melrorio_sdk. They cover gated
 * logging, network state, DES/ECB encryption of request bodies, manifest meta-data and version
 * reads, a per-install device id, and the push list stored as JSON text. They also copy asset
 * folders and help with display: toasts, the keyboard, orientation, dp conversion, dates and large
 * scores.
 */
package com.melrorio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the SDK: logging, device and app facts, the manifest settings, the stored push list,
 * dates and small UI tasks.
 */
public class LogUtils {
	/**
	 * Debug logs through log are off unless this is set, while error logs through logE are on by
	 * default.
	 */
	public static boolean logSwitch = false;
	public static boolean logSwitchE = true;

	/** Key of the DES encryption of request bodies, shared with the server. */
	private static final byte[] DES_KEY = "Mr8aS2k6".getBytes();
	/**
	 * One preferences file holds both the device id and the stored push list.
	 */
	private static final String PREFS = "melrorio_sdk";
	/**
	 * Kept so that the next tip can cancel the one still showing.
	 */
	private static Toast tipToast;

	public static void log(String tag, String msg) {
		if (logSwitch) {
			// String.valueOf turns a null message into the text null instead of failing.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void logE(String tag, String msg) {
		if (logSwitchE) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** DES-encrypts data as Base64 text; an empty body stays empty, so it is sent as a GET. */
	public static String getEncrypDESData(String data, boolean isEncrypt) {
		// With isEncrypt false, or with a null or empty body, the text is returned unchanged.
		if (!isEncrypt || data == null || data.equals("")) {
			return data;
		}
		try {
			// ECB with PKCS5 padding. For example, 10 bytes of UTF-8 input are padded to 16 bytes
			// of ciphertext, which become 24 Base64 characters.
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY)));
			// NO_WRAP keeps the Base64 text on a single line.
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			logE("getEncrypDESData", e.toString());
			// On a failure, callers get null in place of the body.
			return null;
		}
	}

	/** "HH:mm" of a time in milliseconds given as text. */
	public static String getHHmmFromTimeStamp(String millis) {
		// Formats in the device's time zone. Text that is not a number throws
		// NumberFormatException.
		return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(millis)));
	}

	public static String getCurrentAppPkg(Context context) {
		return context.getPackageName();
	}

	public static ArrayList<MelroRioPushBean> readPushArray(Context context) {
		String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("push_list", null);
		// Nothing stored gives null rather than an empty list.
		if (stored == null) {
			return null;
		}
		ArrayList<MelroRioPushBean> list = new ArrayList<MelroRioPushBean>();
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				MelroRioPushBean bean = new MelroRioPushBean();
				bean.setPushTitle(o.optString("title"));
				bean.setPushContent(o.optString("content"));
				bean.setPushTime(o.optString("pushTime"));
				bean.setPushStartPkg(o.optString("pkg"));
				bean.setPushStartAct(o.optString("startAct"));
				list.add(bean);
			}
		} catch (Exception e) {
			// A parse error stops the loop, but the beans read before it are still returned.
			logE("readPushArray", e.toString());
		}
		return list;
	}

	public static void savePushArray(Context context, ArrayList<MelroRioPushBean> list) {
		JSONArray array = new JSONArray();
		try {
			for (MelroRioPushBean bean : list) {
				array.put(new JSONObject().put("title", bean.getPushTitle()).put("content", bean.getPushContent())
						.put("pushTime", bean.getPushTime()).put("pkg", bean.getPushStartPkg())
						.put("startAct", bean.getPushStartAct()));
			}
		} catch (Exception e) {
			// If building fails, the entries added before the error are still saved.
			logE("savePushArray", e.toString());
		}
		// Replaces the whole stored list; commit writes it synchronously.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("push_list", array.toString()).commit();
	}

	public static String getSDPath(Context context) {
		// The context is not used; this returns the root of shared external storage.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Copies the files of an assets folder into destDir. */
	public static void CopyAssets(Context context, String assetDir, String destDir) {
		try {
			AssetManager assets = context.getAssets();
			String[] files = assets.list(assetDir);
			// An empty or absent folder copies nothing.
			if (files == null || files.length == 0) {
				return;
			}
			new File(destDir).mkdirs();
			// One buffer serves every file, and only the first n bytes of each read are written.
			byte[] buf = new byte[4096];
			for (String name : files) {
				InputStream in = assets.open(assetDir + "/" + name);
				// A file of the same name already in destDir is overwritten.
				OutputStream out = new FileOutputStream(new File(destDir, name));
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
			}
		} catch (Exception e) {
			// A failure stops the copy, and files already copied stay in place.
			logE("CopyAssets", e.toString());
		}
	}

	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Missing meta-data, or a missing key, gives an empty string. Numbers and booleans
			// come back as their text.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAriesGameName(Context context) {
		return getMetaData(context, "ARIES_GAME_NAME");
	}

	public static String getAriesChannelID(Context context) {
		return getMetaData(context, "ARIES_CHANNEL_ID");
	}

	public static String getAriesChannel(Context context) {
		return getMetaData(context, "ARIES_CHANNEL");
	}

	public static String getWXAppId(Context context) {
		return getMetaData(context, "WX_APPID");
	}

	public static String getWXAppSecret(Context context) {
		return getMetaData(context, "WX_APPSECRET");
	}

	public static int getAriesVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives 0 if the package lookup fails.
			return 0;
		}
	}

	/** An id made once per install and kept in the SDK's preferences. */
	public static String getDeviceID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);
		if (id == null) {
			// A random UUID, kept until the SDK's preferences are cleared.
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	public static String getAriesPhoneNum(Context context) {
		try {
			// Needs the phone-state permission. A security error or a null number gives an empty
			// string.
			String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceUA(Context context) {
		// Manufacturer, model and OS release, separated by spaces.
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** Shows a tip, replacing the one still on screen. */
	public static void showSingleToast(Context context, String text) {
		if (tipToast != null) {
			tipToast.cancel();
		}
		// Built on the application context, so the toast does not hold on to the calling activity.
		tipToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		tipToast.show();
	}

	public static void hideKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** Pixels of a length in dp. */
	public static int getPxFromDip(Context context, int dp) {
		// Rounded to the nearest pixel. For example, 10 dp at density 1.5 gives 15 px, and 3 dp
		// gives 5 px because 4.5 rounds up.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static String getCurrentYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	public static String getCurrentMonth() {
		// Calendar months start at 0, hence the + 1. For example, March reads as 2 and is returned
		// as "3".
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	public static String getCurrentDay() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/** A score for display: from 10000 on in 万, from 100000000 on in 亿, with one decimal. */
	public static String SwitchDigit(Context context, String score) {
		try {
			// Trimmed before parsing. Text that is not a whole number, or null, is returned
			// unchanged.
			long value = Long.parseLong(score.trim());
			if (value >= 100000000L) {
				// For example, 250000000 gives 2.5亿, 123456 gives 12.3万, and 9999 stays 9999.
				// Locale.US keeps a dot as the decimal sign.
				return String.format(Locale.US, "%.1f亿", value / 100000000.0);
			} else if (value >= 10000L) {
				return String.format(Locale.US, "%.1f万", value / 10000.0);
			}
			return String.valueOf(value);
		} catch (Exception e) {
			return score;
		}
	}
}
