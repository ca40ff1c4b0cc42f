package com.melrorio.sdk;

/** Told whether the user has mails (the red point). */
public interface MelroRioNewEmail {
	void isExistNewEmail(boolean isExist);
}
