/*
 * Launches the game activity under Robolectric with a GameServer and a PushServer running, lets
 * its startup work settle, then prints the engine calls, floating windows, UC SDK records,
 * analytics parameters, requests and push clients it produced. It first resets process-wide state
 * through NuanNuanAndroidTest.resetGame, because these records are static and would otherwise
 * carry entries over from other tests. The requests the GameServer recorded are grouped by host
 * before printing. The test ends by checking the channel name and that the activity is still open,
 * and both servers are stopped in the finally block even when an assertion fails.
 */
package com.alnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import cn.uc.gamesdk.sa.UCGameSdk;

import com.alnelia.huanzhuang.NuanNuanAndroid;
import com.melrorio.sdk.SdkTestSupport;
import com.umeng.analytics.MobclickAgent;

import example.gamesdk.GameServer;
import example.gamesdk.PushServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game as it starts on a phone, with the stand-in servers, and prints what it shows
 * and what it asked of each host: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNuanNuanAndroid.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		// Must run before the servers and the activity start, because launching the activity fills
		// the same static records this clears.
		NuanNuanAndroidTest.resetGame();
		GameServer server = GameServer.start();
		PushServer push = PushServer.start();
		try {
			NuanNuanAndroid game = Robolectric.buildActivity(NuanNuanAndroid.class).setup().get();
			SdkTestSupport.settle(game);
			System.out.println("== The game is up: " + game.getClass().getName() + ", channel "
					+ SdkTestSupport.getStatic(NuanNuanAndroid.class, "publishName"));
			System.out.println("Engine calls: " + ShadowNuanNuanAndroid.natives);
			for (View view : SdkTestSupport.floatingWindows(game)) {
				System.out.println("Window: " + view.getClass().getSimpleName()
						+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
			}
			System.out.println("UC SDK: init " + UCGameSdk.defaultSdk().inits + ", lifecycle " + UCGameSdk.defaultSdk().lifeCycles);
			System.out.println("Analytics parameters asked: " + MobclickAgent.askedParams);
			// LinkedHashMap keeps hosts in the order they were first asked, so the printout
			// follows request order.
			Map<String, List<String>> byHost = new LinkedHashMap<String, List<String>>();
			// Holds the lock of server.asked for the whole walk; each entry is split at its first
			// space into the host and the rest of the request.
			synchronized (server.asked) {
				for (String asked : server.asked) {
					String host = asked.substring(0, asked.indexOf(' '));
					if (!byHost.containsKey(host)) {
						byHost.put(host, new ArrayList<String>());
					}
					byHost.get(host).add(asked.substring(host.length() + 1));
				}
			}
			for (Map.Entry<String, List<String>> host : byHost.entrySet()) {
				System.out.println("Asked of " + host.getKey() + ": " + host.getValue());
			}
			System.out.println("Push server clients: " + push.hellos);
			assertEquals("uc", SdkTestSupport.getStatic(NuanNuanAndroid.class, "publishName"));
			assertFalse(game.isFinishing());
		} finally {
			server.stop();
			push.stop();
		}
	}
}
