package com.melrorio.sdk;

/** Told of a key and value the server stored for the user. */
public interface MelroRioKeyService {
	void defineKeyService(String key, long value);
}
