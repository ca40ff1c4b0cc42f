/*
 * Draws the row of page titles above a MelroRioViewPager and keeps that row in step with the
 * pager. setViewPager builds one clickable TextView per adapter page inside a LinearLayout and
 * registers the strip as the pager's page-change listener. Each selection then updates
 * selectedPosition, restyles the titles and calls onResume on the matching fragment from
 * setListFragments. onDraw paints an underline across the row, an indicator under the selected tab
 * and dividers between the tabs. Setters of drawn-only values just redraw, while those that affect
 * tab views restyle the tabs.
 */
package com.melrorio.ranking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrorio.sdk.MelroRioViewPager;

import java.util.List;

/**
 * The tab row over the rank pager: one title per page, an indicator under the selected one. A
 * page that becomes selected is resumed again, so its rank fragment loads.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/** The selected page; rank fragments load only while they are the selected one. */
	public int selectedPosition = 0;

	/**
	 * The only child of the scroll view. It holds the tab TextViews in page order, so child i is
	 * page i.
	 */
	private final LinearLayout tabsContainer;
	/**
	 * One Paint is reused for every rectangle and line in onDraw and is recoloured before each
	 * shape.
	 */
	private final Paint paint = new Paint();
	private MelroRioViewPager pager;
	private List<Fragment> listFragments;
	/**
	 * When true, every tab gets width 0 and weight 1, so the tabs share the row evenly. When
	 * false, each tab takes its text width.
	 */
	private boolean shouldExpand = false;
	/**
	 * Colours are ARGB ints. Sizes are pixels, because the text size is applied with
	 * COMPLEX_UNIT_PX and the heights are drawn as given.
	 */
	private int dividerColor = 0x1A000000;
	private int dividerPadding = 12;
	private int underlineHeight = 2;
	private int underlineColor = 0x1A000000;
	private int indicatorHeight = 8;
	private int indicatorColor = 0xFF666666;
	private int textSize = 12;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackground = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to at least the strip's width, so expanded tabs fill the whole
		// row.
		setFillViewport(true);
		// A scroll view skips onDraw by default; without this call the underline, indicator and
		// dividers would not be painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(MelroRioViewPager pager, int position) {
		this.pager = pager;
		// The strip replaces any page-change listener the pager had before.
		pager.setOnPageChangeListener(this);
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// page is captured separately for each tab, so each title opens its own page.
					PagerSlidingTabStrip.this.pager.setCurrentItem(page);
				}
			});
			// Width 0 is only a starting value; updateTabStyles sets the real width and weight.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		}
		// If this changes the page, onPageSelected updates selectedPosition. If the pager is
		// already on that page, selectedPosition keeps its earlier value.
		pager.setCurrentItem(position);
		updateTabStyles();
	}

	public void setListFragments(List<Fragment> listFragments) {
		this.listFragments = listFragments;
	}

	public void setSelectPosition(int position) {
		selectedPosition = position;
		updateTabStyles();
	}

	@Override
	public void onPageSelected(int position) {
		setSelectPosition(position);
		// The fragment list may be unset or shorter than the pager, hence the check. Calling
		// onResume again is what lets the newly selected rank fragment load.
		if (listFragments != null && position < listFragments.size()) {
			listFragments.get(position).onResume();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
			params.width = shouldExpand ? 0 : LayoutParams.WRAP_CONTENT;
			params.weight = shouldExpand ? 1 : 0;
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Only the tab at selectedPosition gets selectedTextColor; every other tab gets
			// textColor.
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			// A value of 0 clears the tab background.
			tab.setBackgroundResource(tabBackground);
		}
		// The layout params were changed in place, so a new layout pass is needed before the new
		// widths take effect.
		tabsContainer.requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Nothing is drawn until setViewPager has added tabs.
		if (count == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// Clamped to the last tab. For example, a selectedPosition of 5 with 3 tabs marks tab 2.
		View selected = tabsContainer.getChildAt(Math.min(selectedPosition, count - 1));
		paint.setColor(indicatorColor);
		// Drawn after the underline, so it covers the underline beneath the selected tab.
		canvas.drawRect(selected.getLeft(), height - indicatorHeight, selected.getRight(), height, paint);
		paint.setColor(dividerColor);
		// Draws count - 1 dividers, one at the right edge of every tab except the last.
		// dividerPadding trims each divider at the top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setDividerPadding(int px) {
		dividerPadding = px;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setTextSize(int px) {
		textSize = px;
		updateTabStyles();
	}

	/** The colour of the titles not selected. */
	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabStyles();
	}
}
