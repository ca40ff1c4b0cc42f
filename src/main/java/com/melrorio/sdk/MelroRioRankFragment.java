/*
 * Shows a ranking screen inside a fragment by asking the server for the list of rank titles and
 * building one child rank page per title behind a sliding tab strip. requestRankTitle queues the
 * request with DownloadTaskManager, which reports back through downloadTaskUpdate. That method
 * forwards the raw result to mHandler, whose handleMessage parses it into hret, detail and
 * rankTitleList and then either builds the pager or shows the no-content text. Lifecycle flags
 * decide whether onResume requests the titles again, and every request path first checks that the
 * community activity's current page is the ranking page.
 */
package com.melrorio.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorio.http.DownloadObserver;
import com.melrorio.http.DownloadTaskManager;
import com.melrorio.ranking.MelroRioRankTitleBean;
import com.melrorio.ranking.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MelroRioRankFragment extends Fragment implements
		View.OnClickListener, DownloadObserver, AdapterView.OnItemClickListener {
	/**
	 * Static, so every instance shares it and the view inflated last owns it; requestRankTitle
	 * shows it and the handler hides it.
	 */
	protected static RelativeLayout aries_rank_title_loading_layout;
	protected static PagerSlidingTabStrip tabs;
	private Context mContext;
	private View mView;
	private ArrayList<MelroRioRankTitleBean> rankTitleList = new ArrayList<MelroRioRankTitleBean>();
	private DisplayMetrics dm;
	/**
	 * Stays true until the first onResume, and onCreateView sends its initial request only while
	 * it holds.
	 */
	private boolean isFirstShow = true;
	/**
	 * Set in onPause while the ranking page is shown and cleared in onStart, so it is still true
	 * in onResume only after a pause with no stop in between; that case requests the titles again.
	 */
	private boolean isSwitchTab = false;
	/**
	 * Set in onStart, so onResume after a stop and restart skips the second branch and sends no
	 * request.
	 */
	private boolean isOnStart = false;
	/**
	 * Becomes false after the first pager build, so later builds reset the tab selection to the
	 * first tab.
	 */
	boolean isInitTab = true;
	/**
	 * "0" means success. The handler resets it to "1" before each parse, so a reply with no hret
	 * entry counts as a failure.
	 */
	private String hret = "1";
	/**
	 * Shown state depends on this being non-empty: on failure the no-content text appears unless a
	 * null result cleared it to "".
	 */
	private String detail = "操作失败";
	private String taskResult = "";
	private TextView rank_title_no_content_tv;
	/**
	 * Built without a Looper argument, so it is bound to the looper of the thread that creates the
	 * fragment, and the view changes in handleMessage run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stored before the switch, so a message with any what value still overwrites
			// taskResult.
			taskResult = (String) msg.obj;
			switch (msg.what) {
			case 1:
				hret = "1";
				// 隐藏加载进度
				aries_rank_title_loading_layout.setVisibility(View.GONE);
				// 处理解析结果
				parseRankTitlelListData(taskResult);
				// For example, a reply of
				// [{"name":"hret","value":"0"},{"name":"list","value":"[{...},{...}]"}] yields two
				// titles, makes the tab strip visible and builds two pages.
				if (hret.trim().equals("0")) {// 成功
					if (rankTitleList != null && rankTitleList.size() > 0) {
						rank_title_no_content_tv.setVisibility(View.GONE);
						initViewPager();
					} else {
						rank_title_no_content_tv.setVisibility(View.VISIBLE);
					}

				} else {// 失败
					if (detail != null && !detail.equals("")) {
						rank_title_no_content_tv.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	static MelroRioRankFragment newInstance(DisplayImageOptions dic) {
		return new MelroRioRankFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();

		// The inflated view and its looked-up children are kept across onCreateView calls, so a
		// recreated view reuses the same tree.
		if (mView == null) {
			mView = inflater.inflate(MYResource.getIdByName(mContext,
					"layout", "ariessdk_ranking_actionbar"), parent, false);

			setOverflowShowingAlways();
			dm = getResources().getDisplayMetrics();

			tabPager = (MelroRioViewPager) mView.findViewById(MYResource
					.getIdByName(mContext, "id", "aries_ranking_slid_pager"));
			tabs = (PagerSlidingTabStrip) mView.findViewById(MYResource
					.getIdByName(mContext, "id", "aries_ranking_slid_tabs"));

			aries_rank_title_loading_layout = (RelativeLayout) mView
					.findViewById(MYResource.getIdByName(mContext, "id",
							"aries_rank_title_loading_layout"));
			rank_title_no_content_tv = (TextView) mView.findViewById(MYResource
					.getIdByName(mContext, "id", "rank_title_no_content_tv"));
		}

		// The cached view may still sit in its earlier container, and adding a view that already
		// has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parentView = (ViewGroup) mView.getParent();
		if (parentView != null) {
			parentView.removeView(mView);
		}

		// 首次显示时，移除已有的排行请求任务后重新请求
		if (isFirstShow && MelroRioCommunityAct.ShowPageIndex == MelroRioSNS.SNS_RANK) {
			// Drops any queued entry keyed by the rankService URL, the same key requestRankTitle
			// passes to addDownloadTask.
			if (!DownloadTaskManager.getInstance(mContext).getDownloadList()
					.isEmpty()) {
				DownloadTaskManager
						.getInstance(mContext)
						.getDownloadList()
						.remove(MelroRioHttpParams.COMMON_URL + "rankService");
			}
			// Requests titles only: empty period and rankDefinedName, upper false, titleInfo true.
			requestRankTitle(getActivity(), MelroRioSNS.rankMethod, "",
					MelroRioSNS.rankRelation, false, true, "");
		}
		return mView;
	}

	/**
	 * Builds one MelroRioRankTypeFragment per title, with fragmentIndex equal to the title's
	 * position.
	 */
	private void initViewPager() {
		// With an empty title list the pager still gets an empty fragment list. With exactly one
		// title the tab strip keeps whatever visibility it already had.
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		if (rankTitleList != null && rankTitleList.size() > 0) {
			for (int i = 0; i < rankTitleList.size(); i++) {
				MelroRioRankTypeFragment rankFragment = new MelroRioRankTypeFragment();
				rankFragment.fragmentIndex = i;
				rankFragment.rank_upper = false;
				rankFragment.rankDefinedType = rankTitleList.get(i)
						.getRankTitleType();
				fragmentsList.add(rankFragment);
			}

			if (rankTitleList.size() > 1) {
				tabs.setVisibility(View.VISIBLE);
			}

		}
		// Skipped when the fragment is no longer attached to an activity by the time the reply is
		// handled, leaving the old pager in place.
		if (getActivity() != null) {
			if (isInitTab == false) {
				tabs.setSelectPosition(0);
			}
			new RankFragmentPagerAdapter(getActivity()
					.getSupportFragmentManager(), tabPager, fragmentsList,
					rankTitleList);
			tabs.setListFragments(fragmentsList);
			// The pager starts on page 0, matching the selection reset above.
			tabs.setViewPager(tabPager, 0);
			setTabsValue();
			isInitTab = false;
		}
	}

	/**
	 * Sizes go through the display metrics; on a density of 2, for example, the 1dp underline
	 * becomes 2px and the 2dp indicator 4px. The 12sp text size scales with the user's font scale
	 * as well.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab间距
		tabs.setDividerPadding(0);
		// 设置Tab的字体颜色
		tabs.setTextColor(Color.parseColor("#595c5f"));
		// 设置Tab下划线高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab下划线是透明的
		tabs.setUnderlineColor(Color.TRANSPARENT);
		// 设置Tab指示符Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ff2ebaaf"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff2ebaaf"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	// 通过反射将sHasPermanentMenuKey置为false，使溢出菜单始终显示
	private void setOverflowShowingAlways() {
		// If the field is absent or not accessible on a platform, the exception is printed and
		// menu behaviour is left unchanged.
		try {
			ViewConfiguration config = ViewConfiguration.get(getActivity());
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mView != null) {
			// The first resume only clears the flags, because onCreateView has already sent the
			// initial request.
			if (isFirstShow) {
				isFirstShow = false;
				isOnStart = false;
			} else {
				// 视图重新显示时，重新进行子页面的刷新
				if (isSwitchTab) {
					requestRankTitle(getActivity(), MelroRioSNS.rankMethod,
							"", MelroRioSNS.rankRelation, false, true, "");
				} else if (!isOnStart
						&& MelroRioCommunityAct.ShowPageIndex == MelroRioSNS.SNS_RANK) {
					requestRankTitle(getActivity(), MelroRioSNS.rankMethod,
							"", MelroRioSNS.rankRelation, false, true, "");
				}
				isOnStart = false;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only marks a pause that happens while the ranking page is the current page.
		if (MelroRioCommunityAct.ShowPageIndex == MelroRioSNS.SNS_RANK) {
			isSwitchTab = true;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (MelroRioCommunityAct.ShowPageIndex == MelroRioSNS.SNS_RANK) {
			isSwitchTab = false;
			isOnStart = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Copies titles and fragments from rankTitleList once, in its constructor, so later changes to
	 * that list are not reflected in the adapter.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private String[] titles;
		private List<Fragment> fragment = new ArrayList<Fragment>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			if (rankTitleList != null && rankTitleList.size() > 0) {

				titles = new String[rankTitleList.size()];
				for (int i = 0; i < rankTitleList.size(); i++) {
					titles[i] = rankTitleList.get(i).getRankTitleName();
					MelroRioRankTypeFragment rankFragment = new MelroRioRankTypeFragment();

					rankFragment.fragmentIndex = i;
					rankFragment.rank_upper = false;
					rankFragment.rankDefinedType = rankTitleList.get(i)
							.getRankTitleType();
					fragment.add(rankFragment);
				}
				tabs.setListFragments(fragment);

				if (rankTitleList.size() > 1) {
					tabs.setVisibility(View.VISIBLE);
				}

			}
		}

		@Override
		public int getCount() {
			// Returns a count of 0 when the list was empty at construction, which makes the pager
			// show no pages.
			return titles == null ? 0 : titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return titles == null ? "" : titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return fragment.size() == 0 ? null : fragment.get(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * 请求排行标题数据
	 * 
	 * @param method
	 *            方法
	 * @param relation
	 *            关系
	 * @param titleInfo
	 *            是否拉取标题
	 */
	private void requestRankTitle(Context mContext, String method,
			String period, String relation, boolean upper, boolean titleInfo,
			String rankDefinedName) {
		// Both encodings carry the same fields, with lastInfo false, detail 1 and o_type json
		// fixed. In the JSON form, only the last field passes true as the final flag.
		String sendData = "";
		if (MelroRioHttpParams.isXmlData) {
			sendData = "<args>"
					+ MelroRioHttpParams.getRequestPostHead(mContext, "",
							MelroRioHttpParams.isXmlData) + "<uid>"
					+ MelroRioUserMess.uid + "</uid>" + "<method>" + method
					+ "</method>" + "<period>" + period + "</period>"
					+ "<relation>" + relation + "</relation>" + "<upper>"
					+ upper + "</upper>" + "<titleInfo>" + titleInfo
					+ "</titleInfo>" + "<rankDefinedName>" + rankDefinedName
					+ "</rankDefinedName>" + "<lastInfo>" + false
					+ "</lastInfo>" + "<detail>" + 1 + "</detail>"
					+ "<o_type>" + "json" + "</o_type>" + "</args>";
		} else {
			sendData = MelroRioHttpParams.getRequestPostHead(mContext, "",
					MelroRioHttpParams.isXmlData)
					+ MelroRioHttpParams.getJsonStrFormat("uid",
							MelroRioUserMess.uid, false, false)
					+ MelroRioHttpParams.getJsonStrFormat("method", method,
							false, false)
					+ MelroRioHttpParams.getJsonStrFormat("period", period,
							false, false)
					+ MelroRioHttpParams.getJsonStrFormat("relation",
							relation, false, false)
					+ MelroRioHttpParams.getJsonStrFormat("upper",
							upper + "", false, false)
					+ MelroRioHttpParams.getJsonStrFormat("titleInfo",
							titleInfo + "", false, false)
					+ MelroRioHttpParams.getJsonStrFormat("rankDefinedName",
							rankDefinedName, false, false)
					+ MelroRioHttpParams.getJsonStrFormat("lastInfo", false
							+ "", false, false)
					+ MelroRioHttpParams.getJsonStrFormat("detail", 1 + "",
							false, false)
					+ MelroRioHttpParams.getJsonStrFormat("o_type", "json",
							false, true);
		}
		// 添加请求排行标题下载任务
		boolean bol = DownloadTaskManager.getInstance(mContext)
				.addDownloadTask(MelroRioHttpParams.COMMON_URL + "rankService",// downloadUrl
						sendData, // sendData
						this, // downloadObserver
						true);// isAsc
		// The loading layout appears only when the task was accepted; the handler hides it again
		// when the reply arrives.
		if (bol) {
			aries_rank_title_loading_layout.setBackgroundColor(Color.WHITE);
			aries_rank_title_loading_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void downloadImageUpdate(String url, int state, Object bitmap) {
		
	}

	@Override
	public void downloadTaskUpdate(String Url, String taskResult, int state) {
		// state is logged only; it does not affect how the result is routed.
		LogUtils.logE("downloadTaskUpdate - Url", Url);
		LogUtils.logE("downloadTaskUpdate - taskResult", taskResult);
		LogUtils.logE("downloadTaskUpdate - state", state + "");

		// 创建Message
		Message message = new Message();
		// The result travels with the message, because the handler reads it later on the
		// handler's thread, not here.
		message.obj = taskResult;
		// 请求排行标题
		if (Url.equals(MelroRioHttpParams.COMMON_URL + "rankService")) {
			// Replies for any other URL keep what at 0, so the handler stores the result but takes
			// no action.
			message.what = 1;
		}
		// 发送消息
		mHandler.sendMessage(message);
	}

	/**
	 * The reply is a JSON array of {name, value} objects. The "list" value is itself a JSON string
	 * that is parsed a second time into title beans.
	 */
	private void parseRankTitlelListData(String taskResult) {
		try {
			// A null result counts as failure with an empty detail, so the handler leaves the
			// no-content text as it was.
			if (taskResult != null) {
				JSONArray json_array = new JSONArray(taskResult);
				if (json_array != null) {
					for (int i = 0; i < json_array.length(); i++) {
						// optString gives "" for a missing name, so such entries match no branch
						// and are skipped.
						String name = json_array.getJSONObject(i).optString(
								"name");
						if (name.trim().equals("detail")) {
							detail = json_array.getJSONObject(i).optString(
									"value");
						} else if (name.trim().equals("hret")) {
							hret = json_array.getJSONObject(i).optString(
									"value");
						} else if (name.trim().equals("list")) {
							String rankStr = json_array.getJSONObject(i)
									.optString("value");
							JSONArray rank_array = new JSONArray(rankStr);
							if (rank_array != null) {
								ArrayList<MelroRioRankTitleBean> rankTitleList_tmp = new ArrayList<MelroRioRankTitleBean>();
								for (int j = 0; j < rank_array.length(); j++) {
									MelroRioRankTitleBean bean = new MelroRioRankTitleBean();
									// Each title takes its type from rankDefinedName and its label
									// from name; missing keys become "".
									String rankTitleType = rank_array
											.getJSONObject(j).optString(
													"rankDefinedName");
									String rankTitleName = rank_array
											.getJSONObject(j).optString("name");
									bean.setRankTitleType(rankTitleType);
									bean.setRankTitleName(rankTitleName);
									rankTitleList_tmp.add(bean);
								}
								// The old titles are replaced only after the whole inner array has
								// parsed. A JSONException partway through leaves the previous list
								// intact and counts as a failure.
								if (rankTitleList.size() > 0) {
									rankTitleList.clear();
								}

								rankTitleList.addAll(rankTitleList_tmp);
							}
						}
					}
				}
			} else {
				hret = "1";
				detail = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// detail keeps any value read before the exception, or the value from an earlier
			// reply.
			hret = "1";
		}

	}

	/**
	 * Set in onCreateView and read in initViewPager, so a reply handled before the view is created
	 * would find it null.
	 */
	private MelroRioViewPager tabPager;

}
