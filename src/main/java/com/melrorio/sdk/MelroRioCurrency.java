package com.melrorio.sdk;

/** Told of the gift bag of a mail the user claims. */
public interface MelroRioCurrency {
	void getCurrency(String giftbag);
}
