/*
 * Holds the content of one opened mail, filled through setters; the eight gold amounts have
 * setters only, so they can be stored here but not read back through this class.
 */
package com.melrorio.sdk;

/** The content of the mail last opened: text, golds, gift bag and the user's integral. */
public class MelroRioReadEmailBean {
	private String emailTitle;
	private String emailContent;
	/**
	 * Each gold is a long that starts at 0 until its setter runs.
	 */
	private long gold1;
	private long gold2;
	private long gold3;
	private long gold4;
	private long gold5;
	private long gold6;
	private long gold7;
	private long gold8;
	/**
	 * Stays null until set, so a caller reading it must allow for null.
	 */
	private String giftbag;
	/**
	 * An int, 0 until set; unlike the golds it has a getter.
	 */
	private int integral;

	public String getEmailTitle() {
		return emailTitle;
	}

	public void setEmailTitle(String emailTitle) {
		this.emailTitle = emailTitle;
	}

	public String getEmailContent() {
		return emailContent;
	}

	public void setEmailContent(String emailContent) {
		this.emailContent = emailContent;
	}

	public void setGold1(long gold1) {
		this.gold1 = gold1;
	}

	public void setGold2(long gold2) {
		this.gold2 = gold2;
	}

	public void setGold3(long gold3) {
		this.gold3 = gold3;
	}

	public void setGold4(long gold4) {
		this.gold4 = gold4;
	}

	public void setGold5(long gold5) {
		this.gold5 = gold5;
	}

	public void setGold6(long gold6) {
		this.gold6 = gold6;
	}

	public void setGold7(long gold7) {
		this.gold7 = gold7;
	}

	public void setGold8(long gold8) {
		this.gold8 = gold8;
	}

	public String getGiftbag() {
		return giftbag;
	}

	public void setGiftbag(String giftbag) {
		this.giftbag = giftbag;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}
}
