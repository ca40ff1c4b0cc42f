package com.melrorio.sdk;

/** A notice: its image, its link, its type (a URL opens in the browser) and its id "activity-&lt;id&gt;". */
public class MelroRioNoticeBean {
	/**
	 * Starts empty, not null, until set.
	 */
	private String noticeImgUrl = "";
	private String hiperLinkUrl;
	private String noticeType;
	private String noticeID;

	public String getNoticeImgUrl() {
		return noticeImgUrl;
	}

	public void setNoticeImgUrl(String noticeImgUrl) {
		this.noticeImgUrl = noticeImgUrl;
	}

	public void setHiperLinkUrl(String hiperLinkUrl) {
		this.hiperLinkUrl = hiperLinkUrl;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getNoticeID() {
		return noticeID;
	}

	public void setNoticeID(String noticeID) {
		this.noticeID = noticeID;
	}
}
