/*
 * Runs a purchase in a fixed order. On first use the channel's pay adapter is made and configured.
 * It is then asked through showConfirmTip whether the player must confirm. On false the payment
 * starts at once; on true a dialog shows the product's name and price, and its buttons lead either
 * to pay or to the listener's onCanceled. The pay adapter depends on the channel adapter that
 * Aries4GameBasic chose, so getPayAdapter runs init before anything else.
 */
package com.Aries.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.Aries.sdk.game.smspay.YgIConfirmPayListener;
import com.Aries.sdk.game.smspay.YgSmsPayAdapterBase;

import org.json.JSONObject;

/**
 * Starts a purchase through the channel's pay adapter, asking the player to confirm first when
 * the product's config says so.
 */
public class Aries4GameSmsPay {
	private static Aries4GameSmsPay instance;

	/**
	 * Made on the first purchase and reused afterwards, so its pay config stays as it was loaded
	 * on that first call.
	 */
	private YgSmsPayAdapterBase payAdapter;

	public static Aries4GameSmsPay getInstance() {
		if (instance == null) {
			instance = new Aries4GameSmsPay();
		}
		return instance;
	}

	public void startPay(final Activity activity, final String productId, final Aries4GameSmsPayListener listener) {
		final YgSmsPayAdapterBase adapter = getPayAdapter(activity);
		adapter.showConfirmTip(activity, productId, new YgIConfirmPayListener() {
			@Override
			public void onResult(boolean confirm) {
				// False means no confirm dialog is wanted, so the payment goes ahead without
				// asking.
				if (!confirm) {
					adapter.pay(activity, productId, listener);
					return;
				}
				// The name and price shown in the dialog come from the product's pay-config entry,
				// read by the key names that the pay adapter base supplies.
				JSONObject product = YgSmsPayAdapterBase.getProductInfo(productId);
				new AlertDialog.Builder(activity)
						.setMessage("确认购买" + product.optString(YgSmsPayAdapterBase.getProductName()) + "，价格"
								+ product.optString(YgSmsPayAdapterBase.getProductPrice()) + "元？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								adapter.pay(activity, productId, listener);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onCanceled();
							}
						})
						.show();
			}
		});
	}

	private YgSmsPayAdapterBase getPayAdapter(Activity activity) {
		if (payAdapter == null) {
			Aries4GameBasic basic = Aries4GameBasic.getInstance();
			basic.init(activity);
			// init must run first, because the pay adapter class comes from the channel adapter it
			// chose and loadConfig needs the channel name it read.
			payAdapter = (YgSmsPayAdapterBase) Aries4GameBasic.newInstance(basic.getChannelAdapter().getPayAdapterClass().getName());
			payAdapter.loadConfig(activity, basic.getChannel());
		}
		return payAdapter;
	}
}
