package com.Aries.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.Aries.sdk.game.basic.YgBasicAdapterBase;
import com.Aries.sdk.game.channel.YgChannelAdapterBase;

import java.io.InputStream;
import java.util.Properties;

/**
 * Entry of the channel layer. On first use it reads the common config, picks the channel adapter
 * for the configured channel and creates that channel's basic adapter; lifecycle calls are
 * forwarded to the basic adapter.
 */
public class Aries4GameBasic {
	private static final String TAG = "Aries4GameBasic";

	private static Aries4GameBasic instance;

	private String channel;
	private String mainActivityName;
	private YgChannelAdapterBase channelAdapter;
	private YgBasicAdapterBase basicAdapter;
	private Activity currentActivity;

	public interface Aries4GameExitListener {
		void onGameExit(boolean isExit);
	}

	public static Aries4GameBasic getInstance() {
		if (instance == null) {
			instance = new Aries4GameBasic();
		}
		return instance;
	}

	public String getPublishChannelName(Activity activity) {
		init(activity);
		return channel;
	}

	/** Loads the common config once; later calls do nothing. */
	void init(Context context) {
		// channel is set before the adapter search. So a run that finds no adapter, or that throws
		// while creating one, still counts as done and is never retried.
		if (channel != null) {
			return;
		}
		Properties common = loadProperties(context, "aries_4_game_common_config");
		// A missing common config gives empty Properties, so channel becomes "" and only the
		// no-match priority can pick an adapter.
		channel = common.getProperty("channel", "");
		mainActivityName = common.getProperty("main_activity");
		// The adapter named for the channel wins; with none matching, the highest no-match
		// priority does.
		for (String name : common.getProperty("channel_adapters", "").split(",")) {
			// Blank entries, such as the middle one in "a,,b" or an empty list, are skipped. With
			// no names at all, no adapter is chosen.
			if (name.trim().length() == 0) {
				continue;
			}
			// Every listed class is created, even one that ends up not chosen. A name that cannot
			// be loaded aborts init with IllegalStateException.
			YgChannelAdapterBase adapter = (YgChannelAdapterBase) newInstance(name.trim());
			if (adapter.getChannelName().equals(channel)) {
				channelAdapter = adapter;
				break;
			}
			// Strictly greater, so on equal priorities the earlier listed adapter stays. With
			// priorities 1, 3, 3, the second one wins.
			if (channelAdapter == null || adapter.getNoMatchPriority() > channelAdapter.getNoMatchPriority()) {
				channelAdapter = adapter;
			}
		}
		// With no adapter, basicAdapter stays null, so the lifecycle calls do nothing, exitGame
		// returns false and getChannelAdapter returns null.
		if (channelAdapter == null) {
			Log.e(TAG, "no channel adapter for " + channel);
			return;
		}
		// applicationInit runs before the basic adapter exists. The basic adapter then reads
		// aries_4_game_basic_config_<channel>.
		channelAdapter.applicationInit(context.getApplicationContext());
		basicAdapter = (YgBasicAdapterBase) newInstance(channelAdapter.getBasicAdapterClass().getName());
		basicAdapter.loadConfig(context, channel);
	}

	YgChannelAdapterBase getChannelAdapter() {
		return channelAdapter;
	}

	String getChannel() {
		return channel;
	}

	public String getMainActivityName() {
		return mainActivityName;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void onResume(Activity activity) {
		currentActivity = activity;
		if (basicAdapter != null) {
			basicAdapter.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		if (basicAdapter != null) {
			basicAdapter.onPause(activity);
		}
	}

	public void destroy() {
		if (basicAdapter != null) {
			basicAdapter.destroy();
		}
	}

	public boolean exitGame(Activity activity, Aries4GameExitListener listener) {
		// Returns false when no basic adapter was created.
		return basicAdapter != null && basicAdapter.exitGame(activity, listener);
	}

	/** Reads the raw resource of that name as Properties; a missing one gives empty Properties. */
	public static Properties loadProperties(Context context, String rawName) {
		Properties properties = new Properties();
		try {
			InputStream in = openConfig(context, rawName);
			try {
				properties.load(in);
			} finally {
				// Closed even when load throws. A missing resource already throws in openConfig,
				// is logged here, and leaves empty Properties.
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "config " + rawName + " unreadable", e);
		}
		return properties;
	}

	/** Opens the raw resource of that name; a missing one throws NotFoundException. */
	public static InputStream openConfig(Context context, String rawName) {
		// getIdentifier gives 0 for an unknown name, and openRawResource rejects 0 with
		// NotFoundException.
		return context.getResources().openRawResource(
				context.getResources().getIdentifier(rawName, "raw", context.getPackageName()));
	}

	static Object newInstance(String className) {
		try {
			// The class needs a public no-arg constructor. Any failure comes out as
			// IllegalStateException.
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + className, e);
		}
	}
}
