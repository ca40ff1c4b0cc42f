/*
 * Exercises the community screen's mail, notice, rank and share tabs against a GameServer, after
 * initialising the SDK on a plain Activity with max ranking, no friends and global sharing.
 * SdkTestSupport.listenToSdk routes SDK callbacks into calls as strings, which tests check for
 * gifts and notice taps. Each tab is opened through the ShowPageIndex extra, its list is the first
 * child of a container found by resource name, and rows are built straight from the adapter.
 * requests counts what the server received for each service, so tests can check that a tab loads
 * once and loads again when the activity resumes.
 */
package com.melrorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.TwitterShareContent;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import example.gamesdk.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MelroRioCommunityTest {
	private GameServer server;
	private Activity game;
	/**
	 * Wrapped with Collections.synchronizedList so callback adds from any thread are serialised.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private ActivityController<MelroRioCommunityAct> controller;
	private MelroRioCommunityAct community;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		server = GameServer.start();
		// A plain Activity acts as the host game for SDK init and for later currency updates.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SdkTestSupport.listenToSdk(calls);
		MelroRioSNS.initMelroRioSDK(game, MelroRioSNS.RANK_MAX, MelroRioSNS.RANK_NO_FRIEND, MelroRioSNS.SHARE_GLOBAL);
		SdkTestSupport.settle(game);
		// The tabs below work for a logged-in user with this uid and username.
		MelroRioUserMess.uid = "10001";
		MelroRioUserMess.username = "player@example.com";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Each call builds a new activity and replaces controller and community; the earlier activity
	 * is not destroyed.
	 */
	private void open(int page) throws Exception {
		controller = Robolectric.buildActivity(MelroRioCommunityAct.class, new Intent().putExtra("ShowPageIndex", page)).setup();
		community = controller.get();
		SdkTestSupport.settle(community);
	}

	private View view(View parent, String id) {
		return parent.findViewById(MYResource.getIdByName(community, "id", id));
	}

	private String text(View parent, String id) {
		return ((TextView) view(parent, id)).getText().toString();
	}

	/**
	 * The container with the given id holds the ListView as its first child.
	 */
	private ListView list(String id) {
		return (ListView) ((ViewGroup) view(community.getWindow().getDecorView(), id)).getChildAt(0);
	}

	/**
	 * Builds a row through the adapter with no recycled view, so it reflects the adapter's current
	 * data even if the ListView has not laid it out.
	 */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Counts the recorded requests whose service field equals service, holding the lock of
	 * server.requests while it walks them; optString gives an empty string when the field is
	 * missing, so such requests are never counted.
	 */
	private int requests(String service) {
		int n = 0;
		synchronized (server.requests) {
			for (JSONObject r : server.requests) {
				n += r.optString("service").equals(service) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void mailTabGroupsByDateAndOpensOrClaimsAMailOnce() throws Exception {
		open(MelroRioSNS.SNS_EMAIL);
		ListView mails = list("aries_email_xlistview");
		// Four mails come back; the date label shows on the first row of each day group and is
		// hidden on the second of today's mails.
		assertEquals(4, mails.getAdapter().getCount());
		String[] labels = {"今日收到的邮件", null, "昨日收到的邮件", "一周前收到的邮件"};
		for (int i = 0; i < labels.length; i++) {
			View row = row(mails, i);
			assertEquals(labels[i] == null ? View.GONE : View.VISIBLE, view(row, "email_times_tv").getVisibility());
			if (labels[i] != null) {
				assertEquals(labels[i], text(row, "email_times_tv"));
			}
		}
		assertEquals("查看", text(row(mails, 0), "email_content_btn_tv"));

		// Opening an unread mail shows the read panel with its title, its content and the user's
		// points, and the row's button text changes.
		view(row(mails, 0), "email_content_btn").performClick();
		SdkTestSupport.settle(community);
		assertEquals(View.VISIBLE, community.aries_read_email_layout.getVisibility());
		assertEquals("欢迎信", community.read_email_title_tv.getText().toString());
		assertEquals("欢迎加入换装世界", community.read_email_content_tv.getText().toString());
		assertEquals("您当前积分：120", community.current_intergral_tv.getText().toString());
		assertEquals("已查看", text(row(mails, 0), "email_content_btn_tv"));

		// The second mail carries a gift: claiming it raises the points from 120 to 130 and tells
		// the listener of 10 diamonds.
		view(row(mails, 1), "email_content_btn").performClick();
		SdkTestSupport.settle(community);
		assertEquals("已领取", text(row(mails, 1), "email_content_btn_tv"));
		assertEquals("您当前积分：130", community.current_intergral_tv.getText().toString());
		assertTrue(calls.contains("currency diamond:10"));

		// Clicking a mail that was already claimed sends no further request.
		int sent = server.requests.size();
		view(row(mails, 1), "email_content_btn").performClick();
		SdkTestSupport.settle(community);
		assertEquals(sent, server.requests.size());

		// A refused read closes the panel and says why.
		server.data.getJSONArray("mails").remove(3);
		// The fourth mail was removed from the server data, so reading row 3 is refused.
		view(row(mails, 3), "email_content_btn").performClick();
		SdkTestSupport.settle(community);
		assertEquals(View.GONE, community.aries_read_email_layout.getVisibility());
		assertEquals("邮件不存在", ShadowToast.getTextOfLatestToast());

		// A claim answered after the mail tab is gone still hands on its gift.
		view(row(mails, 2), "email_content_btn").performClick();
		// Tab 1 is clicked before settling, so the claim's reply arrives after the mail tab is
		// gone; the listener still gets the 5 diamonds.
		view(community.getWindow().getDecorView(), "aries_main_tab_1").performClick();
		SdkTestSupport.settle(community);
		assertTrue(calls.contains("currency diamond:5"));
	}

	@Test
	public void mailTabWithoutMailsShowsTheNoContentText() throws Exception {
		// An empty mails array leaves email_no_content_tv visible.
		server.data.put("mails", new JSONArray());
		open(MelroRioSNS.SNS_EMAIL);
		assertEquals(View.VISIBLE, view(community.getWindow().getDecorView(), "email_no_content_tv").getVisibility());
	}

	@Test
	public void noticeTapTellsTheListenerUploadsTheKeyOpensTheLinkAndCloses() throws Exception {
		open(MelroRioSNS.SNS_NOTICE);
		ListView notices = list("aries_main_xlistview_0");
		assertEquals(2, notices.getAdapter().getCount());
		// Tapping the first notice tells the listener its link and key, sends the key through
		// definedKeyService, opens the link with ACTION_VIEW and finishes the screen.
		view(row(notices, 0), "notice_ad_img").performClick();
		SdkTestSupport.settle(community);
		assertTrue(calls.contains("notice http://event.gamesdk.example/7 activity-7"));
		assertEquals("activity-7", server.last("definedKeyService").getString("key"));
		Intent browser = shadowOf(community).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://event.gamesdk.example/7", browser.getDataString());
		assertTrue(community.isFinishing());

		// The second notice's link is shop, which goes only to the listener and starts no
		// activity.
		open(MelroRioSNS.SNS_NOTICE);
		view(row(list("aries_main_xlistview_0"), 1), "notice_ad_img").performClick();
		assertTrue(calls.contains("notice shop activity-8"));
		assertEquals(null, shadowOf(community).getNextStartedActivity());
	}

	@Test
	public void rankTabListsTodayAndYesterdayOfEachRank() throws Exception {
		// Records a score of 5000 for the user before the rank tab opens.
		MelroRioUpdateCurrency.getInstance(game).updateCollectRankRecord(game, 5000L, "score");
		SdkTestSupport.settle(game);
		open(MelroRioSNS.SNS_RANK);
		View tabs = view(community.getWindow().getDecorView(), "aries_ranking_slid_tabs");
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertEquals("积分榜", ((TextView) ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(0)).getText().toString());
		// MelroRioRankFragment.tabs is static; its root view holds the rank page's own views, such
		// as aries_rank_me_tv.
		View page = MelroRioRankFragment.tabs.getRootView();
		ListView ranks = list("aries_rank_xlistview");
		// The top rows show a position image and a red name; from the fourth row on, the number is
		// shown as text and the name is black.
		assertEquals(5, ranks.getAdapter().getCount());
		View first = row(ranks, 0);
		assertEquals(View.VISIBLE, view(first, "user_rank_pos_img").getVisibility());
		assertEquals("暖暖大人", text(first, "user_rank_nickname"));
		assertEquals(Color.RED, ((TextView) view(first, "user_rank_nickname")).getCurrentTextColor());
		assertEquals("15.2万", text(first, "user_rank_score"));
		View fourth = row(ranks, 3);
		assertEquals(View.GONE, view(fourth, "user_rank_pos_img").getVisibility());
		assertEquals("4", text(fourth, "user_rank_pos_tv"));
		assertEquals("小暖", text(fourth, "user_rank_nickname"));
		assertEquals(Color.BLACK, ((TextView) view(fourth, "user_rank_nickname")).getCurrentTextColor());
		assertEquals("您今日排名：第4名", text(page, "aries_rank_me_tv"));

		// The yesterday request carries upper=true and returns one row that does not include the
		// user.
		view(page, "yesterday_rank_tv").performClick();
		SdkTestSupport.settle(community);
		assertEquals("true", server.last("rankService").getString("upper"));
		assertEquals(1, list("aries_rank_xlistview").getAdapter().getCount());
		assertEquals("您昨日暂未上榜", text(page, "aries_rank_me_tv"));

		// Page 1 of the pager is the charm rank: it requests rankDefinedName charm and, having no
		// entries, shows the server's timeMsg.
		int pager = MYResource.getIdByName(community, "id", "aries_ranking_slid_pager");
		((MelroRioViewPager) community.findViewById(pager)).setCurrentItem(1);
		SdkTestSupport.settle(community);
		View charm = ((RankFragmentPagerAdapter) ((MelroRioViewPager) community.findViewById(pager)).getAdapter()).getItem(1).getView();
		assertEquals("charm", server.last("rankService").getString("rankDefinedName"));
		assertEquals(View.VISIBLE, view(charm, "rank_no_content_tv").getVisibility());
		assertEquals(server.data.getString("timeMsg"), text(charm, "rank_no_content_tv"));

		// Coming back to the rank tab shows its pages again.
		view(community.getWindow().getDecorView(), "aries_main_tab_1").performClick();
		SdkTestSupport.settle(community);
		// Leaving tab 2 and coming back rebuilds today's page with its five rows.
		view(community.getWindow().getDecorView(), "aries_main_tab_2").performClick();
		SdkTestSupport.settle(community);
		View today = ((RankFragmentPagerAdapter) ((MelroRioViewPager) community.findViewById(pager)).getAdapter()).getItem(0).getView();
		assertEquals(5, ((ListView) ((ViewGroup) view(today, "aries_rank_xlistview")).getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void shareTabSharesToTheChosenPlatformAndListsRecommendedGames() throws Exception {
		// Clears any configured share link so the target URL falls back to the game's page.
		MelroRioUserMess.user_share_target_url = null;
		open(MelroRioSNS.SNS_SHARE);
		ListView share = list("aries_share_xlistview");
		View head = row(share, 0);
		// Global sharing shows these five platforms and hides sina.
		for (String shown : new String[] {"aries_share_weixin", "aries_share_circle", "aries_share_facebook", "aries_share_twitter", "aries_share_google"}) {
			assertEquals(shown, View.VISIBLE, view(head, shown).getVisibility());
		}
		assertEquals(View.GONE, view(head, "aries_share_sina").getVisibility());
		view(head, "aries_share_weixin").performClick();
		view(head, "aries_share_twitter").performClick();
		// Each click shares once through the com.umeng.share service, in click order.
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TWITTER), UMServiceFactory.getUMSocialService("com.umeng.share").shared);
		// Each platform shares the configured image, and the game's page when no link is configured.
		for (Class<?> platform : new Class<?>[] {WeiXinShareContent.class, CircleShareContent.class, TwitterShareContent.class}) {
			BaseShareContent content = null;
			// Keeps the last media object whose class matches this platform's share content.
			for (UMediaObject media : UMServiceFactory.getUMSocialService("com.umeng.share").media) {
				content = platform.isInstance(media) ? (BaseShareContent) media : content;
			}
			assertEquals("http://share.gamesdk.example/share.png", content.shareMedia.source);
			// Twitter content is not checked for a target URL.
			if (platform != TwitterShareContent.class) {
				assertEquals("http://en.gameportal.example/", content.targetUrl);
			}
		}

		// The head row plus two recommended games; clicking the third row starts no activity.
		assertEquals(3, share.getAdapter().getCount());
		View garden = row(share, 1);
		assertEquals("花园物语", text(garden, "recom_title_tv"));
		assertEquals("种花养草的休闲游戏", text(garden, "recom_info_tv"));
		view(garden, "recom_item_layout").performClick();
		assertEquals("http://apps.gamesdk.example/garden", shadowOf(community).getNextStartedActivity().getDataString());
		view(row(share, 2), "recom_item_layout").performClick();
		assertEquals(null, shadowOf(community).getNextStartedActivity());

		// A later list without games leaves only the share buttons.
		server.data.put("recommend", new JSONArray());
		// A pause and resume fetches the recommendations again, and the empty list leaves only the
		// head row.
		controller.pause().resume();
		SdkTestSupport.settle(community);
		assertEquals(1, share.getCount());

		// The share tab takes the image loader down when it goes; the next tab still shows its images.
		view(community.getWindow().getDecorView(), "aries_main_tab_1").performClick();
		SdkTestSupport.settle(community);
		// Building the first notice row must not throw after the share tab has shut the image
		// loader down.
		row(list("aries_main_xlistview_0"), 0);
	}

	@Test
	public void shareButtonsFollowTheShareTypeAndTheShareTabMovesWithoutRank() throws Exception {
		// Re-initialised with NO_RANK and overseas sharing: tab 2 is hidden, opening SNS_RANK
		// lands on the share list, weixin is hidden and facebook shows.
		MelroRioSNS.initMelroRioSDK(game, MelroRioSNS.RANK_MAX, MelroRioSNS.NO_RANK, MelroRioSNS.SHARE_OVERSEAS);
		SdkTestSupport.settle(game);
		open(MelroRioSNS.SNS_RANK);
		assertEquals(View.GONE, view(community.getWindow().getDecorView(), "aries_main_tab_2").getVisibility());
		View head = row(list("aries_share_xlistview"), 0);
		assertEquals(View.GONE, view(head, "aries_share_weixin").getVisibility());
		assertEquals(View.VISIBLE, view(head, "aries_share_facebook").getVisibility());
		// Each open loads the recommended games once.
		assertEquals(1, requests("systemRecommendService"));
		open(MelroRioSNS.SNS_SHARE);
		assertEquals(2, requests("systemRecommendService"));
	}

	@Test
	public void switchingTabsLoadsTheShownTabOnceAndComingBackReloadsIt() throws Exception {
		open(MelroRioSNS.SNS_EMAIL);
		// Switching to tab 1 sets the static ShowPageIndex to SNS_NOTICE and loads notices once
		// without reloading mail; a pause and resume then loads the shown tab again, here giving
		// an empty notices list.
		assertEquals(1, requests("userMailListService"));
		view(community.getWindow().getDecorView(), "aries_main_tab_1").performClick();
		SdkTestSupport.settle(community);
		assertEquals(MelroRioSNS.SNS_NOTICE, MelroRioCommunityAct.ShowPageIndex);
		assertEquals(1, requests("systemActivityService"));
		assertEquals(1, requests("userMailListService"));
		server.data.put("notices", new JSONArray());
		controller.pause().resume();
		SdkTestSupport.settle(community);
		assertEquals(2, requests("systemActivityService"));
		assertEquals(0, list("aries_main_xlistview_0").getCount());
	}
}
