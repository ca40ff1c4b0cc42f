/*
 * Shows the signed-in user's mail list as a tab fragment and lets the user open or claim a single
 * mail. requestEmailList and requestReadEmail post requests through DownloadTaskManager, with this
 * fragment as observer. downloadTaskUpdate turns each finished request into a handler message
 * coded by URL, and the handler parses the reply and updates this fragment's list and the hosting
 * MelroRioCommunityAct's read-mail panel. emailList is one list object shared with the adapter and
 * is refilled in place. The lifecycle flags decide when returning to the tab fetches the list
 * again.
 */
package com.melrorio.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrorio.http.DownloadObserver;
import com.melrorio.http.DownloadTaskManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment for the mail tab. It observes its own downloads and refreshes its list view from
 * handler messages.
 */
@SuppressLint("ParserError")
public class MelroRioEmailFragment extends Fragment implements View.OnClickListener, DownloadObserver, AdapterView.OnItemClickListener{
	public static MelroRioEmailFragment newInstance(DisplayImageOptions op) {
		return new MelroRioEmailFragment();
	}
	
	private boolean isRefresh = false;
	private View mView;
	private ListAdapter mAdapter;
	private PullToRefreshListView mListView;
	private Context mContext;
	/**
	 * Passed by reference to ListAdapter in initView, so the list is refreshed by clearing and
	 * refilling this object, which keeps the adapter and fragment looking at the same data.
	 */
	private ArrayList<MelroRioEmailBean> emailList = new ArrayList<MelroRioEmailBean>();
	/**
	 * One instance reused for every read or claim reply, so a field missing from a later reply
	 * keeps the value from an earlier one.
	 */
	private MelroRioReadEmailBean readEmailBean = new MelroRioReadEmailBean();
	private TextView email_no_content_tv;
	private RelativeLayout aries_email_loading_layout;
	private ProgressBar melrorio_sns_loading_anim;
	/**
	 * Position of the row whose read or claim request is pending, or -1 when there is none. It is
	 * set by the row button and cleared when case 2 matches it.
	 */
	private int emailReadIndex = -1;
	
	/**
	 * Cleared by the first onResume after a view exists, so later resumes follow the isSwitchTab
	 * or isOnStart rules instead of the onCreateView fetch.
	 */
	private boolean isFirstShow = true; // 是否首次显示
	/**
	 * Set in onPause and cleared in onStart, both only while the mail tab is the shown page. Pause
	 * then resume without a stop leaves it true, and onResume then refetches.
	 */
	private boolean isSwitchTab = false; // 是否点击切换tab页
	/**
	 * Set in onStart while the mail tab is shown, so the onResume right after a stop and start
	 * skips the refetch. onResume clears it afterwards.
	 */
	private boolean isOnStart = false;
	
