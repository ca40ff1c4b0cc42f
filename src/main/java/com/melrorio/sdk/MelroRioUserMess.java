package com.melrorio.sdk;

/**
 * The signed-in user and the share text, shared by the whole SDK.
 */
public class MelroRioUserMess {
	/**
	 * All fields are static: one user per process, and a change is seen by the whole SDK at once.
	 */
	public static String uid;
	public static String username;
	public static String nickname;
	public static String headIconUrl;
	public static String passport;
	public static String sex;
	public static String bindMail;
	/**
	 * 0 until set.
	 */
	public static int userIntergral;
	/**
	 * False until a login sets it.
	 */
	public static boolean isAriesLogin = false;
	public static String sdCardPath;

	public static String user_share_image_url;
	public static String user_share_target_url;
	public static String user_share_title_str;
	public static String user_share_content_str;
}
