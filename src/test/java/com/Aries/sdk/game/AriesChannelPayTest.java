/*
 * Runs the UC channel layer under Robolectric. Each test resets the layer's singletons and
 * recorded SDK state, then opens a fresh activity with a ready SIM of operator 46000. Pay flows
 * are followed through the alert dialogs they raise by clicking a button and idling the main
 * looper before asserting. The last tests call YgSmsPayAdapterUc directly.
 */
package com.Aries.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.paysdk.SDKCore;

import com.Aries.sdk.game.channel.YgChannelAdapterUc;
import com.Aries.sdk.game.smspay.YgIConfirmPayListener;
import com.Aries.sdk.game.smspay.YgSmsPayAdapterUc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AriesChannelPayTest {
	private Activity activity;
	/**
	 * Pay outcomes in the order the listener hears them; JUnit builds a new instance per test, so
	 * it starts empty each time.
	 */
	private final List<String> events = new ArrayList<String>();
	private final Aries4GameSmsPayListener payListener = new Aries4GameSmsPayListener() {
		public void onSuccess() {
			// The "@ui" suffix records that success came on the main thread.
			events.add("success" + (Looper.myLooper() == Looper.getMainLooper() ? "@ui" : ""));
		}

		public void onFailed() {
			events.add("failed");
		}

		public void onCanceled() {
			events.add("canceled");
		}
	};

	/** The channel layer keeps process-wide singletons; each test starts from a fresh process state. */
	public static void resetChannelLayer() throws Exception {
		// Nulls the static instance of both classes, so the next getInstance builds a new one
		// rather than reusing an earlier test's.
		for (Class<?> c : new Class<?>[] {Aries4GameBasic.class, Aries4GameSmsPay.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Tests compare these lists' exact contents, so leftovers from another test would break
		// them.
		UCGameSdk.defaultSdk().lifeCycles.clear();
		UCGameSdk.defaultSdk().inits.clear();
		SDKCore.setPaid(false);
		SDKCore.lastPayIntent = null;
		SDKCore.exitedActivity = null;
		SDKCore.registeredApplication = null;
	}

	@Before
	public void setUp() throws Exception {
		resetChannelLayer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Operator 46000 maps to index 0, the default each pay test starts from.
		setSimOperator("46000");
	}

	private void setSimOperator(String mccmnc) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator(mccmnc);
	}

	private void click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Runs whatever the click posted to the main looper, so the resulting pay, toast or exit
		// has happened before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void channelStartPicksUcAdapterAndRegistersPayEnvironment() {
		Aries4GameBasic basic = Aries4GameBasic.getInstance();
		assertEquals("uc", basic.getPublishChannelName(activity));
		assertTrue(basic.getChannelAdapter() instanceof YgChannelAdapterUc);
		// Registration uses the application, not the activity, and is done by the time the channel
		// name is read.
		assertSame(activity.getApplication(), SDKCore.registeredApplication);
		assertEquals("com.alnelia.huanzhuang.NuanNuanAndroid", basic.getMainActivityName());
	}

	@Test
	public void otherActivityDoesNotInitUcSdkButEveryResumeAndPauseReachesIt() {
		Aries4GameBasic basic = Aries4GameBasic.getInstance();
		basic.getPublishChannelName(activity);
		basic.onResume(activity);
		basic.onPause(activity);
		basic.onResume(activity);
		// A plain Activity isn't the configured main activity, so no init is recorded, yet each
		// resume and pause is passed on in call order.
		assertEquals(0, UCGameSdk.defaultSdk().inits.size());
		assertEquals(Arrays.asList("LIFE_ON_RESUME Activity", "LIFE_ON_PAUSE Activity", "LIFE_ON_RESUME Activity"),
				UCGameSdk.defaultSdk().lifeCycles);
	}

	@Test
	public void confirmProductPaysOnOkWithTheCmccCodeAndFailsUnpaid() {
		Aries4GameSmsPay.getInstance().startPay(activity, "product_yilian", payListener);
		// product_yilian needs confirming, so nothing is paid before OK.
		assertNull(SDKCore.lastPayIntent);
		click(AlertDialog.BUTTON_POSITIVE);
		Intent intent = SDKCore.lastPayIntent;
		assertEquals("换装", intent.getStringExtra("app_name"));
		assertEquals("一连抽", intent.getStringExtra("product_name"));
		assertEquals("2.00", intent.getStringExtra("order_amount"));
		assertEquals("006001", intent.getStringExtra("pay_code"));
		// SDKCore is unpaid after reset, so the confirmed pay ends in failed.
		assertEquals(Arrays.asList("failed"), events);
	}

	@Test
	public void cancelOnTheConfirmDialogPaysNothing() {
		Aries4GameSmsPay.getInstance().startPay(activity, "product_sifu", payListener);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(SDKCore.lastPayIntent);
		assertEquals(Arrays.asList("canceled"), events);
	}

	@Test
	public void productWithoutConfirmPaysAtOnceWithCmmmCodeWhenCmccIsEmpty() {
		SDKCore.setPaid(true);
		Aries4GameSmsPay.getInstance().startPay(activity, "product_dazhe", payListener);
		// product_dazhe raises no dialog and pays at once.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("30000900000106", SDKCore.lastPayIntent.getStringExtra("pay_code"));
		assertEquals(Arrays.asList("success@ui"), events);
	}

	@Test
	public void payCodeFollowsTheSimOperator() {
		SDKCore.setPaid(true);
		setSimOperator("46001");
		Aries4GameSmsPay.getInstance().startPay(activity, "product_dazhe", payListener);
		// Same product, different code per operator: the code is picked at pay time.
		assertEquals("006", SDKCore.lastPayIntent.getStringExtra("pay_code"));
		setSimOperator("46003");
		Aries4GameSmsPay.getInstance().startPay(activity, "product_dazhe", payListener);
		assertEquals("TOOL6", SDKCore.lastPayIntent.getStringExtra("pay_code"));
	}

	@Test
	public void productWithoutCodeForTheOperatorToastsAndPaysWithEmptyCode() {
		setSimOperator("46003");
		Aries4GameSmsPay.getInstance().startPay(activity, "product_libao", payListener);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("不支持中国电信卡", ShadowToast.getTextOfLatestToast());
		// With no code for this operator the pay still goes ahead, after a toast, with an empty
		// code.
		assertEquals("", SDKCore.lastPayIntent.getStringExtra("pay_code"));
	}

	@Test
	public void exitAsksTheUcSdkAndFinishesOnOk() {
		Aries4GameBasic basic = Aries4GameBasic.getInstance();
		basic.getPublishChannelName(activity);
		final List<Boolean> exits = new ArrayList<Boolean>();
		Aries4GameBasic.Aries4GameExitListener listener = new Aries4GameBasic.Aries4GameExitListener() {
			public void onGameExit(boolean isExit) {
				exits.add(isExit);
			}
		};
		// exitGame returns false and leaves the answer to the dialog.
		assertFalse(basic.exitGame(activity, listener));
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(exits.isEmpty());
		assertFalse(activity.isFinishing());

		assertFalse(basic.exitGame(activity, listener));
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(true), exits);
		// OK calls the listener once with true and finishes the activity; cancel did neither.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void destroyExitsThePaySdkWithTheCurrentActivity() {
		Aries4GameBasic basic = Aries4GameBasic.getInstance();
		basic.getPublishChannelName(activity);
		basic.onResume(activity);
		basic.destroy();
		// destroy exits the pay SDK with the activity last passed to onResume.
		assertSame(activity, SDKCore.exitedActivity);
	}

	@Test
	public void operatorByMnc() {
		for (String code : new String[] {"46000", "46002", "46007", "46020"}) {
			assertEquals(code, 0, YgSmsPayAdapterUc.getOperatorByMnc(code));
		}
		for (String code : new String[] {"46001", "46006"}) {
			assertEquals(code, 1, YgSmsPayAdapterUc.getOperatorByMnc(code));
		}
		for (String code : new String[] {"46003", "46005", "46011"}) {
			assertEquals(code, 2, YgSmsPayAdapterUc.getOperatorByMnc(code));
		}
		// A foreign code, an empty one and a dashed one all give 0, the same index as 46000.
		assertEquals(0, YgSmsPayAdapterUc.getOperatorByMnc("31026"));
		assertEquals(0, YgSmsPayAdapterUc.getOperatorByMnc(""));
		assertEquals(0, YgSmsPayAdapterUc.getOperatorByMnc("460-01"));
	}

	@Test
	public void showConfirmTipAnswersTheProductsConfirmFlag() {
		YgSmsPayAdapterUc adapter = new YgSmsPayAdapterUc();
		adapter.loadConfig(activity, "uc");
		// A null listener is accepted without throwing.
		adapter.showConfirmTip(activity, "product_yilian", null);
		final List<Boolean> answers = new ArrayList<Boolean>();
		YgIConfirmPayListener listener = new YgIConfirmPayListener() {
			public void onResult(boolean confirm) {
				answers.add(confirm);
			}
		};
		adapter.showConfirmTip(activity, "product_yilian", listener);
		adapter.showConfirmTip(activity, "product_dazhe", listener);
		// Answers arrive without any click: each product's confirm flag, true then false.
		assertEquals(Arrays.asList(true, false), answers);
	}
}
