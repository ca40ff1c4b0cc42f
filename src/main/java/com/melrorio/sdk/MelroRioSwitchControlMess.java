package com.melrorio.sdk;

/** Told of the client and SDK switches the server sets; both are null when none came. */
public interface MelroRioSwitchControlMess {
	void getSwitchData(String clientSwitch, String sdkSwitch);
}
