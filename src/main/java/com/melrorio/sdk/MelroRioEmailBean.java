/*
 * Plain holder of one mail row, filled field by field through setters with no checks; a string
 * field stays null until set, except the two that start empty.
 */
package com.melrorio.sdk;

/** A mail of the mail list; EmailTimesStr is the date-group label, set on the first mail of each group. */
public class MelroRioEmailBean {
	private String emailID;
	/**
	 * Write-only here: no getter reads it back.
	 */
	private String emailTimes;
	/**
	 * Stays empty on each mail that doesn't open a date group.
	 */
	private String emailTimesStr = "";
	private String emailTitle;
	private String emailType;
	/**
	 * Starts empty rather than null, so reading it before the setter runs gives no null.
	 */
	private String emailIsActive = "";
	/**
	 * False until setIsReadEmail(true) is called.
	 */
	private boolean isReadEmail;

	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public void setEmailTimes(String emailTimes) {
		this.emailTimes = emailTimes;
	}

	public String getEmailTimesStr() {
		return emailTimesStr;
	}

	public void setEmailTimesStr(String emailTimesStr) {
		this.emailTimesStr = emailTimesStr;
	}

	public String getEmailTitle() {
		return emailTitle;
	}

	public void setEmailTitle(String emailTitle) {
		this.emailTitle = emailTitle;
	}

	public String getEmailType() {
		return emailType;
	}

	public void setEmailType(String emailType) {
		this.emailType = emailType;
	}

	public String getEmailIsActive() {
		return emailIsActive;
	}

	public void setEmailIsActive(String emailIsActive) {
		this.emailIsActive = emailIsActive;
	}

	public boolean getIsReadEmail() {
		return isReadEmail;
	}

	public void setIsReadEmail(boolean isReadEmail) {
		this.isReadEmail = isReadEmail;
	}
}
