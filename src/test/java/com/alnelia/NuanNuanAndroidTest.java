/*
 * Drives the game activity under Robolectric against a GameServer and checks how it uses the UC
 * channel SDK, the floating window service, payments, ads, the back key, lifecycle events and
 * phone facts. setUp resets static state through resetGame, starts the server, builds and settles
 * the activity, and then clears the engine-call record, so each test sees only the native calls it
 * causes itself. Most tests reach the game through NuanNuanAndroid.callMethod with a command
 * string and then read what the engine shadow, the SDK classes and Robolectric's shadows recorded.
 * The idle and click helpers run the main looper so that posted work and dialog clicks take effect
 * before assertions.
 */
package com.alnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.paysdk.SDKCore;

import com.Aries.attach.utils.Aries4AttachUtils;
import com.Aries.sdk.game.Aries4GameBasic;
import com.Aries.sdk.game.AriesChannelPayTest;
import com.Aries.sdk.game.smspay.YgSmsPayAdapterBase;
import com.alnelia.huanzhuang.NuanNuanAndroid;
import com.melrorio.sdk.FloatWindowSmallView;
import com.melrorio.sdk.MelroRioSNS;
import com.melrorio.sdk.MelroRioService;
import com.melrorio.sdk.SdkTestSupport;
import com.umeng.analytics.MobclickAgent;

import example.gamesdk.GameServer;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNuanNuanAndroid.class)
public class NuanNuanAndroidTest {
	private GameServer server;
	private ActivityController<NuanNuanAndroid> controller;
	private NuanNuanAndroid game;

	/** The game's process state starts fresh, as at a new launch. */
	public static void resetGame() throws Exception {
		// Static fields survive between tests in one JVM, so every record the assertions read is
		// emptied here; myWebView is set to null so the next showMoregames has to create its own
		// WebView.
		SdkTestSupport.resetSdk();
		AriesChannelPayTest.resetChannelLayer();
		SdkTestSupport.setStatic(NuanNuanAndroid.class, "myWebView", null);
		ShadowNuanNuanAndroid.natives.clear();
		MobclickAgent.askedParams.clear();
		MobclickAgent.events.clear();
		Aries4AttachUtils.calls.clear();
	}

