/*
 * Covers the uploads of MelroRioUpdateCurrency and the push notices MelroRioService posts, under
 * Robolectric with the application as context. The upload tests check what the GameServer
 * recorded, or that it recorded nothing when no uid is set. The service test saves notices through
 * LogUtils, starts the service, and polls storage until due notices are gone. Due notices are
 * shown as notifications opening their activity, or the app if none is named, while later ones
 * stay stored. It then checks that a restarted service leaves the old polling thread to end.
 */
package com.melrorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import example.gamesdk.GameServer;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MelroRioUploadPushTest {
	/**
	 * The application context is shared by every call; the uploads singleton is built from it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// uid and the uploads singleton are static, so they are cleared before each test.
		SdkTestSupport.resetSdk();
	}

	@Test
	public void uploadsReachTheServer() throws Exception {
		GameServer server = GameServer.start();
		// uid is set directly instead of through login, which gives the uploads a user.
		MelroRioUserMess.uid = "10001";
		MelroRioUserMess.username = "player@example.com";
		MelroRioUpdateCurrency uploads = MelroRioUpdateCurrency.getInstance(context);
		uploads.updateCollectRankRecord(context, 5000L, "score");
		uploads.UploadChargedata(context, "order-1", 60);
		// keyService returns true when it sends; with no uid the same call returns false (see
		// withoutUidNothingIsUploaded).
		assertTrue(uploads.keyService(context, "activity-7", 1L));
		SdkTestSupport.settle(context);
		server.stop();
		assertEquals("5000", server.last("rankCollectRecordService").getString("score"));
		assertEquals("score", server.last("rankCollectRecordService").getString("rankDefinedName"));
		assertEquals("android", server.last("rankCollectRecordService").getString("platform"));
		assertEquals("order-1", server.last("chargeService").getString("consumeId"));
		assertEquals("60", server.last("chargeService").getString("gold"));
		assertEquals("activity-7", server.last("definedKeyService").getString("key"));
		assertEquals("10001", server.last("definedKeyService").getString("uid"));
	}

	@Test
	public void withoutUidNothingIsUploaded() throws Exception {
		GameServer server = GameServer.start();
		MelroRioUpdateCurrency uploads = MelroRioUpdateCurrency.getInstance(context);
		uploads.updateCollectRankRecord(context, 5000L, "score");
		uploads.UploadChargedata(context, "order-1", 60);
		assertFalse(uploads.keyService(context, "activity-7", 1L));
		SdkTestSupport.settle(context);
		server.stop();
		// None of the three uploads reached the server without a uid.
		assertTrue(server.requests.isEmpty());
	}

	/**
	 * The content is the title plus a fixed suffix, so a notification's text can be matched to its
	 * title.
	 */
	private static MelroRioPushBean push(String title, String time, String pkg, String act) {
		MelroRioPushBean bean = new MelroRioPushBean();
		bean.setPushTitle(title);
		bean.setPushContent(title + "的内容");
		bean.setPushTime(time);
		bean.setPushStartPkg(pkg);
		bean.setPushStartAct(act);
		return bean;
	}

	/**
	 * The service works on its own thread, so storage is polled every 200 ms for up to 15 s. The
	 * final assert reports the real count on timeout.
	 */
	private void awaitStored(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (LogUtils.readPushArray(context).size() != count && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals(count, LogUtils.readPushArray(context).size());
	}

	private Notification shown(int id) {
		// Returns the notification posted under that id, or null if none was posted.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void serviceNotifiesTheDuePushesAndKeepsTheOthers() throws Exception {
		// The service compares minutes; start well inside one so the pushes stay due while it runs.
		while (Calendar.getInstance().get(Calendar.SECOND) > 40) {
			Thread.sleep(1000);
		}
		long now = System.currentTimeMillis();
		// due is the current time as HH:mm, the form the service compares.
		String due = LogUtils.getHHmmFromTimeStamp("" + now);
		// Two hours ahead, e.g. now 14:10 gives 16:10, so this push is not due.
		MelroRioPushBean later = push("晚些", LogUtils.getHHmmFromTimeStamp("" + (now + 2 * 3600 * 1000)), "", "");
		ArrayList<MelroRioPushBean> pushes = new ArrayList<MelroRioPushBean>();
		pushes.add(later);
		// An hour before ten may come without its leading zero.
		pushes.add(push("活动", due.replaceFirst("^0", ""), "com.calvevio.huanzhuang.uc", "com.melrorio.sdk.MelroRioLoginAct"));
		// A short time of another hour waits and keeps no other push from firing.
		pushes.add(push("短时", (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 5) % 10 + ":00", "", ""));
		// With hour 14 the short push reads "9:00". (hour+5)%10 is below ten and differs from the
		// current hour for all 24 hours, so it never becomes due.
		LogUtils.savePushArray(context, pushes);

		// Flags 0 and start id 1.
		ServiceController<MelroRioService> service = Robolectric.buildService(MelroRioService.class).create().startCommand(0, 1);
		// Two of three stored means the due push was removed after it was shown.
		awaitStored(2);
		assertEquals("晚些", LogUtils.readPushArray(context).get(0).getPushTitle());
		assertEquals("短时", LogUtils.readPushArray(context).get(1).getPushTitle());
		// The not-due first push has no notification; the due second push is shown under 1002.
		assertNull(shown(1001));
		Notification event = shown(1002);
		assertEquals("活动", event.tickerText.toString());
		// The RemoteViews are inflated into a throwaway FrameLayout to read the title ("titie" as
		// the id is named) and text fields.
		View content = event.contentView.apply(context, new FrameLayout(context));
		assertEquals("活动", ((TextView) content.findViewById(MYResource.getIdByName(context, "id", "titie"))).getText().toString());
		assertEquals("活动的内容", ((TextView) content.findViewById(MYResource.getIdByName(context, "id", "text"))).getText().toString());
		// The tap intent targets the activity named in the push.
		assertEquals("com.melrorio.sdk.MelroRioLoginAct", shadowOf(event.contentIntent).getSavedIntent().getComponent().getClassName());

		// A push that names no activity opens the app.
		pushes.set(1, later);
		// The list is now later, later and a due push with no package or activity. Storage again
		// ends at two entries once it fires.
		pushes.set(2, push("体力", due, "", ""));
		LogUtils.savePushArray(context, pushes);
		awaitStored(2);
		// The polling thread is captured before destroy, so the check below can see whether it
		// ends after the restart.
		Thread polling = (Thread) SdkTestSupport.getStatic(MelroRioService.class, "mainThread");
		service.destroy();
		assertEquals("com.alnelia.huanzhuang.NuanNuanAndroid",
				shadowOf(shown(1003).contentIntent).getSavedIntent().getComponent().getClassName());

		// A service started again at once leaves the old polling thread to stop.
		ServiceController<MelroRioService> again = Robolectric.buildService(MelroRioService.class).create().startCommand(0, 1);
		// Waits up to 7 s; the old thread must have ended by then even though a new service is
		// running.
		polling.join(7000);
		assertFalse(polling.isAlive());
		again.destroy();
	}
}
