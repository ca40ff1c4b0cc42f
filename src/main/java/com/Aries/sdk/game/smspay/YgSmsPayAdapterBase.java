package com.Aries.sdk.game.smspay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.Aries.sdk.game.Aries4GameBasic;
import com.Aries.sdk.game.Aries4GameSmsPayListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Base of a channel's pay adapter. It holds the channel's pay config, a JSON object keyed by
 * product id; the getters below name the keys of each product.
 */
public abstract class YgSmsPayAdapterBase {
	/**
	 * Static, so all pay adapters share one table. Each successful loadConfig replaces it; a
	 * failed one keeps the previous table.
	 */
	private static JSONObject payConfig = new JSONObject();

	/** Reads aries_4_game_pay_config_&lt;channel&gt; as the product table. */
	public void loadConfig(Context context, String channel) {
		try {
			InputStream in = Aries4GameBasic.openConfig(context, "aries_4_game_pay_config_" + channel);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read gives -1 at the end. It gives 0 only for an empty buffer, which this is not.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// Parsed only after the whole resource was read, as UTF-8, so product names may be
			// non-ASCII.
			payConfig = new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("YgSmsPayAdapterBase", "pay config of " + channel + " unreadable", e);
		}
	}

	public abstract void pay(Activity activity, String productId, Aries4GameSmsPayListener listener);

	/** Tells the listener whether the player is to confirm the purchase first. */
	public abstract void showConfirmTip(Activity activity, String productId, YgIConfirmPayListener listener);

	public boolean canAlertConfirmDialog(Activity activity, String productId) {
		// Under "confirm", true or the text "true" counts. Any other value, or a missing key, is
		// false.
		return getProductInfo(productId).optBoolean("confirm");
	}

	/** The product's entry, or null for an id the config does not hold. */
	public static JSONObject getProductInfo(String productId) {
		return payConfig.optJSONObject(productId);
	}

	/**
	 * These return the fixed key names used inside a product entry.
	 */
	public static String getProductAppName() {
		return "app_name";
	}

	public static String getProductName() {
		return "product_name";
	}

	public static String getProductPrice() {
		return "price";
	}

	public static String getFeeIdCmcc() {
		return "feeid_cmcc";
	}

	public static String getFeeIdUnicom() {
		return "feeid_unicom";
	}

	public static String getFeeIdTelecom() {
		return "feeid_telecom";
	}

	public static String getFeeIdCmmm() {
		return "feeid_cmmm";
	}
}
