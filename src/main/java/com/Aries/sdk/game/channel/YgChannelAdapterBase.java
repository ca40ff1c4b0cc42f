package com.Aries.sdk.game.channel;

import android.content.Context;
import android.util.Log;

/**
 * Base of a channel adapter: it names the channel and the adapter classes that serve it.
 */
public abstract class YgChannelAdapterBase {

	/**
	 * Created through a public no-arg constructor and cast to YgSmsPayAdapterBase.
	 */
	public abstract Class<?> getPayAdapterClass();

	/**
	 * Created the same way and cast to YgBasicAdapterBase.
	 */
	public abstract Class<?> getBasicAdapterClass();

	/** May return null when the channel has no community page. */
	public abstract Class<?> getCommunityAdapterClass();

	/**
	 * Compared with the configured channel by equals. The first match ends the search.
	 */
	public abstract String getChannelName();

	/** Used to choose an adapter when none matches the configured channel; the highest wins. */
	public abstract int getNoMatchPriority();

	/** Called once with the application context when the channel is chosen. */
	public void applicationInit(Context context) {
		Log.i("YgChannelAdapterBase", "applicationInit " + getChannelName());
	}
}
