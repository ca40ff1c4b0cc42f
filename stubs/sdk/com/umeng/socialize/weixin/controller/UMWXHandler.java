// Stand-in for the Umeng social share SDK (a share service, not rebuilt here): it records what the app
// sets and shares; see controller/UMSocialService.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The WeChat platform (friends, or the circle) with the app's WeChat id. */
public class UMWXHandler {
	public static final List<UMWXHandler> added = new ArrayList<UMWXHandler>();
	public final String appId;
	public boolean toCircle = false;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		added.add(this);
	}
}
