package com.melrorio.sdk;

/** A friend shown in the share tab's friend row. */
public class MelroRioFriendBean {
	/**
	 * Starts empty and this class has no setter, so every friend here has an empty icon address.
	 */
	private String friendIconUrl = "";

	public String getFriendIconUrl() {
		return friendIconUrl;
	}
}