	@Before
	public void setUp() throws Exception {
		resetGame();
		server = GameServer.start();
		controller = Robolectric.buildActivity(NuanNuanAndroid.class).setup();
		game = controller.get();
		SdkTestSupport.settle(game);
		// Drops the native calls made during launch, so tests can compare the whole list against
		// only the calls they caused.
		ShadowNuanNuanAndroid.natives.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs every task queued on the main looper, so UI work the game posted has happened before
	 * the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(int button) {
		// Acts only on the most recently shown dialog and then idles, so whatever the click posts
		// has run when this returns.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void startBringsUpTheChannelTheSdkAndTheFloatingWindow() throws Exception {
		assertEquals("uc", SdkTestSupport.getStatic(NuanNuanAndroid.class, "publishName"));
		// Exactly one init after launch; the pause and resume below must not add a second one.
		assertEquals(1, UCGameSdk.defaultSdk().inits.size());
		Bundle init = UCGameSdk.defaultSdk().inits.get(0);
		assertEquals("300009000001", init.getString("app_id"));
		assertEquals("A11A8242A972E442", init.getString("app_key"));
		controller.pause().resume();
		assertEquals(1, UCGameSdk.defaultSdk().inits.size());

		assertEquals("max", SdkTestSupport.getStatic(MelroRioSNS.class, "rankMethod"));
		assertEquals("nofriend", SdkTestSupport.getStatic(MelroRioSNS.class, "rankRelation"));
		assertEquals(MelroRioSNS.SHARE_GLOBAL, SdkTestSupport.getStatic(MelroRioSNS.class, "shareType"));
		assertEquals(MelroRioService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		assertEquals("开关: on / moregame=1;chat=1", ShadowLog.getLogsForTag("MelroRioSNS").get(0).msg);
		boolean smallWindow = false;
		for (View view : SdkTestSupport.floatingWindows(game)) {
			smallWindow |= view instanceof FloatWindowSmallView;
		}
		assertTrue(smallWindow);
		assertTrue(MobclickAgent.askedParams.contains("uc_ps_1.0"));

		// An init that throws is tried again at the next resume.
		AriesChannelPayTest.resetChannelLayer();
		Aries4GameBasic.getInstance().getPublishChannelName(game);
		// With initFailure set, the next resume's init throws and records nothing, hence the count
		// of 0; the resume after that records one init, so a failed init is tried again rather
		// than skipped.
		UCGameSdk.defaultSdk().initFailure = new RuntimeException();
		controller.pause().resume();
		assertEquals(0, UCGameSdk.defaultSdk().inits.size());
		controller.pause().resume();
		assertEquals(1, UCGameSdk.defaultSdk().inits.size());
		SdkTestSupport.settle(game);
	}

	/**
	 * Clears lastPayIntent first, so a null result means this purchase sent no pay intent;
	 * otherwise it returns the intent's product_name extra.
	 */
	private String buy(int code) {
		SDKCore.lastPayIntent = null;
		NuanNuanAndroid.callMethod("buyItem," + code);
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog can return an earlier dialog that is already closed, so only a
		// dialog that is showing is accepted.
		if (confirm != null && confirm.isShowing()) {
			click(AlertDialog.BUTTON_POSITIVE);
		}
		return SDKCore.lastPayIntent == null ? null : SDKCore.lastPayIntent.getStringExtra("product_name");
	}

	/**
	 * Reads the display name stored for productId in the pay adapter's product table, which is
	 * what buy is expected to return.
	 */
	private static String productName(String productId) {
		return YgSmsPayAdapterBase.getProductInfo(productId).optString(YgSmsPayAdapterBase.getProductName());
	}

	@Test
	public void buyItemPaysTheProductItsCodeNames() {
		// Codes 1000 and 1002 both map to product_yilian, so one product can have more than one
		// code.
		Object[][] codes = {{1000, "product_yilian"}, {1001, "product_sifu"}, {1002, "product_yilian"}, {1003, "product_wulian"},
				{1004, "product_libao"}, {1005, "product_beijing"}, {8, "product_dazhe"}, {951, "product_one"},
				{912, "product_two"}, {903, "product_three"}, {976, "product_six"}};
		for (Object[] code : codes) {
			assertEquals("code " + code[0], productName((String) code[1]), buy((Integer) code[0]));
		}
		// One native call per purchase, and the first of them is buyMMFail.
		assertEquals(codes.length, ShadowNuanNuanAndroid.natives.size());
		assertEquals(Arrays.asList("buyMMFail"), ShadowNuanNuanAndroid.natives.subList(0, 1));
	}

	@Test
	public void paidItemsReachTheEngineByTheirPayCode() {
		// With payments marked paid, code 1001 reaches the engine as onBuyItemOver2 with tag 7 and
		// code 8 as a plain onBuyItemOver.
		SDKCore.setPaid(true);
		buy(1001);
		buy(8);
		assertEquals(Arrays.asList("onBuyItemOver2 7", "onBuyItemOver"), ShadowNuanNuanAndroid.natives);
	}

	@Test
	public void unknownCodesToastAndFail() {
		// Codes 5 and 954 are not in the table: no pay intent is sent, a toast is shown and the
		// engine is told buyMMFail.
		assertEquals(null, buy(5));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("暂无计费点", ShadowToast.getTextOfLatestToast());
		assertEquals(null, buy(954));
		assertEquals("暂无计费点", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("buyMMFail", "buyMMFail", "buyMMFail"), ShadowNuanNuanAndroid.natives);
	}

	@Test
	public void moreGamesShowsOneWebViewAndAdsReachTheAdLibrary() throws Exception {
		NuanNuanAndroid.callMethod("showMoregames");
		idle();
		// The WebView is kept in a static field, and a second showMoregames reuses that same
		// instance instead of making a new one.
		WebView web = (WebView) SdkTestSupport.getStatic(NuanNuanAndroid.class, "myWebView");
		assertNotNull(web.getParent());
		assertEquals("http://203.0.113.10/redirect/androidapp?game=az_nnhz_zcb", shadowOf(web).getLastLoadedUrl());
		NuanNuanAndroid.callMethod("showMoregames");
		idle();
		assertSame(web, SdkTestSupport.getStatic(NuanNuanAndroid.class, "myWebView"));

		// Only the first two ad calls reach Aries4AttachUtils; showNewMoregames adds nothing to
		// its calls list.
		NuanNuanAndroid.callMethod("showGDTChaping");
		NuanNuanAndroid.callMethod("showGDTBanner");
		NuanNuanAndroid.callMethod("showNewMoregames");
		assertEquals(Arrays.asList("showGDTAds", "showGDTBanner"), Aries4AttachUtils.calls);
	}

	@Test
	public void backKeyAsksTheUcSdkAndExitsOnOk() {
		// This down event is dispatched again later to open the dialog a second time.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.dispatchKeyEvent(back);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(game.isFinishing());
		// The negative button closes the dialog and leaves the game running.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());

		game.dispatchKeyEvent(back);
		boolean exited = false;
		// checkExit throws, so the System.exit inside the positive click surfaces as a
		// SecurityException carrying the status instead of ending the JVM; the empty
		// checkPermission lets every other action, including removing this manager, go through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			click(AlertDialog.BUTTON_POSITIVE);
		} catch (SecurityException e) {
			// The click counts as an exit only when status 0 was passed.
			exited = e.getMessage().equals("exit 0");
		} finally {
			// Removed in finally so later tests run with normal exit handling.
			System.setSecurityManager(null);
		}
		assertTrue(exited);
		assertTrue(game.isFinishing());
	}

	@Test
	public void leavingTheGameReachesTheWindowsAndTheChannelLayer() {
		controller.pause();
		// Pause is forwarded to the UC SDK as LIFE_ON_PAUSE followed by the activity's simple
		// name, checked as the last lifecycle entry recorded.
		assertEquals("LIFE_ON_PAUSE NuanNuanAndroid",
				UCGameSdk.defaultSdk().lifeCycles.get(UCGameSdk.defaultSdk().lifeCycles.size() - 1));
		controller.stop();
		// Once stopped, no FloatWindowSmallView remains among the floating windows.
		for (View view : SdkTestSupport.floatingWindows(game)) {
			assertFalse(view instanceof FloatWindowSmallView);
		}
		controller.destroy();
		// Destroy passes this activity to SDKCore as the one that exited.
		assertSame(game, SDKCore.exitedActivity);
	}

	@Test
	public void phoneFactsFilesAndEvents() {
		// READ_PHONE_STATE is granted so the game may read the telephony values set next.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("13800000000");
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
				.setMacAddress("02:00:00:aa:bb:cc");
		// With no device id set, phoneImei falls back to the Wi-Fi MAC address; once a device id
		// is set it is returned instead, and phoneType returns the subscriber id.
		assertEquals("02:00:00:aa:bb:cc", NuanNuanAndroid.getParam("phoneImei"));
		shadowOf(tm).setDeviceId("860000000000001");
		assertEquals("860000000000001", NuanNuanAndroid.getParam("phoneImei"));
		assertEquals("13800000000", NuanNuanAndroid.getParam("phoneNumber"));
		assertEquals("460001234567890", NuanNuanAndroid.getParam("phoneType"));

		// makeDir creates a NuanNuan folder under external storage and returns its path;
		// notifyPhoto then broadcasts a media scan for a file URI built from the given path.
		String dir = NuanNuanAndroid.makeDir();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "NuanNuan").getPath(), dir);
		assertTrue(new File(dir).isDirectory());
		NuanNuanAndroid.notifyPhoto(dir + "/look.jpg");
		Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + dir + "/look.jpg", scan.getDataString());

		// The event reaches MobclickAgent only after idle, so onEvent posts its work to the main
		// looper.
		NuanNuanAndroid.onEvent("dress_saved");
		idle();
		assertEquals(Arrays.asList("dress_saved"), MobclickAgent.events);
	}
}
