package com.melrorio.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The community screen: a tab bar (mail, notice, rank, share; no rank tab when the game has no
 * rank) over one container that shows the chosen tab, and the panel a read mail opens in.
 */
public class MelroRioCommunityAct extends FragmentActivity implements View.OnClickListener {
	/** The tab shown: 0 mail, 1 notice, 2 rank, 3 share (2 share when there is no rank). */
	public static int ShowPageIndex = MelroRioSNS.SNS_EMAIL;
	/**
	 * Holds the last screen created. Nothing in this class clears it, so it outlives finish.
	 */
	public static MelroRioCommunityAct instance;

	public DisplayImageOptions options;
	public View aries_read_email_layout;
	public View aries_read_email_loading_layout;
	public TextView current_intergral_tv;
	public TextView read_email_title_tv;
	public TextView read_email_content_tv;

	private final View[] tabs = new View[4];
	private View readEmailBackBtn;
	private View closeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// One placeholder serves loading, failure and an empty address. Loaded images are kept in
		// memory.
		int placeholder = MYResource.getIdByName(this, "drawable", "ariessdk_notice_default_icon");
		options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageOnFail(placeholder)
				.showImageForEmptyUri(placeholder).cacheInMemory(true).build();
		setContentView(MYResource.getIdByName(this, "layout", "ariessdk_main_layout_h"));
		aries_read_email_layout = findView("aries_read_email_layout");
		aries_read_email_loading_layout = findView("aries_read_email_loading_layout");
		current_intergral_tv = (TextView) findView("current_intergral_tv");
		read_email_title_tv = (TextView) findView("read_email_title_tv");
		read_email_content_tv = (TextView) findView("read_email_content_tv");
		readEmailBackBtn = findView("read_email_back_btn");
		readEmailBackBtn.setOnClickListener(this);
		closeBtn = findView("main_layout_close_btn");
		closeBtn.setOnClickListener(this);
		// The layout must hold ids aries_main_tab_0 to aries_main_tab_3. A tab's index in tabs is
		// the page it asks for.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = findView("aries_main_tab_" + i);
			tabs[i].setOnClickListener(this);
		}
		// The rank tab is only hidden. It keeps index 2 in tabs, so the indices still match the
		// SNS constants.
		if (isNoRank()) {
			tabs[MelroRioSNS.SNS_RANK].setVisibility(View.GONE);
		}
		// The intent extra picks the first tab. Without the extra, the mail tab shows.
		showPage(getIntent().getIntExtra("ShowPageIndex", MelroRioSNS.SNS_EMAIL));
	}

	private View findView(String name) {
		return findViewById(MYResource.getIdByName(this, "id", name));
	}

	private static boolean isNoRank() {
		return MelroRioSNS.RANK_RELATION_NORANK.equals(MelroRioSNS.rankRelation);
	}

	@Override
	public void onClick(View v) {
		if (v == readEmailBackBtn) {
			aries_read_email_layout.setVisibility(View.GONE);
		} else if (v == closeBtn) {
			finish();
		} else {
			for (int i = 0; i < tabs.length; i++) {
				if (v == tabs[i]) {
					showPage(i);
				}
			}
		}
	}

	/** Shows a tab in the container; the tab's fragment loads its list when it comes up. */
	private void showPage(int page) {
		// Without a rank tab the share tab is page 2.
		if (page == MelroRioSNS.SNS_SHARE && isNoRank()) {
			page = 2;
		}
		ShowPageIndex = page;
		Fragment fragment;
		if (page == MelroRioSNS.SNS_EMAIL) {
			fragment = MelroRioEmailFragment.newInstance(options);
		} else if (page == MelroRioSNS.SNS_NOTICE) {
			fragment = MelroRioNoticeFragment.newInstance(options);
		} else if (page == MelroRioSNS.SNS_RANK && !isNoRank()) {
			fragment = MelroRioRankFragment.newInstance(options);
		} else {
			fragment = MelroRioShareFragment.newInstance(options);
		}
		for (int i = 0; i < tabs.length; i++) {
			// Without rank, page 2 also lights the share tab at index 3, since the tab at index 2
			// is hidden.
			tabs[i].setSelected(i == page || (i == MelroRioSNS.SNS_SHARE && page == 2 && isNoRank()));
		}
		getSupportFragmentManager().beginTransaction()
				.replace(MYResource.getIdByName(this, "id", "aries_fragment_layout"), fragment).commit();
		// The share tab destroys the image loader when it goes, so once the old tab is gone the
		// loader may need starting again.
		getSupportFragmentManager().executePendingTransactions();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}
}
