package com.melrorio.sdk;

/** Told of the user's recent rank. */
public interface MelroRioRecentRankMess {
	void getRecentRankData(String rankDefinedName, String timeToStart, String range);
}
