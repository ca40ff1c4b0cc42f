package com.melrorio.ranking;

/** A rank of the rank tab: its defined name (type) and the title shown on its tab. */
public class MelroRioRankTitleBean {
	private String rankTitleType;
	private String rankTitleName;

	public String getRankTitleType() {
		return rankTitleType;
	}

	public void setRankTitleType(String rankTitleType) {
		this.rankTitleType = rankTitleType;
	}

	public String getRankTitleName() {
		return rankTitleName;
	}

	public void setRankTitleName(String rankTitleName) {
		this.rankTitleName = rankTitleName;
	}
}
