/*
 * Callbacks through which one purchase reports its success, failure or cancellation.
 */
package com.Aries.sdk.game;

/** Outcome of Aries4GameSmsPay.startPay. */
public interface Aries4GameSmsPayListener {
	void onSuccess();

	void onFailed();

	void onCanceled();
}
