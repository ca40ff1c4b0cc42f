/*
 * Shows the icon of the small floating window. A new view takes the downloaded more-games bitmap
 * if one is held, or else the placeholder drawable. getHttpBitmap fetches the bitmap on a worker
 * thread and then posts it to the most recently created view on the main thread.
 */
package com.melrorio.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The small floating window: the more-games icon, once fetched, else a plain placeholder. */
public class FloatWindowSmallView extends ImageView {
	/**
	 * Shared by all instances, so views created after the download show the icon at once. It is
	 * volatile because the worker thread writes it.
	 */
	private static volatile Bitmap moreGameIcon;
	/**
	 * Only the last view constructed is updated when the download completes.
	 */
	private static FloatWindowSmallView latest;

	public FloatWindowSmallView(Context context) {
		super(context);
		latest = this;
		if (moreGameIcon != null) {
			setImageBitmap(moreGameIcon);
		} else {
			setImageResource(MYResource.getIdByName(context, "drawable", "ariessdk_float_icon"));
		}
	}

	/** Fetches the icon in the background; the small window shows it when it comes. */
	public static void getHttpBitmap(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					InputStream in = conn.getInputStream();
					final Bitmap icon = BitmapFactory.decodeStream(in);
					in.close();
					// A reply that does not decode as an image leaves the placeholder in place.
					if (icon == null) {
						return;
					}
					moreGameIcon = icon;
					// Views may only be changed on the main thread, so the update is posted there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (latest != null) {
								latest.setImageBitmap(icon);
							}
						}
					});
				} catch (Exception e) {
					LogUtils.logE("getHttpBitmap", e.toString());
				}
			}
		}.start();
	}
}
