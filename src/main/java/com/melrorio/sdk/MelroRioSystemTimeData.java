package com.melrorio.sdk;

/** Told of the server's time; ok is false, and the date null, when none came. */
public interface MelroRioSystemTimeData {
	void getSistemTimeData(String date, boolean ok);
}
