/*
 * Drives the static MelroRioSNS entry points under Robolectric against a GameServer that each test
 * starts. It checks the SDK's static fields, the activities and service it starts, what the server
 * was asked, and the lines the shared listener appends to calls. setUp clears process-wide SDK
 * state first, because the SDK keeps its user, listeners and singletons in static fields that
 * outlive one test. Most steps follow one order: call the SDK, then SdkTestSupport.settle. Replies
 * come back on other threads and reach listeners only once the main looper runs what they posted.
 */
package com.melrorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melrorio.queue.DequeueMessage;

import example.gamesdk.GameServer;
import example.gamesdk.PushServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MelroRioSNSTest {
	private GameServer server;
	private Activity activity;
	/**
	 * Synchronized so appends from any thread cannot interleave with the test's reads. Tests clear
	 * it before a step so assertions see only that step's calls.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		// Runs before the server and activity exist, so no uid, singleton or listener from an
		// earlier test is carried into this one.
		SdkTestSupport.resetSdk();
		server = GameServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Must come after resetSdk, which nulls the listener fields that these registrations fill.
		SdkTestSupport.listenToSdk(calls);
	}

	@After
	public void tearDown() {
		// Runs even when an assertion fails partway, so the server does not outlive the test.
		server.stop();
	}

	/**
	 * Used by tests that need a logged-in user. It calls init and then device login with -1.
	 * Settle lets the login reply and everything it starts finish before assertions run.
	 */
	private void initAndLogIn() throws Exception {
		MelroRioSNS.initMelroRioSDK(activity, MelroRioSNS.RANK_MAX, MelroRioSNS.RANK_NO_FRIEND, MelroRioSNS.SHARE_GLOBAL);
		MelroRioSNS.getDeviceLoginMes(activity, -1);
		SdkTestSupport.settle(activity);
	}

	/**
	 * Each call pops one intent from the shadow's queue, so a second call sees the next start.
	 * Null means nothing (more) was started.
	 */
	private String startedActivity() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void initMapsTheCodesStartsTheServiceAndFetchesTheShareText() throws Exception {
		MelroRioSNS.initMelroRioSDK(activity, MelroRioSNS.RANK_MAX, MelroRioSNS.RANK_NO_FRIEND, MelroRioSNS.SHARE_GLOBAL);
		// Init turns the RANK_ and SHARE_ constants into the strings and code the SDK keeps. It
		// also fills game, channel, version and a passport built from the device ID.
		assertEquals("max", MelroRioSNS.rankMethod);
		assertEquals("nofriend", MelroRioSNS.rankRelation);
		assertEquals(2, MelroRioSNS.shareType);
		assertEquals(MelroRioService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals("nnhz", MelroRioSNS.game);
		assertEquals("uc_1001", MelroRioSNS.chanId);
		assertEquals("1", MelroRioSNS.version);
		assertEquals(LogUtils.getDeviceID(activity) + "@uc.com", MelroRioSNS.passport);
		// Init's share-text request has answered only after settle, so the share title and URL are
		// read after this line.
		SdkTestSupport.settle(activity);
		assertEquals("nnhz", server.last("SystemShareService").getString("game"));
		assertEquals("一起来换装", MelroRioUserMess.user_share_title_str);
		assertEquals("http://share.gamesdk.example/huanzhuang", MelroRioUserMess.user_share_target_url);

		// Codes 7, 7, 7 are out of range: the method still reads "max", the relation falls back to
		// "norank" and the share type to SHARE_CHINA.
		MelroRioSNS.initMelroRioSDK(activity, 7, 7, 7);
		assertEquals("max", MelroRioSNS.rankMethod);
		assertEquals("norank", MelroRioSNS.rankRelation);
		assertEquals(MelroRioSNS.SHARE_CHINA, MelroRioSNS.shareType);
		// Lets the share request started by this second init finish within this test.
		SdkTestSupport.settle(activity);
	}

	@Test
	public void communityEntryLogsTheDeviceInThenOpensThePage() throws Exception {
		MelroRioSNS.initMelroRioSDK(activity, 0, 3, 2);
		// No user is logged in, so opening a page first logs the device in. The page starts only
		// once settle has run the login reply.
		MelroRioSNS.melroRioSns(activity, MelroRioSNS.SNS_NOTICE);
		SdkTestSupport.settle(activity);
		assertTrue(MelroRioUserMess.uid.length() > 0);
		assertEquals(MelroRioSNS.passport, MelroRioUserMess.passport);
		assertTrue(MelroRioUserMess.isAriesLogin);
		Intent community = shadowOf(activity).getNextStartedActivity();
		assertEquals(MelroRioCommunityAct.class.getName(), community.getComponent().getClassName());
		// SNS_NOTICE opens page index 1; SNS_RANK below opens index 2.
		assertEquals(1, community.getIntExtra("ShowPageIndex", -1));

		Application app = activity.getApplication();
		// Started from the Application rather than an Activity, so the intent carries
		// FLAG_ACTIVITY_NEW_TASK. The mask checks both flags whatever other flags are set.
		MelroRioSNS.melroRioPop(app, MelroRioSNS.SNS_RANK);
		Intent pop = shadowOf(app).getNextStartedActivity();
		assertEquals(MelroRioCommunityAct.class.getName(), pop.getComponent().getClassName());
		assertEquals(2, pop.getIntExtra("ShowPageIndex", -1));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
				pop.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@Test
	public void communityEntryWithTheServerDownOpensNothing() throws Exception {
		// With the server down before init, the login request fails: uid stays null and no page
		// opens.
		server.stop();
		MelroRioSNS.initMelroRioSDK(activity, 0, 3, 2);
		MelroRioSNS.melroRioSns(activity, MelroRioSNS.SNS_NOTICE);
		SdkTestSupport.settle(activity);
		assertNull(MelroRioUserMess.uid);
		assertNull(startedActivity());
	}

	@Test
	public void deviceLoginStoresThePushNoticesAndAsksANewUserForANickname() throws Exception {
		initAndLogIn();
		// The login reply's push notices are stored locally and read back in their order.
		List<MelroRioPushBean> pushes = LogUtils.readPushArray(activity);
		assertEquals(2, pushes.size());
		assertEquals("体力已满", pushes.get(0).getPushTitle());
		assertEquals("com.alnelia.huanzhuang.NuanNuanAndroid", pushes.get(1).getPushStartAct());
		assertEquals(MelroRioUserMess.uid, server.last("systemNoticeService").getString("uid"));
		// The new user has no nickname, so the nickname screen is the started activity.
		assertEquals(MelroRioNickNameAct.class.getName(), startedActivity());
	}

	@Test
	public void pushedMessagesShowInTheBigWindowUnlessTheAppIsInTheBackground() throws Exception {
		final PushServer push = PushServer.start();
		try {
			initAndLogIn();
			// Polls while idling the main looper, because the push client connects on another
			// thread.
			SdkTestSupport.await(new Callable<Boolean>() {
				public Boolean call() {
					return !push.hellos.isEmpty();
				}
			});
			// The client's first message to the push server is the uid and game joined by a comma.
			assertEquals(MelroRioUserMess.uid + ",nnhz", push.hellos.get(0));

			// Two messages sent back to back: the window first shows the earlier one and then
			// replaces it, so the second await waits for that change.
			push.send("今晚八点双倍积分");
			push.send("明早签到有礼");
			SdkTestSupport.await(new Callable<Boolean>() {
				public Boolean call() {
					return MelroRioSNS.tvCircle2 != null && MelroRioSNS.tvCircle2.getText().length() > 0;
				}
			});
			assertEquals("今晚八点双倍积分", MelroRioSNS.tvCircle2.getText().toString());
			assertEquals(View.VISIBLE, MelroRioSNS.tvCircle2.getVisibility());
			SdkTestSupport.await(new Callable<Boolean>() {
				public Boolean call() {
					return MelroRioSNS.tvCircle2.getText().toString().equals("明早签到有礼");
				}
			});
			assertEquals("明早签到有礼", MelroRioSNS.tvCircle2.getText().toString());

			// The shadow ActivityManager is told this package's process is in the background. A
			// message arriving then leaves the window GONE instead of showing it.
			ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
					activity.getPackageName(), 1, null);
			background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(background));
			push.send("活动即将结束");
			SdkTestSupport.await(new Callable<Boolean>() {
				public Boolean call() {
					return MelroRioSNS.tvCircle2.getVisibility() == View.GONE;
				}
			});
			assertEquals(View.GONE, MelroRioSNS.tvCircle2.getVisibility());
		} finally {
			push.stop();
		}
	}

	@Test
	public void loginReplyWithChatShowsTheChatWindow() throws Exception {
		initAndLogIn();
		ListView chat = null;
		// Looks for the chat list among the floating windows added after login. If no MelroRioChat
		// is found, chat stays null and the assertions below fail.
		for (View view : SdkTestSupport.floatingWindows(activity)) {
			if (view instanceof MelroRioChat) {
				chat = (ListView) view;
			}
		}
		// Each line of the server's chat data must appear, in order, as one adapter item.
		JSONArray expected = server.data.getJSONArray("chat");
		assertEquals(expected.length(), chat.getAdapter().getCount());
		for (int i = 0; i < expected.length(); i++) {
			assertEquals(expected.getString(i), chat.getAdapter().getItem(i));
		}
	}

	@Test
	public void listenersGetTheServersAnswers() throws Exception {
		initAndLogIn();
		// Drops the callbacks from login so that only this step's calls are compared.
		calls.clear();
		MelroRioSNS.getExistNewEmail(activity);
		SdkTestSupport.settle(activity);
		// An empty mails array makes the second check answer false.
		server.data.put("mails", new JSONArray());
		MelroRioSNS.getExistNewEmail(activity);
		SdkTestSupport.settle(activity);
		MelroRioSNS.getRecentRankMess(activity);
		SdkTestSupport.settle(activity);
		// The order holds because each settle lets one reply reach its listener before the next
		// request starts.
		assertEquals(Arrays.asList("newEmail true", "newEmail false", "recentRank score 2小时 1-100"), calls);

		calls.clear();
		MelroRioSNS.getSwitchControl(activity);
		SdkTestSupport.settle(activity);
		assertTrue(calls.contains("switch on moregame=1;chat=1"));
		// The switch reply also makes the SDK fetch an image; server.asked holds it as host and
		// path.
		assertTrue(server.asked.contains("d.gamesdk.example /download/android-moregame.png"));

		// Two replies that arrive before the main thread runs are each read as their own.
		server.data.put("switch", new JSONObject().put("client", "off").put("sdk", "moregame=0"));
		// Nulling the title shows that the share reply below is applied again.
		MelroRioUserMess.user_share_title_str = null;
		MelroRioSNS.getShareContent(activity);
		MelroRioSNS.getSwitchControl(activity);
		// Both replies are awaited without running the main looper, so their posted results are
		// queued together; settle then runs them.
		SdkTestSupport.awaitReplies(activity);
		SdkTestSupport.settle(activity);
		assertTrue(calls.contains("switch off moregame=0"));
		assertEquals("一起来换装", MelroRioUserMess.user_share_title_str);

		MelroRioSNS.setShareImageUrl(activity, "http://o.gamesdk.example/share/switch");
		SdkTestSupport.settle(activity);
		MelroRioSNS.UpdateStatisConsumeData(activity, "diamond", "dress", 3);
		SdkTestSupport.settle(activity);
		// The address passed to setShareImageUrl is answered with an image URL and content text,
		// which are stored on MelroRioUserMess.
		assertEquals("http://share.gamesdk.example/switch.png", MelroRioUserMess.user_share_image_url);
		assertEquals("参加活动赢钻石", MelroRioUserMess.user_share_content_str);
		// The server now answers differently, yet the image URL stays as first resolved, so a set
		// value is not replaced.
		server.data.put("shareSwitch", "http://share.gamesdk.example/other.png[|]http://share.gamesdk.example/other");
		MelroRioSNS.setShareImageUrl(activity, "http://o.gamesdk.example/share/switch");
		SdkTestSupport.settle(activity);
		assertEquals("http://share.gamesdk.example/switch.png", MelroRioUserMess.user_share_image_url);
		// The consume count 3 is sent as the string "3".
		assertEquals("3", server.last("consumeService").getString("consumeNum"));
		assertEquals("dress", server.last("consumeService").getString("consumeName"));

		MelroRioUpdateCurrency.getInstance(activity).keyService(activity, "k", 3);
		SdkTestSupport.settle(activity);
		assertTrue(calls.contains("key k 3"));
	}

	@Test
	public void systemTimeReachesItsListenerOrFailsWithTheServerDown() throws Exception {
		MelroRioSNS.initMelroRioSDK(activity, 0, 3, 2);
		SdkTestSupport.settle(activity);
		MelroRioSNS.getSystemtime(activity);
		SdkTestSupport.settle(activity);
		String answer = calls.get(calls.size() - 1);
		// The date has the form yyyy-MM-dd HH:mm:ss and is flagged true. With the server down, the
		// listener gets null and false.
		assertTrue(answer, answer.matches("time \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d true"));
		server.stop();
		MelroRioSNS.getSystemtime(activity);
		SdkTestSupport.settle(activity);
		assertEquals("time null false", calls.get(calls.size() - 1));
	}

	@Test
	public void logNameWithoutANameOpensTheLoginScreen() {
		MelroRioSNS.initMelroRioSDK(activity, 0, 3, 2);
		// Discards the service start queued by init.
		shadowOf(activity).getNextStartedService();
		// resetSdk leaves Myname empty, so logName opens the login screen.
		MelroRioSNS.logName();
		assertEquals(MelroRioLoginAct.class.getName(), startedActivity());
	}
}
