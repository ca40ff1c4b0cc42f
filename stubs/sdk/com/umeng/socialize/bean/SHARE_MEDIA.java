// Stand-in for the Umeng social share SDK (a share service, not rebuilt here): it records what the app
// sets and shares; see controller/UMSocialService.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, FACEBOOK, TWITTER, GOOGLEPLUS
}
