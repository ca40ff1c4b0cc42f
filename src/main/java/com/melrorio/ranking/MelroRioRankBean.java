/*
 * One row of a rank list, kept as plain fields: the user's id, nickname, score text and head
 * image, plus a flag for drawing the name in red. Every value is stored and returned exactly as
 * given, with no checks.
 */
package com.melrorio.ranking;

/** An entry of a rank list. */
public class MelroRioRankBean {
	private String userRankId;
	private String userRankNick;
	private String userRankScore;
	private String userRankHead;
	/**
	 * False until setUserRankRed is called.
	 */
	private boolean userRankRed;

	public String getUserRankId() {
		return userRankId;
	}

	public void setUserRankId(String userRankId) {
		this.userRankId = userRankId;
	}

	public String getUserRankNick() {
		return userRankNick;
	}

	public void setUserRankNick(String userRankNick) {
		this.userRankNick = userRankNick;
	}

	public String getUserRankScore() {
		return userRankScore;
	}

	public void setUserRankScore(String userRankScore) {
		this.userRankScore = userRankScore;
	}

	public String getUserRankHead() {
		return userRankHead;
	}

	public void setUserRankHead(String userRankHead) {
		this.userRankHead = userRankHead;
	}

	/** Whether the name shows in red (it came as "&lt;red&gt;name"). */
	public boolean isUserRankRed() {
		return userRankRed;
	}

	public void setUserRankRed(boolean userRankRed) {
		this.userRankRed = userRankRed;
	}
}
