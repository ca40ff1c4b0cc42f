// Stand-in for the Umeng social share SDK (a share service, not rebuilt here): it records what the app
// sets and shares; see controller/UMSocialService.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** An image to share: a URL, a drawable or a file. */
public class UMImage implements UMediaObject {
	public final Object source;

	public UMImage(Context context, String url) {
		source = url;
	}

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, File file) {
		source = file;
	}
}
