/*
 * Sends GET or UTF-8 POST requests through HttpURLConnection, with ten-second connect and read
 * timeouts. The reply body comes back decoded as UTF-8 only when the status is 200. Any other
 * status, and any exception, gives null.
 */
package com.melrorio.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests of the SDK. Each returns the reply text, or null when the request fails.
 */
public class AriesHttpTask {
	/**
	 * Ten seconds in milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 10 * 1000;

	public static String requestHttpContent(String url) {
		return request(url, null);
	}

	/**
	 * The context is not used; the body goes out as a POST.
	 */
	public static String postRequest(Context context, String url, String postData) {
		return request(url, postData);
	}

	private static String request(String url, String postData) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A null body means GET. Any other body, even an empty one, makes the request a POST.
			if (postData != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(postData.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return and any exception, so the
			// connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
