package com.melrorio.sdk;

/** Told of the notice the user taps: its type and its id. */
public interface MelroRioNotice {
	void getSelectNoticeType(String type, String id);
}
