package com.melrorio.http;

import android.content.Context;

/**
 * POST over https; HttpURLConnection serves https URLs as well.
 */
public class HttpsUtil {
	public static String postData(Context context, String url, String postData) {
		// context is passed through and not used by AriesHttpTask.
		return AriesHttpTask.postRequest(context, url, postData);
	}
}
