package com.melrorio.sdk;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Address and body format of the SDK's requests. A JSON body opens with the head and each field
 * follows as "key":"value", the last one closing the object; an XML body wraps the same fields.
 */
public class MelroRioHttpParams {
	/**
	 * Public and not final, so the address can be changed at run time.
	 */
	public static String COMMON_URL = "http://o.gamesdk.example/asns/spi/";
	public static boolean isXmlData = false;

	/**
	 * The head fields that open every request body: user, and the passport, game, channel id and
	 * version, taken from the app as initMelroRioSDK takes them, so a request sent before it has set
	 * them carries them too.
	 */
	public static String getRequestPostHead(Context context, String username, boolean isXml) {
		String passport = LogUtils.getDeviceID(context) + "@" + LogUtils.getAriesChannel(context) + ".com";
		String[][] head = {{"username", username}, {"passport", passport}, {"game", LogUtils.getAriesGameName(context)},
				{"chanId", LogUtils.getAriesChannelID(context)}, {"version", "" + LogUtils.getAriesVersion(context)}};
		// A JSON head opens the object but never closes it. The caller's last field, sent with
		// isLast true, adds the closing brace.
		StringBuilder sb = new StringBuilder(isXml ? "" : "{");
		for (String[] field : head) {
			sb.append(getJsonStrFormat(field[0], field[1], isXml, false));
		}
		return sb.toString();
	}

	/** One field of a request body, its value escaped; in JSON the last one closes the object. */
	public static String getJsonStrFormat(String key, String value, boolean isXml, boolean isLast) {
		// A null value goes out as an empty string, not the word null.
		String text = value == null ? "" : value;
		if (isXml) {
			// Example: key a with value x<y gives <a>x&lt;y</a>.
			return "<" + key + ">" + TextUtils.htmlEncode(text) + "</" + key + ">";
		}
		// Example: key a with value b gives "a":"b", followed by a comma, or by } when isLast is
		// true.
		return JSONObject.quote(key) + ":" + JSONObject.quote(text) + (isLast ? "}" : ",");
	}
}
