package com.Aries.sdk.game.smspay;

/** Answer of YgSmsPayAdapterBase.showConfirmTip: true when a confirm dialog is to be shown. */
public interface YgIConfirmPayListener {
	/**
	 * false makes startPay pay at once, with no dialog.
	 */
	void onResult(boolean confirm);
}