	/**
	 * Reply status parsed from the server; "0" is success. Each handler case resets it to "1"
	 * before parsing, so a reply with no hret entry counts as a failure.
	 */
	private String hret = "1";
	/**
	 * Server message text. It is not reset between replies, so a reply without a detail entry
	 * keeps the previous text. The parsers clear it to empty only when the reply is null.
	 */
	private String detail = "操作失败";
	/**
	 * Raw response of the message being handled; each message carries its own in msg.obj.
	 */
	private String taskResult = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context outlives the activity. The adapter and toasts use it, while
		// resource lookups still go through getActivity().
		mContext = getActivity().getApplicationContext();
		// The inflated view is kept across view recreation, so initView and the adapter setup run
		// only once per fragment instance.
		if(mView == null){
			mView = inflater.inflate(MYResource.getIdByName(getActivity(), "layout", "ariessdk_tab_layout_0"), container, false);
			initView();
		}
		// A view can have only one parent. The retained view is detached from its old container
		// before being returned, or adding it again would throw.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		if(isFirstShow){
			if(MelroRioCommunityAct.ShowPageIndex == MelroRioSNS.SNS_EMAIL){
				// The pending list request is removed by URL key before a new one is queued, so
				// the first display does not leave an older list request in the manager.
				if(!DownloadTaskManager.getInstance(mContext).getDownloadList().isEmpty()){ // 移除下载列表中已有的邮件列表请求
					DownloadTaskManager.getInstance(mContext).getDownloadList().remove(MelroRioHttpParams.COMMON_URL + "userMailListService");
				}
				requestEmailList(getActivity());
			}
		}
		return mView;
	}
	
	private void initView() {
		mListView = (PullToRefreshListView) mView.findViewById(MYResource.getIdByName(getActivity(), "id", "aries_email_xlistview"));
		email_no_content_tv = (TextView) mView.findViewById(MYResource.getIdByName(getActivity(), "id", "email_no_content_tv"));
		aries_email_loading_layout = (RelativeLayout) mView.findViewById(MYResource.getIdByName(getActivity(), "id", "aries_email_loading_layout"));
		melrorio_sns_loading_anim = (ProgressBar) mView.findViewById(MYResource.getIdByName(getActivity(), "id", "melrorio_sns_loading_anim"));
		// Pull gestures are turned off here. The refresh listener below sets isRefresh so that
		// requestEmailList skips the full-screen loading overlay.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new ListAdapter(emailList);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新发邮件
				isRefresh = true;
				requestEmailList(getActivity());
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	private void initEmailBean(){
		ArrayList<MelroRioEmailBean> emailList = new ArrayList<MelroRioEmailBean>();
		for (int i = 0; i < 1; i++) {
			MelroRioEmailBean bean = new MelroRioEmailBean();
			bean.setEmailTimes("20150429");
			bean.setEmailTitle("滑雪大贺岁，抢楼赢红包！10000金币等你拿！");
			bean.setEmailID("1");
			bean.setEmailIsActive("0");
			emailList.add(bean);
		}
		this.emailList = emailList;
	}
	
	class ListAdapter extends BaseAdapter{
		private ArrayList<MelroRioEmailBean> emailAdapterList;
		public ListAdapter(ArrayList<MelroRioEmailBean> email_list){
			this.emailAdapterList = email_list;
		}
		
		@Override
		public int getCount() {
			return emailAdapterList.size();
		}
		@Override
		public Object getItem(int position) {
			return emailAdapterList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		ViewHolder holder;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Rows are inflated only when no view is recycled. Recycled views bring their
				// ViewHolder through the tag, which avoids repeated findViewById lookups.
				view = LayoutInflater.from(mContext).inflate(MYResource.getIdByName(getActivity(), "layout", "ariessdk_email_list_item"), null);
				// holder is an adapter field, so after each getView it points to the holder of the
				// row bound last. The handler's case 2 writes through this field.
				holder = new ViewHolder();
				holder.email_times_layout = (LinearLayout) view.findViewById(MYResource.getIdByName(getActivity(), "id", "email_times_layout"));
				holder.email_times_tv = (TextView) view.findViewById(MYResource.getIdByName(getActivity(), "id", "email_times_tv"));
				holder.email_title_tv = (TextView) view.findViewById(MYResource.getIdByName(getActivity(), "id", "email_title_tv"));
				holder.email_content_btn = (ImageView) view.findViewById(MYResource.getIdByName(getActivity(), "id", "email_content_btn"));
				holder.email_content_btn_tv = (TextView) view.findViewById(MYResource.getIdByName(getActivity(), "id", "email_content_btn_tv"));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final MelroRioEmailBean bean = emailAdapterList.get(position);
			// parseEmailListData sets the header text only on the first mail of each date bucket
			// and leaves it empty on the rest. An empty value hides the date header for that row.
			if(bean.getEmailTimesStr().equals("")){
				holder.email_times_layout.setVisibility(View.GONE);
				holder.email_times_tv.setVisibility(View.GONE);
			}else{
				holder.email_times_layout.setVisibility(View.VISIBLE);
				holder.email_times_tv.setVisibility(View.VISIBLE);
				holder.email_times_tv.setText(bean.getEmailTimesStr());
			}
			holder.email_title_tv.setText(bean.getEmailTitle());
			// active "0" marks a mail that is only read; any other value marks a mail with
			// something to claim. Each kind has a label, text color and background for its read
			// and unread states.
			if(bean.getEmailIsActive().equals("0")){ // 查看邮件
				if(bean.getIsReadEmail()){ // 已查看过
					holder.email_content_btn_tv.setText("已查看");
					holder.email_content_btn_tv.setTextColor(0xff2EBAAF);
					holder.email_content_btn.setBackgroundResource(MYResource.getIdByName(getActivity(), "drawable", "ariessdk_shape_corner_line_blue"));
				}else{
					holder.email_content_btn_tv.setText("查看");
					holder.email_content_btn_tv.setTextColor(0xFFFFFFFF);
					holder.email_content_btn.setBackgroundResource(MYResource.getIdByName(getActivity(), "drawable", "ariessdk_email_btn_look_selector"));
				}
			}else{ // 放入背包邮件
				if(bean.getIsReadEmail()){ // 已领取过
					holder.email_content_btn_tv.setText("已领取");
					holder.email_content_btn_tv.setTextColor(0xffFB761E);
					holder.email_content_btn.setBackgroundResource(MYResource.getIdByName(getActivity(), "drawable", "ariessdk_shape_corner_line_orange"));
				}else{
					holder.email_content_btn_tv.setText("领取");
					holder.email_content_btn_tv.setTextColor(0xFFFFFFFF);
					holder.email_content_btn.setBackgroundResource(MYResource.getIdByName(getActivity(), "drawable", "ariessdk_email_btn_get_selector"));
				}
			}
			holder.email_content_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only unread rows send a request. The read flag is set only in case 2 on a
					// success reply, so a failed request leaves the row clickable.
					if(!bean.getIsReadEmail()){ // 仅能请求一次邮件内容
						// position is final and captured per bound row, so the index recorded here
						// is the row whose button was pressed, even after the view is recycled.
						emailReadIndex = position;
						// Both kinds of mail send the same request. The server reply decides
						// whether it is a read or a claim.
						if(bean.getEmailIsActive().equals("0")){
							// 查看邮件请求
							requestReadEmail(mContext, bean.getEmailType(), bean.getEmailID());
						}else{
							// 领取邮件请求
							requestReadEmail(mContext, bean.getEmailType(), bean.getEmailID());
						}
					}
				}
			});
			return view;
		}
		
		class ViewHolder{
			LinearLayout email_times_layout;
			TextView email_times_tv;
			TextView email_title_tv;
			ImageView email_content_btn;
			TextView email_content_btn_tv;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mView is null until onCreateView has run, so resumes before the view exists do nothing.
		if(mView != null){
			if(isFirstShow){
				isFirstShow = false;
				isOnStart = false;
			}else{
				if(isSwitchTab){
					requestEmailList(getActivity());
				}else{
					if(!isOnStart){
						if(MelroRioCommunityAct.ShowPageIndex == MelroRioSNS.SNS_EMAIL){
							requestEmailList(getActivity());
						}
					}
				}
				isOnStart = false;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The flag is set only when the mail tab is the visible page of the host, so pausing while
		// another tab shows does not cause a refetch here.
		if(MelroRioCommunityAct.ShowPageIndex == MelroRioSNS.SNS_EMAIL){
			isSwitchTab = true;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(MelroRioCommunityAct.ShowPageIndex == MelroRioSNS.SNS_EMAIL){
			isSwitchTab = false;
			isOnStart = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 功能描述：邮件列表请求<br>
	 * 输入参数：context-上下文对象<br>
	 * 返回结果：void<br>
	 */
	private void requestEmailList(Context context){
		String postData = "";
		// The request body is built as XML or JSON depending on the shared isXmlData switch. The
		// list request passes an empty name to the post head, while requestReadEmail passes the
		// username.
		if(MelroRioHttpParams.isXmlData){
			postData = "<args>" + MelroRioHttpParams.getRequestPostHead(context, "", MelroRioHttpParams.isXmlData) + "<uid>" + MelroRioUserMess.uid + "</uid><detail>1</detail><o_type>json</o_type></args>";
		}else{
			postData = MelroRioHttpParams.getRequestPostHead(context, "", MelroRioHttpParams.isXmlData)
					+ MelroRioHttpParams.getJsonStrFormat("uid", MelroRioUserMess.uid, false, false) + MelroRioHttpParams.getJsonStrFormat("detail", "1", false, false) + MelroRioHttpParams.getJsonStrFormat("o_type", "json", false, true);
		}
		// The loading, empty-text and list visibility change only when the manager accepts the
		// task. A rejected add leaves the screen as it was.
		boolean bol = DownloadTaskManager.getInstance(context).addDownloadTask(MelroRioHttpParams.COMMON_URL + "userMailListService", postData, this, true);
		if(bol){
			// During a pull refresh the list shows its own indicator, so the full-screen loading
			// layout is shown only for other requests.
			if(isRefresh == false){
				aries_email_loading_layout.setVisibility(View.VISIBLE);
			}
			email_no_content_tv.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 功能描述：邮件领取请求<br>
	 * 输入参数：
	 * type:邮件类型，直接获取；
	 * mailId:邮件Id<br>
	 * 返回结果：void<br>
	 */
	private void requestReadEmail(Context context, String type, String mailId){
		String postData = "";
		if(MelroRioHttpParams.isXmlData){
			// The type and id are inserted into the XML body as they are, with no escaping.
			postData = "<args>" + MelroRioHttpParams.getRequestPostHead(context, MelroRioUserMess.username, MelroRioHttpParams.isXmlData) + "<uid>" + MelroRioUserMess.uid + "</uid><type>" + type + "</type><mailId>" + mailId + "</mailId><detail>1</detail><o_type>json</o_type></args>";
		}else{
			postData = MelroRioHttpParams.getRequestPostHead(context, MelroRioUserMess.username, MelroRioHttpParams.isXmlData)
			+ MelroRioHttpParams.getJsonStrFormat("uid", MelroRioUserMess.uid, false, false)
			+ MelroRioHttpParams.getJsonStrFormat("type", type, false, false)
			+ MelroRioHttpParams.getJsonStrFormat("mailId", mailId, false, false)
			+ MelroRioHttpParams.getJsonStrFormat("detail", "1", false, false)
			+ MelroRioHttpParams.getJsonStrFormat("o_type", "json", false, true);
		}
		boolean bol = DownloadTaskManager.getInstance(context).addDownloadTask(MelroRioHttpParams.COMMON_URL + "userMailObjectService", postData, this, true);
		if(bol){
			// The read-mail panel and its loader belong to the host activity and are reached
			// through its static instance, so that activity must exist when a row button is
			// pressed.
			MelroRioCommunityAct.instance.aries_read_email_layout.setVisibility(View.VISIBLE);
			MelroRioCommunityAct.instance.aries_read_email_loading_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void downloadImageUpdate(String filePath, int state, Object obj) {
		
	}	
	
	/**
	 * May be called off the UI thread. The result travels in the message posted to mHandler, so
	 * all view work happens where the handler was created.
	 */
	@Override
	public void downloadTaskUpdate(String Url, String taskResult, int state) {
		LogUtils.logE("downloadTaskUpdate - Url", Url);
		LogUtils.logE("downloadTaskUpdate - taskResult", taskResult);
		LogUtils.logE("downloadTaskUpdate - state", state + "");
		
		Message message = new Message();
		message.obj = taskResult;
		// The URL picks the message code: 1 for the mail list, 2 for the read or claim reply, and
		// 3 for anything else, which only ends the refresh animation.
		if(Url.equals(MelroRioHttpParams.COMMON_URL + "userMailListService")){
			message.what = 1;
		}else if(Url.equals(MelroRioHttpParams.COMMON_URL + "userMailObjectService")){
			message.what = 2;
		}else{
			message.what = 3;
		}
		mHandler.sendMessage(message);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The field is overwritten on every message and only holds the reply while that
			// message is being handled.
			taskResult = (String) msg.obj;
			switch (msg.what) {
			case 1:
				LogUtils.log("更新UI", "更新UI");
				isRefresh = false;
				mListView.onRefreshComplete();
				// 解析数据
				hret = "1";
				// Parsing fills emailList and notifies the adapter before the empty check below,
				// so the size seen here is that of the new list.
				parseEmailListData(taskResult);
				aries_email_loading_layout.setVisibility(View.GONE);
				if(hret.trim().equals("0")){
					if(emailList != null && emailList.size() > 0){
						email_no_content_tv.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						email_no_content_tv.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}else{
					if(detail != null && !detail.equals("")){
						email_no_content_tv.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 2: // 再解析邮件内容
				isRefresh = false;
				mListView.onRefreshComplete();
				// 解析数据
				hret = "1";
				parseReadEmailData(taskResult);
				MelroRioCommunityAct.instance.aries_read_email_loading_layout.setVisibility(View.GONE);
				// Points and the points label are updated even when hret is not "0". They come
				// from whatever readEmailBean last held.
				MelroRioUserMess.userIntergral = readEmailBean.getIntegral();
				MelroRioCommunityAct.instance.current_intergral_tv.setText("您当前积分："+MelroRioUserMess.userIntergral);
				if(hret.trim().equals("0")){ // 填充邮件内容界面
					MelroRioCommunityAct.instance.read_email_title_tv.setText(readEmailBean.getEmailTitle());
					MelroRioCommunityAct.instance.read_email_content_tv.setText(readEmailBean.getEmailContent());
					// 遍历修改当前点击的邮件状态
					if(emailList != null){
						for(int h=0; h<emailList.size(); h++){
							if(emailReadIndex == h){
								emailReadIndex = -1;
								emailList.get(h).setIsReadEmail(true);
								if(emailList.get(h).getEmailIsActive().equals("0")){ // 查看邮件
									if(emailList.get(h).getIsReadEmail()){ // 已查看过
										// This restyles the holder the adapter bound last, and the
										// notifyDataSetChanged below rebinds the rows from their
										// beans.
										mAdapter.holder.email_content_btn_tv.setText("已查看");
										mAdapter.holder.email_content_btn_tv.setTextColor(0xff6DA89A);
										// With no activity there is no resource lookup, so the
										// handler returns here. This skips the gift callback and
										// notifyDataSetChanged for this reply.
										if(getActivity() == null){
											return;
										}
										mAdapter.holder.email_content_btn.setBackgroundResource(MYResource.getIdByName(getActivity(), "drawable", "ariessdk_email_btn_look_gray"));
									}else{
										mAdapter.holder.email_content_btn_tv.setText("查看");
										mAdapter.holder.email_content_btn_tv.setTextColor(0xFFFFFFFF);
										mAdapter.holder.email_content_btn.setBackgroundResource(MYResource.getIdByName(getActivity(), "drawable", "ariessdk_email_btn_look_selector"));
									}
								}else{ // 放入背包邮件
									if(emailList.get(h).getIsReadEmail()){ // 已领取过
										mAdapter.holder.email_content_btn_tv.setText("已领取");
										mAdapter.holder.email_content_btn_tv.setTextColor(0xffB39163);
										// A detached fragment has no activity to look the drawable up in;
										// the claimed gift is still handed on below.
										if(getActivity() != null){
											mAdapter.holder.email_content_btn.setBackgroundResource(MYResource.getIdByName(getActivity(), "drawable", "ariessdk_email_btn_look_gray"));
										}
									}else{
										mAdapter.holder.email_content_btn_tv.setText("领取");
										mAdapter.holder.email_content_btn_tv.setTextColor(0xFFFFFFFF);
										mAdapter.holder.email_content_btn.setBackgroundResource(MYResource.getIdByName(getActivity(), "drawable", "ariessdk_email_btn_get_selector"));
									}
								}
								// 回调领取的礼包
								if(MelroRioSNS.userCurrency != null){
									// The gift string from the reply goes to the SDK's registered
									// currency listener, if one is set, once for the matched row.
									MelroRioSNS.userCurrency.getCurrency(readEmailBean.getGiftbag());
								}
							}
						}
					}
				}else{
					// A failed read or claim closes the read-mail panel. An empty detail exits the
					// switch early, which skips the toast and notifyDataSetChanged.
					MelroRioCommunityAct.instance.aries_read_email_layout.setVisibility(View.GONE);
					if(detail == null || detail.equals("")){
						break;
					}
					Toast.makeText(mContext, detail, Toast.LENGTH_LONG).show();
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				isRefresh = false;
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The reply is a JSON array of {name, value} objects. It is read as detail, hret and list,
	 * where list's value is itself a JSON array of mails, and other names are ignored.
	 */
	private void parseEmailListData(String taskResult) {
		try {
			if(taskResult != null){
				JSONArray json_array = new JSONArray(taskResult);
				if(json_array != null){
					for(int i=0;i<json_array.length();i++){
						String name = json_array.getJSONObject(i).optString("name");
						if(name.trim().equals("detail")){ // 后台文字描述
							detail = json_array.getJSONObject(i).optString("value");
						}else if(name.trim().equals("hret")){ // 后台返回码 0为正常；1为异常
							hret = json_array.getJSONObject(i).optString("value");
						}else if(name.trim().equals("list")){ // 列表数据
							String mylist = json_array.getJSONObject(i).optString("value");
							// optString gives the value's text even when the value is a nested
							// array rather than a string, so both forms parse here.
							JSONArray email_array = new JSONArray(mylist);
							
							// Each flag lets only the first mail that falls in its bucket, in
							// reply order, carry the header text. Later mails in that bucket get
							// an empty header.
							boolean todayEmail = false; // 首个今日日期数据标记
							boolean yestodayEmail = false; // 首个昨日日期数据标记
							boolean weekWithinEmail = false; // 首个一周以内日期数据标记
							boolean weekAgoEmail = false; // 首个一周以前日期数据标记
							if(email_array != null){
								ArrayList<MelroRioEmailBean> emailList_tmp = new ArrayList<MelroRioEmailBean>();
								for(int j=0; j<email_array.length(); j++){
									MelroRioEmailBean bean = new MelroRioEmailBean();
									String email_id = email_array.getJSONObject(j).optString("id");
									String email_time = email_array.getJSONObject(j).optString("time");
									String email_title = email_array.getJSONObject(j).optString("title");
									String email_type = email_array.getJSONObject(j).optString("type");
									String email_active = email_array.getJSONObject(j).optString("active");
									
									// 解析发布时间
									int year = Integer.parseInt(email_time.substring(0, 4));
									int month = Integer.parseInt(email_time.substring(4, 6));
									int day = Integer.parseInt(email_time.substring(6, 8));

									// 获取当前年月日
									int curYear = Integer.parseInt(LogUtils.getCurrentYear());
									int curMonth = Integer.parseInt(LogUtils.getCurrentMonth());
									int curDay = Integer.parseInt(LogUtils.getCurrentDay());
									
									// 显示发布时间
									String emailTimes = "";
									// Buckets by whole days between the mail's date and today, across
									// month and year ends: 0 today, 1 yesterday, 2 to 7 within a week,
									// more than 7 "a week ago".
									int days = (int) Math.round((new GregorianCalendar(curYear, curMonth - 1, curDay).getTimeInMillis()
											- new GregorianCalendar(year, month - 1, day).getTimeInMillis()) / 86400000.0);
									// Example: mail 20150429 seen on 20150501 gives days = 2, so
									// it falls in the within-a-week bucket. A date after today
									// gives a negative days, matches no branch and keeps an empty
									// header.
									if(days <= 7){
										if(days >= 2){ // 一周以内
											if(weekWithinEmail == false){
												weekWithinEmail = true;
												emailTimes = "一周内收到的邮件";
											}
										}else if(days >= 1){ // 昨日
											if(yestodayEmail == false){
												yestodayEmail = true;
												emailTimes = "昨日收到的邮件";
											}
										}else if(days >= 0){ // 今日
											if(todayEmail == false){
												todayEmail = true;
												emailTimes = "今日收到的邮件";
											}
										}
									}else{
										if(weekAgoEmail == false){
											weekAgoEmail = true;
											emailTimes = "一周前收到的邮件";
										}
									}
									bean.setEmailID(email_id);
									bean.setEmailTimes(email_time);
									bean.setEmailTimesStr(emailTimes);
									bean.setEmailTitle(email_title);
									bean.setEmailType(email_type);
									bean.setEmailIsActive(email_active);
									bean.setIsReadEmail(false);
									emailList_tmp.add(bean);
								}
								// Clearing and adding to the same list object keeps the adapter's
								// reference valid. An empty list array still clears the old mails.
								if(emailList.size() > 0){
									emailList.clear();
								}
								emailList.addAll(emailList_tmp);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}else{
				hret = "1";
				detail = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply keeps whatever emailList held before and counts as a failure, so
			// the handler shows the empty-text view if detail has text.
			hret = "1";
		}
	}
	
	// 解析邮件内容
	private void parseReadEmailData(String taskResult) {
		try {
			if(taskResult != null){
				JSONArray json_array = new JSONArray(taskResult);
				if(json_array != null){
					for(int i=0;i<json_array.length();i++){
						String name = json_array.getJSONObject(i).optString("name");
						if(name.trim().equals("detail")){ // 后台文字描述
							detail = json_array.getJSONObject(i).optString("value");
						}else if(name.trim().equals("hret")){ // 后台返回码 0为正常；1为异常
							hret = json_array.getJSONObject(i).optString("value");
						}else if(name.trim().equals("title")){ // 邮件标题
							readEmailBean.setEmailTitle(json_array.getJSONObject(i).optString("value"));
						}else if(name.trim().equals("content")){ // 邮件内容
							readEmailBean.setEmailContent(json_array.getJSONObject(i).optString("value"));
						}else if(name.trim().equals("gold1")){
							readEmailBean.setGold1(json_array.getJSONObject(i).optLong("value"));
						}else if(name.trim().equals("gold2")){
							readEmailBean.setGold2(json_array.getJSONObject(i).optLong("value"));
						}else if(name.trim().equals("gold3")){
							readEmailBean.setGold3(json_array.getJSONObject(i).optLong("value"));
						}else if(name.trim().equals("gold4")){
							readEmailBean.setGold4(json_array.getJSONObject(i).optLong("value"));
						}else if(name.trim().equals("gold5")){
							readEmailBean.setGold5(json_array.getJSONObject(i).optLong("value"));
						}else if(name.trim().equals("gold6")){
							readEmailBean.setGold6(json_array.getJSONObject(i).optLong("value"));
						}else if(name.trim().equals("gold7")){
							readEmailBean.setGold7(json_array.getJSONObject(i).optLong("value"));
						}else if(name.trim().equals("gold8")){
							readEmailBean.setGold8(json_array.getJSONObject(i).optLong("value"));
						}else if(name.trim().equals("item")){ // 礼包
							readEmailBean.setGiftbag(json_array.getJSONObject(i).optString("value"));
						}else if(name.trim().equals("integral")){ // 积分
							readEmailBean.setIntegral(json_array.getJSONObject(i).optInt("value"));
						}
					}
				}
			}else{
				hret = "1";
				detail = "";
			}
		} catch (JSONException e) {
			// Unlike parseEmailListData, a JSON error here does not reset hret. The handler's
			// earlier reset to "1" is what makes a malformed reply a failure.
			e.printStackTrace();
		}
	}
	
}
