package com.melrorio.sdk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the rank tab, one page per rank. */
public class MelroRioViewPager extends ViewPager {
	/**
	 * Only the constructor with an attribute set exists, so the pager comes from a layout.
	 */
	public MelroRioViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
