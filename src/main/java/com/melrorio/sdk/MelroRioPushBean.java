/*
 * Plain holder of one push notice, set and read field by field with no checks; each field stays
 * null until its setter runs.
 */
package com.melrorio.sdk;

/** A push notice: its text, the time "HH:mm" to post it, and the activity it opens. */
public class MelroRioPushBean {
	private String pushTitle;
	private String pushContent;
	/**
	 * Kept as plain text; nothing here checks its form.
	 */
	private String pushTime;
	/**
	 * Read together with pushStartAct: the two name the package and the activity class to start.
	 */
	private String pushStartPkg;
	private String pushStartAct;

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getPushStartPkg() {
		return pushStartPkg;
	}

	public void setPushStartPkg(String pushStartPkg) {
		this.pushStartPkg = pushStartPkg;
	}

	public String getPushStartAct() {
		return pushStartAct;
	}

	public void setPushStartAct(String pushStartAct) {
		this.pushStartAct = pushStartAct;
	}
}
