// Stand-in for the Umeng social share SDK (a share service, not rebuilt here): it records what the app
// sets and shares; see controller/UMSocialService.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashSet;
import java.util.Set;

/** The platforms an app shares to through their own apps. */
public class SocializeConfig {
	public final Set<SHARE_MEDIA> appPlatforms = new HashSet<SHARE_MEDIA>();

	public void supportAppPlatform(Context context, SHARE_MEDIA platform, String descriptor, boolean support) {
		if (support) {
			appPlatforms.add(platform);
		} else {
			appPlatforms.remove(platform);
		}
	}
}
