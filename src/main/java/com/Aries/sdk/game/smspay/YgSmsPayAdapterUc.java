/*
 * Carries out UC paid purchases for a product id and reports the result to the game's listener.
 * pay looks up the product's app name, name and price in the product JSON, picks a
 * carrier-specific pay code through getPaycode, and hands all four to SDKCore.pay. getPaycode
 * chains getOperator for the SIM operator string, then getOperatorByMnc to turn that string into
 * 0, 1 or 2, then takes the matching fee id from the same product JSON. Listener callbacks are
 * posted to the activity's UI thread.
 */
package com.Aries.sdk.game.smspay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.Aries.sdk.game.Aries4GameSmsPayListener;

import org.json.JSONObject;

public class YgSmsPayAdapterUc extends YgSmsPayAdapterBase {
	private static final String TAG = "YgSmsPayAdapterUc";
	@Override
	public void pay(final Activity activity, final String productId,
			final Aries4GameSmsPayListener listener) {
		JSONObject jsonObj = getProductInfo(productId);
		String appname = jsonObj.optString(getProductAppName());
		String proName = jsonObj.optString(getProductName());
		String proPrice = jsonObj.optString(getProductPrice());
		Log.i(TAG, "appname=" + appname + "--proName=" + proName + "--price="
				+ proPrice);
		final Intent dataIntent = new Intent();
		dataIntent.putExtra("app_name", appname);
		dataIntent.putExtra("product_name", proName);
		dataIntent.putExtra("order_amount", proPrice);
		// An empty pay code is still sent when no fee id fits the SIM; getPaycode has already
		// shown a toast in that case.
		dataIntent.putExtra("pay_code", getPaycode(productId, activity.getApplicationContext()));
		Log.i(TAG, "----"+ getPaycode(productId, activity.getApplicationContext()));
		Log.i(TAG, "activity--------" + activity);
		try {
			Log.i(TAG, "start----pay-----1---");
			SDKCore.pay(activity, dataIntent, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int code, Response response) {
					// Only type 101 is treated as success; 100 and 102 are logged and the listener
					// is not called.
					if (response.getType() == 100) {
						Log.i(TAG, "start----pay-----2---");
					} else if (response.getType() == 101) {
							response.setMessage("00");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.i("zhenli", "pay--success------1");
								listener.onSuccess();
								Log.i("zhenli", "pay--success------2");
							} 
						});
					} else if (response.getType() == 102) { 
						Log.i("zhenli", "user exit----------"); 
					} 
				}

				@Override
				public void onErrorResponse(final SDKError error) {
					// Errors are reported as failure on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.i("zhenli", "-------SDKError" + error.getMessage().toString());
							listener.onFailed();
						}
					});
				}
			});
			Log.i(TAG, "start----pay-----3---");
		} catch (Exception e) {
			// A throw from SDKCore.pay is only logged, so the listener then gets neither callback.
			e.printStackTrace();
			Log.i(TAG, "start----pay-----4---");
		}
	}
	
	/**
	 * Returns "" after a toast when the carrier's fee id is empty; for code 0 the cmcc id wins and
	 * the cmmm id is the fallback. Example: a SIM that is not ready gives operator "", which maps
	 * to code 0, so the cmcc id is used if present.
	 */
	private static String getPaycode(String productId, Context ctxContext) {
		int operatorCode = getOperatorByMnc(getOperator(ctxContext));
		String paycode = "";
		JSONObject jsonObj = getProductInfo(productId);
		String paycode_cmcc = jsonObj.optString(getFeeIdCmcc());
		String paycode_unicom = jsonObj.optString(getFeeIdUnicom());
		String paycode_telecom = jsonObj.optString(getFeeIdTelecom());
		String paycode_cmmm = jsonObj.optString(getFeeIdCmmm());
		Log.i(TAG, "---cs--paycode_cmmm= "+paycode_cmmm+" paycode_cmcc=="+paycode_cmcc);
		switch (operatorCode) {
		case 0:
			if(!TextUtils.isEmpty(paycode_cmcc)){//通过配置文件动态加载取得的计费点不为空的情况下，就可以使用。
				paycode = paycode_cmcc;
			}
			else if(!TextUtils.isEmpty(paycode_cmmm)){//通过配置文件动态加载取得的计费点不为空的情况下，就可以使用。
				paycode = paycode_cmmm;
			}else {
				Toast.makeText(ctxContext, "不支持中国移动卡", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case 1:
			if(!TextUtils.isEmpty(paycode_unicom)){
				paycode = paycode_unicom;
			} else {
				Toast.makeText(ctxContext, "不支持中国联通卡", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 2:
			if(!TextUtils.isEmpty(paycode_telecom)){
				paycode = paycode_telecom;
			} else {
				Toast.makeText(ctxContext, "不支持中国电信卡", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			Toast.makeText(ctxContext, "请检查sim卡的状态", Toast.LENGTH_SHORT).show();
			break;
		}
		return paycode;
	}
	
	public static boolean getSimState(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Returns the SIM operator string, or "" when the SIM is not ready or the value is null.
	 */
	public static String getOperator(Context ctx) {
		String type = "";
		if (getSimState(ctx)) {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telephonyManager.getSimOperator();
			if (operator != null) {
				type = operator;
			}
		}
		return type;
	}

	/**
	 * Empty input, unparsable input (simMnc stays 0) and unlisted codes all map to 0. Example:
	 * "46003" parses to 46003 and yields 2; "abc" fails to parse and yields 0.
	 */
	public static int getOperatorByMnc(String mccmnc) {
		int operatorCode = 0;
		if (TextUtils.isEmpty(mccmnc)) {
			operatorCode = 0;
		} else {
			int simMnc = 0;
			try {
				simMnc = Integer.parseInt(mccmnc);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
			switch (simMnc) {
			case 46000:
			case 46002:
			case 46007:
			case 46020:
				operatorCode = 0;
				break;
			case 46001:
			case 46006:
				operatorCode = 1;
				break;
			case 46003:
			case 46005:
			case 46011:
				operatorCode = 2;
				break;
			default:
				operatorCode = 0;
				break;
			}
		}
		return operatorCode;
	}
	@Override
	public void showConfirmTip(final Activity activity,
			final String productId, final YgIConfirmPayListener listener) {
		// The listener receives the result of canAlertConfirmDialog unchanged; a null listener
		// gets nothing.
		if (canAlertConfirmDialog(activity, productId)) {
			if (listener != null) {
				listener.onResult(true);
			}
		} else {
			if (listener != null) {
				listener.onResult(false);
			}
		}
	}
}
