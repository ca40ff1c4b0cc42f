package com.melrorio.sdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.melrorio.ranking.MelroRioRankTitleBean;

import java.util.ArrayList;

/** Pages of the rank tab, titled by rank; it sets itself as the pager's adapter. */
public class RankFragmentPagerAdapter extends FragmentPagerAdapter {
	private final FragmentManager fm;
	private final ArrayList<Fragment> fragments;
	private final ArrayList<MelroRioRankTitleBean> titles;

	public RankFragmentPagerAdapter(FragmentManager fm, MelroRioViewPager pager, ArrayList<Fragment> fragments,
			ArrayList<MelroRioRankTitleBean> titles) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
		this.titles = titles;
		// The adapter sets itself on the pager, so the caller only constructs it.
		pager.setAdapter(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * The pages live in the activity's fragment manager under a tag made of the pager's id and the
	 * position, so a page of an earlier set goes first and this set's page is added afresh.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: container id 5 and position 1 give the tag android:switcher:5:1.
		Fragment old = fm.findFragmentByTag("android:switcher:" + container.getId() + ":" + position);
		// A page of this set is kept. A page left by an earlier set is removed so that super does
		// not find and reuse it.
		if (old != null && old != fragments.get(position)) {
			fm.beginTransaction().remove(old).commit();
			// Runs the removal at once, so it is done before super looks up the tag.
			fm.executePendingTransactions();
		}
		return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must be at least as long as fragments, or this throws for the pages past its end.
		return titles.get(position).getRankTitleName();
	}
}
