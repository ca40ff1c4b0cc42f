/*
 * Plain holder of one recommended game, filled through setters with no checks; the package and
 * download address have setters only, so they can be stored but not read back here.
 */
package com.melrorio.sdk;

/** A recommended game: icon, title, text, detail page, package and download address. */
public class MelroRioRecomBean {
	private String recomIconUrl;
	private String recomTitle;
	private String recomInfo;
	/**
	 * Starts empty rather than null, unlike the other fields, so reading it before it is set gives
	 * no null.
	 */
	private String recomDetailUrl = "";
	/**
	 * Write-only here, as is recomDownUrl.
	 */
	private String recomPackage;
	private String recomDownUrl;

	public String getRecomIconUrl() {
		return recomIconUrl;
	}

	public void setRecomIconUrl(String recomIconUrl) {
		this.recomIconUrl = recomIconUrl;
	}

	public String getRecomTitle() {
		return recomTitle;
	}

	public void setRecomTitle(String recomTitle) {
		this.recomTitle = recomTitle;
	}

	public String getRecomInfo() {
		return recomInfo;
	}

	public void setRecomInfo(String recomInfo) {
		this.recomInfo = recomInfo;
	}

	public String getRecomDetailUrl() {
		return recomDetailUrl;
	}

	public void setRecomDetailUrl(String recomDetailUrl) {
		this.recomDetailUrl = recomDetailUrl;
	}

	public void setRecomPackage(String recomPackage) {
		this.recomPackage = recomPackage;
	}

	public void setRecomDownUrl(String recomDownUrl) {
		this.recomDownUrl = recomDownUrl;
	}
}
