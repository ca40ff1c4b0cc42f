/*
 * Checks DownloadTaskManager in two failure cases: no active network, and a server that does not
 * answer. Each downloadTaskUpdate call the manager makes is recorded as its url, result and state.
 * setUp calls resetSdk so static SDK state from other tests does not carry over.
 */
package com.melrorio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melrorio.sdk.SdkTestSupport;

import example.gamesdk.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each entry is {url, taskResult, state}, kept in call order.
	 */
	private final List<Object[]> updates = new ArrayList<Object[]>();
	private final DownloadObserver observer = new DownloadObserver() {
		public void downloadTaskUpdate(String url, String taskResult, int state) {
			updates.add(new Object[] {url, taskResult, state});
		}

		// Image updates play no part in these tests and are ignored.
		public void downloadImageUpdate(String filePath, int state, Object obj) {
		}
	};

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
	}

	@Test
	public void withoutNetworkNothingStartsAndTheTipShowsWhenAsked() {
		// A null active network makes the manager see no connection at all.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DownloadTaskManager manager = DownloadTaskManager.getInstance(context);
		// The last argument decides whether the no-network toast is shown: false shows nothing and
		// true shows it; both calls return false and leave the download list empty.
		assertFalse(manager.addDownloadTask("http://o.gamesdk.example/asns/spi/loginService", "{}", observer, false));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(manager.addDownloadTask("http://o.gamesdk.example/asns/spi/loginService", "{}", observer, true));
		assertEquals("无网络连接,请检查网络设置后重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(manager.getDownloadList().isEmpty());
	}

	@Test
	public void withTheServerDownTheObserverGetsNullAndFailedAfterItsTries() throws Exception {
		// Starting and at once stopping the server leaves nothing answering the request below.
		GameServer.start().stop();
		String url = "http://o.gamesdk.example/asns/spi/switchService";
		assertTrue(DownloadTaskManager.getInstance(context).addDownloadTask(url, "{\"detail\":\"1\"}", observer, true));
		// settle waits out the manager's work; the observer is then called exactly once, with a
		// null result and DOWNLOAD_FAILED.
		SdkTestSupport.settle(context);
		assertEquals(1, updates.size());
		assertEquals(url, updates.get(0)[0]);
		assertNull(updates.get(0)[1]);
		assertEquals(DownloadTaskManager.DOWNLOAD_FAILED, updates.get(0)[2]);
	}
}
