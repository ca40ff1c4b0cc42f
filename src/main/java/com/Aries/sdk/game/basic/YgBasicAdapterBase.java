package com.Aries.sdk.game.basic;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.Aries.sdk.game.Aries4GameBasic;

import java.util.Properties;

/**
 * Base of a channel's basic adapter: it gets the channel's basic config and the host activity's
 * lifecycle.
 */
public abstract class YgBasicAdapterBase {

	/** Reads aries_4_game_basic_config_&lt;channel&gt; and hands it to initOtherConfigInfo. */
	public void loadConfig(Context context, String channel) {
		// A missing config gives empty Properties, so initOtherConfigInfo always gets an object,
		// possibly empty.
		initOtherConfigInfo(Aries4GameBasic.loadProperties(context, "aries_4_game_basic_config_" + channel));
	}

	protected abstract void initOtherConfigInfo(Properties properties);

	/**
	 * Does nothing by default. Aries4GameBasic forwards the host activity's resume and pause here.
	 */
	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public abstract boolean isMusic();

	public abstract void share(Context context, Uri captureSave);

	public abstract void destroy();

	/** Returns true when the game may exit at once; false when the exit is reported to the listener later. */
	public abstract boolean exitGame(Activity activity, Aries4GameBasic.Aries4GameExitListener listener);
}
