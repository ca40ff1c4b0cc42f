// Stand-in for the pull-to-refresh library the SDK's lists were built on: a LinearLayout holding the
// refreshable view, with the members the SDK calls. The SDK keeps pulling disabled, so this reads no
// gesture and shows no refresh header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Pulling is never read here, so the mode changes nothing. */
	public final void setMode(Mode mode) {
	}

	/** No pull is read here, so the listener is never called. */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
	}

	/** Ends a refresh; there is no refresh header to hide. */
	public final void onRefreshComplete() {
	}
}
