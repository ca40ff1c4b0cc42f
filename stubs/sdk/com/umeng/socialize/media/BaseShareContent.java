// Stand-in for the Umeng social share SDK (a share service, not rebuilt here): it records what the app
// sets and shares; see controller/UMSocialService.
package com.umeng.socialize.media;

/** What one platform shares: text, title, link and image. */
public class BaseShareContent implements UMediaObject {
	public String shareContent;
	public String title;
	public String targetUrl;
	public UMImage shareMedia;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}
}
