// Stand-in for the Umeng social share SDK (a share service, not rebuilt here): it records what the app
// sets and shares; see controller/UMSocialService.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The share service: it keeps the text and media set, and records each share asked for. There is
 * no share service here, so every share starts and then fails with code 40000.
 */
public class UMSocialService {
	public static final int NO_SERVICE = 40000;

	public String shareContent;
	public final List<UMediaObject> media = new ArrayList<UMediaObject>();
	public final List<SHARE_MEDIA> shared = new ArrayList<SHARE_MEDIA>();
	private final SocializeConfig config = new SocializeConfig();

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMediaObject object) {
		media.add(object);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		shared.add(platform);
		listener.onStart();
		listener.onComplete(platform, NO_SERVICE, new SocializeEntity());
	}
}
