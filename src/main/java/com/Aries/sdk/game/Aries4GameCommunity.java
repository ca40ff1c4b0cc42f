package com.Aries.sdk.game;

import android.app.Activity;

/**
 * Shows the channel's more-games page through its community adapter; a channel without one shows
 * nothing.
 */
public class Aries4GameCommunity {
	private static Aries4GameCommunity instance;

	public static Aries4GameCommunity getInstance() {
		if (instance == null) {
			instance = new Aries4GameCommunity();
		}
		return instance;
	}

	/**
	 * Runs init first. The community adapter is created anew on each call and needs a public
	 * showMoreGamesPage(Activity); failures are only printed.
	 */
	public void showMoreGamesPage(Activity activity) {
		Aries4GameBasic basic = Aries4GameBasic.getInstance();
		basic.init(activity);
		Class<?> community = basic.getChannelAdapter().getCommunityAdapterClass();
		if (community == null) {
			return;
		}
		try {
			community.getMethod("showMoreGamesPage", Activity.class).invoke(community.newInstance(), activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
