package com.melrorio.sdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrorio.ranking.MelroRioRankTitleBean;

import java.util.ArrayList;

/** Pages of the rank tab, titled by rank; it sets itself as the pager's adapter. */
public class RankFragmentPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;
	private final ArrayList<MelroRioRankTitleBean> titles;

	public RankFragmentPagerAdapter(FragmentManager fm, MelroRioViewPager pager, ArrayList<Fragment> fragments,
			ArrayList<MelroRioRankTitleBean> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
		pager.setAdapter(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position).getRankTitleName();
	}
}
