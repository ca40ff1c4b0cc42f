package com.melrorio.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Address and body format of the SDK's requests. A JSON body opens with the head and each field
 * follows as "key":"value", the last one closing the object; an XML body wraps the same fields.
 */
public class MelroRioHttpParams {
	public static String COMMON_URL = "http://o.gamesdk.example/asns/spi/";
	public static boolean isXmlData = false;

	/** The head fields that open every request body: user, and the passport, game, channel id and version that initMelroRioSDK set. */
	public static String getRequestPostHead(Context context, String username, boolean isXml) {
		String[][] head = {{"username", username}, {"passport", MelroRioSNS.passport}, {"game", MelroRioSNS.game},
				{"chanId", MelroRioSNS.chanId}, {"version", MelroRioSNS.version}};
		StringBuilder sb = new StringBuilder(isXml ? "" : "{");
		for (String[] field : head) {
			sb.append(getJsonStrFormat(field[0], field[1], isXml, false));
		}
		return sb.toString();
	}

	/** One field of a request body; in JSON the last one closes the object. */
	public static String getJsonStrFormat(String key, String value, boolean isXml, boolean isLast) {
		String text = value == null ? "" : value;
		if (isXml) {
			return "<" + key + ">" + text + "</" + key + ">";
		}
		return JSONObject.quote(key) + ":" + JSONObject.quote(text) + (isLast ? "}" : ",");
	}
}
