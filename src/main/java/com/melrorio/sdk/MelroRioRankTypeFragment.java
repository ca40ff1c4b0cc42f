/*
 * Shows one category's ranking inside a tab of MelroRioRankFragment, with a toggle between today's
 * and yesterday's list. requestRank either refills the shown list from a per-day cache or posts a
 * request to the rankService URL through DownloadTaskManager. The reply comes back through
 * downloadTaskUpdate and is passed as a Message to mHandler. The handler calls parseRankListData,
 * which fills the cache and the shown list, and then decides what to show. Lifecycle callbacks and
 * the shared MelroRioRankFragment.tabs.selectedPosition decide when a request is made, and
 * isLoading blocks the toggle while a request is outstanding.
 */
package com.melrorio.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrorio.http.DownloadObserver;
import com.melrorio.http.DownloadTaskManager;
import com.melrorio.ranking.MelroRioRankBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 内名：分类排行榜的子Fragment
 */
@SuppressLint("ParserError")
public class MelroRioRankTypeFragment extends Fragment implements View.OnClickListener,DownloadObserver{
	
	private PullToRefreshListView mListView;
	
	/**
	 * Wraps rankList itself, so changes to rankList show once notifyDataSetChanged is called.
	 */
	private ListAdapter mAdapter;
	
	
	private View mView;
	
	/**
	 * Application context taken in onCreate; used for resource lookups and for inflating list
	 * rows.
	 */
	private Context mContext;
	
	private MelroRioRankTypeFragment me;  //当前对象
	

	private TextView aries_rank_me_tv;
	
	private TextView today_rank_tv,yesterday_rank_tv;

	private ImageView today_rank_selected_img,yesterday_rank_selected_img;
	
	private TextView rank_no_content_tv;
	
	/**
	 * isRefresh marks a pull-down request, which skips the cache in requestRank. isLoading is true
	 * from an accepted request until its reply arrives, and while it is true the day toggle does
	 * nothing.
	 */
	private boolean isRefresh = false,isLoading = false;
	
	/**
	 * Working flag rewritten by parseRankListData for each entry before it is copied into the
	 * bean.
	 */
	Boolean isRed = false;
	
	/**
	 * The list the adapter shows. It is only cleared and refilled from a cache or from a parsed
	 * reply, never reassigned, because the adapter holds this same object.
	 */
	private ArrayList<MelroRioRankBean> rankList = new ArrayList<MelroRioRankBean>();
	
	/**
	 * The last parsed list for today; while it is non-empty, requestRank shows it without a
	 * network request unless isRefresh is set.
	 */
	private ArrayList<MelroRioRankBean> rankListToday = new ArrayList<MelroRioRankBean>();
	
	private ArrayList<MelroRioRankBean> rankListYesterday = new ArrayList<MelroRioRankBean>();
	
	/**
	 * The selected day; decides which cache and which tip string requestRank and parseRankListData
	 * use.
	 */
	private final String REQUEST_RANK_TODAY = "today",REQUEST_RANK_YESTERDAY = "yesterday";
	
	private String requestRankType = REQUEST_RANK_TODAY;
	
	
	/**
	 * Compared with MelroRioRankFragment.tabs.selectedPosition to tell whether this tab is the
	 * selected one.
	 */
	protected int fragmentIndex = 0;//标志fragment对应的tabs的position从0开始
	
	/**
	 * Sent as rankDefinedName and also passed as the third argument of addDownloadTask.
	 */
	protected String rankDefinedType = "";//排行榜类型
	
	/**
	 * Text shown in aries_rank_me_tv, taken from the "rankScores" entry of a reply made while
	 * today was selected; the next field does the same for yesterday.
	 */
	private String today_me_rank_tipStr = "";

	private String yesterday_me_rank_tipStr = "";

	private final String TOTAL_RANK ="all",DAYS_RANK = "days";  //总榜，按天的排行
	
	/**
	 * Set only to DAYS_RANK in this class, and sent as the period.
	 */
	private String rank_period = DAYS_RANK;
	
	/**
	 * Sent as "upper": false for today and true for yesterday, as set in initView and onClick.
	 */
	protected boolean rank_upper = false;

	/**
	 * Taken from the "timeMsg" entry and shown when a successful reply has an empty list.
	 */
	private String timeMsg = "";// 当排行榜为空时信息提示
		
	/**
	 * Lets onCreateView make the first request and makes the first onResume skip a second one.
	 */
	private boolean isFirstShow = true;
	private boolean isSwitchTab = false;
	private boolean isOnStart = false;
	private boolean isFirstResume = true;
	
	private boolean isFirstVisible = true;
	private boolean isFirstInvisible = true;
	
	/**
	 * mHandler treats only "0" as success, and resets this to "1" before each parse.
	 */
	private String hret = "1"; //判断请求返回的string
	/**
	 * On a failed reply, the no-content view is shown only when this is empty.
	 */
	private String detail = "操作失败";//详细判断请求返回的string
	
	private String taskResult = ""; //服务器返回的结果
	
	
	public MelroRioRankTypeFragment(){		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		mContext = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept across view recreation. On later calls it is detached
		// from its old parent first, because Android refuses to add a view that already has a
		// parent.
		if (mView == null) {
			mView = inflater.inflate(MYResource.getIdByName(mContext, "layout",
					"ariessdk_tab_layout_2"), null);
			initView();
			
		} else {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		
		// Only the tab that is selected requests on first show; other tabs make no request here.
		if(isFirstShow){
			if(MelroRioRankFragment.tabs.selectedPosition == fragmentIndex){
				requestRank(getActivity(),MelroRioSNS.rankMethod,rank_period, MelroRioSNS.rankRelation, rank_upper, false, rankDefinedType);
			}
		}
		
		return mView;
	}

	private void initView() {
		aries_rank_me_tv = (TextView) mView.findViewById(MYResource.getIdByName(mContext, "id", "aries_rank_me_tv"));
		today_rank_tv = (TextView) mView.findViewById(MYResource.getIdByName(mContext, "id", "today_rank_tv"));
		yesterday_rank_tv = (TextView) mView.findViewById(MYResource.getIdByName(mContext, "id", "yesterday_rank_tv"));
		today_rank_selected_img = (ImageView) mView.findViewById(MYResource.getIdByName(mContext, "id", "today_rank_selected_img"));
		yesterday_rank_selected_img = (ImageView) mView.findViewById(MYResource.getIdByName(mContext, "id", "yesterday_rank_selected_img"));

		// Today starts as the selected day, with highlighted text and a visible marker; onClick
		// swaps these.
		today_rank_tv.setTextColor(Color.parseColor("#ff2ebaaf"));
		yesterday_rank_tv.setTextColor(Color.parseColor("#6d6c6c"));

		today_rank_selected_img.setVisibility(View.VISIBLE);
		yesterday_rank_selected_img.setVisibility(View.GONE);

		today_rank_tv.setOnClickListener(this);
		yesterday_rank_tv.setOnClickListener(this);
		
		mListView = (PullToRefreshListView) mView.findViewById(MYResource.getIdByName(mContext, "id", "aries_rank_xlistview"));
		rank_no_content_tv = (TextView)mView.findViewById(MYResource.getIdByName(mContext, "id", "rank_no_content_tv"));
		
		// Resets the request state to today with upper false, to match the highlighted label.
		rank_upper = false;
		rank_period = DAYS_RANK;
		requestRankType = REQUEST_RANK_TODAY;


		// Pull gestures are turned off by this mode. The listener below still marks a pull-down as
		// a refresh, so requestRank goes to the network.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new ListAdapter(rankList); 
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set before the call so requestRank bypasses the cache and leaves the title
				// loading bar hidden.
				isRefresh = true;
				requestRank(getActivity(),MelroRioSNS.rankMethod,rank_period,MelroRioSNS.rankRelation, rank_upper, false, rankDefinedType);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
	}
	
	// 控制显示当日榜、昨日榜
	@Override
	public void onClick(View v) {
		// Acts only when the other day is clicked and no request is outstanding; clicking the day
		// already shown does nothing. For example, while today is shown, tapping yesterday sets
		// upper true, swaps the highlight and calls requestRank, which shows yesterday's cache if
		// it is non-empty.
		if((v.getId() == today_rank_tv.getId()) && (requestRankType.equals(REQUEST_RANK_YESTERDAY))){
			if (!isLoading) {
				rank_upper = false;
				rank_period = DAYS_RANK;
				requestRankType = REQUEST_RANK_TODAY;
				
				today_rank_tv.setTextColor(Color.parseColor("#ff2ebaaf"));
				yesterday_rank_tv.setTextColor(Color.parseColor("#6d6c6c"));
				today_rank_selected_img.setVisibility(View.VISIBLE);
				yesterday_rank_selected_img.setVisibility(View.GONE);
				
				requestRank(getActivity(),MelroRioSNS.rankMethod,rank_period,MelroRioSNS.rankRelation, rank_upper, false, rankDefinedType);
			}			
		} else if ((v.getId() == yesterday_rank_tv.getId()) && (requestRankType.equals(REQUEST_RANK_TODAY))) {
			if (!isLoading) {
				rank_upper = true;
				rank_period = DAYS_RANK;
				requestRankType = REQUEST_RANK_YESTERDAY;
				
				today_rank_tv.setTextColor(Color.parseColor("#6d6c6c"));
				yesterday_rank_tv.setTextColor(Color.parseColor("#ff2ebaaf"));
				today_rank_selected_img.setVisibility(View.GONE);
				yesterday_rank_selected_img.setVisibility(View.VISIBLE);
				
				requestRank(getActivity(),MelroRioSNS.rankMethod,rank_period, MelroRioSNS.rankRelation, rank_upper, false, rankDefinedType);
				
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A null view means onCreateView has not run, so there is nothing to refresh.
		if(mView!=null){
			// The first resume follows the request already made in onCreateView, so it only clears
			// the flags.
			if(isFirstShow){
				isFirstShow = false;
				isOnStart = false;
			}else {
				// If the selected tab is paused and resumed, onPause has set isSwitchTab, so this
				// requests again. If it is stopped and started, onStart clears isSwitchTab and
				// sets isOnStart, so neither branch runs. Because requestRank serves a non-empty
				// cache, these calls reach the network only when the current day's cache is empty.
				if(isSwitchTab){
					//刷新
					requestRank(getActivity(),MelroRioSNS.rankMethod,rank_period, MelroRioSNS.rankRelation, rank_upper, false, rankDefinedType);
				}else if(!isOnStart){
					//刷新
					if(MelroRioRankFragment.tabs.selectedPosition == fragmentIndex){
						requestRank(getActivity(),MelroRioSNS.rankMethod,rank_period, MelroRioSNS.rankRelation, rank_upper, false, rankDefinedType);
					}
				}
				// Cleared so that a later resume without a preceding onStart can request again.
				isOnStart = false;
			}
			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the selected tab records a pause.
		if(MelroRioRankFragment.tabs.selectedPosition == fragmentIndex){
			isSwitchTab = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the selected tab records a start, so onResume's checks concern that tab.
		if(MelroRioRankFragment.tabs.selectedPosition == fragmentIndex){
			isSwitchTab = false;
			isOnStart = true;
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * titleInfo is false at every call here. The method returns early from the cache when it can;
	 * otherwise it builds the post body and queues the task.
	 */
	private void requestRank(Context context,String method,String period,String relation, boolean upper, boolean titleInfo, String rankDefinedName){
		// The cache is used only when this is not a pull-down refresh and the current day's cache
		// is non-empty. An empty cache, meaning nothing fetched yet or a last reply with no rows,
		// falls through to a network request.
		if (!isRefresh) {
			 if (requestRankType.equals(REQUEST_RANK_TODAY)) {
		    	 if(rankListToday.size() > 0) {
		    		 if (rankList.size()>0) {
				    	 rankList.clear();
				     }
		    		 rank_no_content_tv.setVisibility(View.GONE);
		    		 aries_rank_me_tv.setText(today_me_rank_tipStr);
		    		 mListView.setVisibility(View.VISIBLE);
				     rankList.addAll(rankListToday);
				     mAdapter.notifyDataSetChanged();
				     // Clears both flags and ends any pull state, as a network reply would in
				     // mHandler.
				     isLoading = false;
		    		 isRefresh = false;
		    		 mListView.onRefreshComplete();
		    		 return;
		    	 }			    	
		     } else if (requestRankType.equals(REQUEST_RANK_YESTERDAY)) {
		    	 if(rankListYesterday.size() > 0) {
		    		 if (rankList.size()>0) {
				    	 rankList.clear();
				     }
		    		 rank_no_content_tv.setVisibility(View.GONE);
		    		 aries_rank_me_tv.setText(yesterday_me_rank_tipStr);
		    		 mListView.setVisibility(View.VISIBLE);
				     rankList.addAll(rankListYesterday);
				     mAdapter.notifyDataSetChanged();
				     isLoading = false;
		    		 isRefresh = false;
		    		 mListView.onRefreshComplete();
		    		 return;
		    	 }		    	 
		     }			 
		}
		
		String postData;
		// Both body forms carry the same fields, with lastInfo, detail and o_type fixed.
		// MelroRioHttpParams.isXmlData picks the XML or the JSON form.
		if (MelroRioHttpParams.isXmlData) {
			postData = "<args>"
					+ MelroRioHttpParams.getRequestPostHead(context,
							MelroRioUserMess.username,
							MelroRioHttpParams.isXmlData)
					+ "<uid>"
					+ MelroRioUserMess.uid
					+ "</uid>"
					+ "<method>"
					+ method
					+ "</method>" // 排行方法
					+ "<period>"
					+ period
					+ "</period>"
					+ "<relation>"
					+ relation
					+ "</relation>"
					+ "<upper>"
					+ upper
					+ "</upper>"
					+ "<titleInfo>"
					+ titleInfo
					+ "</titleInfo>"
					+ "<rankDefinedName>"
					+ rankDefinedName
					+ "</rankDefinedName>" // 分类别排行榜
					+ "<lastInfo>false</lastInfo>"
					+ "<detail>1</detail>"
					+ "<o_type>json</o_type>" + "</args>";
		} else {
			// Only the final field passes true as the last flag to getJsonStrFormat.
			postData = MelroRioHttpParams.getRequestPostHead(
					context, MelroRioUserMess.username,
					MelroRioHttpParams.isXmlData)
					+ MelroRioHttpParams.getJsonStrFormat("uid",MelroRioUserMess.uid, false, false)
					+ MelroRioHttpParams.getJsonStrFormat("method", method,false, false)
					+ MelroRioHttpParams.getJsonStrFormat("period",period, false, false)
					+ MelroRioHttpParams.getJsonStrFormat("relation",relation, false, false)
					+ MelroRioHttpParams.getJsonStrFormat("upper", upper + "",false, false)
					+ MelroRioHttpParams.getJsonStrFormat("titleInfo",titleInfo + "", false, false)
					+ MelroRioHttpParams.getJsonStrFormat("rankDefinedName",rankDefinedName, false, false)
					+ MelroRioHttpParams.getJsonStrFormat("lastInfo", "false",false, false)
					+ MelroRioHttpParams.getJsonStrFormat("detail", "1",false, false)
					+ MelroRioHttpParams.getJsonStrFormat("o_type", "json",false, true);
		}	
		 // The URL is the one downloadTaskUpdate checks for, so the reply goes to parsing.
		 boolean bol = DownloadTaskManager.getInstance(context).addDownloadTask(MelroRioHttpParams.COMMON_URL + "rankService", postData, rankDefinedName,this, true);
		 // If the task is not accepted, no flag or view changes, and the toggle stays usable.
		 if (bol) {
			isLoading = true;
			// The shared loading bar in MelroRioRankFragment is shown only for requests that are
			// not pull-down refreshes.
			if (!isRefresh) {
				rank_no_content_tv.setVisibility(View.GONE);
				MelroRioRankFragment.aries_rank_title_loading_layout.setBackgroundColor(Color.TRANSPARENT);
				MelroRioRankFragment.aries_rank_title_loading_layout.setVisibility(View.VISIBLE);
			}
		 }
	}

	/**
	 * Shows the rows of the list it is given, which is rankList.
	 */
	class ListAdapter extends BaseAdapter {
		
		private ArrayList<MelroRioRankBean> ranklList;
		
		/**
		 * One holder field shared by all rows; it is reassigned on each getView call.
		 */
		protected ViewHolder holder = null ;
		
		public ListAdapter(ArrayList<MelroRioRankBean> ranklList){
			this.ranklList = ranklList;
		}
		
		@Override
		public int getCount() {
			return ranklList.size();
		}

		@Override
		public Object getItem(int position) {
			return ranklList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			

			View view = convertView;
			
			// A recycled row carries its holder in its tag; only a new row is inflated and has its
			// views looked up.
			if ( view == null )
	        {
	            view  = LayoutInflater.from(mContext).inflate(MYResource.getIdByName(mContext, "layout", "ariessdk_rank_list_item"), null);
	            holder = new ViewHolder();
	            
	            // 获取对应的item
	            holder.user_rank_pos_tv = (TextView)view.findViewById(MYResource.getIdByName(mContext, "id", "user_rank_pos_tv"));
	            holder.user_rank_pos_img = (ImageView)view.findViewById(MYResource.getIdByName(mContext, "id", "user_rank_pos_img"));
	            holder.user_rank_icon_img = (CircularImage)view.findViewById(MYResource.getIdByName(mContext, "id", "user_rank_icon_img"));
	            holder.userRankNick = (TextView)view.findViewById(MYResource.getIdByName(mContext, "id", "user_rank_nickname"));
	            holder.userRankId = (TextView)view.findViewById(MYResource.getIdByName(mContext, "id", "user_rank_id"));	  
	            holder.userRankScore = (TextView)view.findViewById(MYResource.getIdByName(mContext, "id", "user_rank_score"));
	            holder.rank_layout = (LinearLayout) view.findViewById(MYResource.getIdByName(mContext, "id", "rank_layout"));
	            
	            view.setTag(holder);
	        }
	        else
	        {
	        	holder = (ViewHolder)view.getTag();
	        }
			
			MelroRioRankBean bean = ranklList.get(position);
			
			// The layout named rank_layout is shown only on the first row.
			if(position == 0){
				holder.rank_layout.setVisibility(View.VISIBLE);
			}else{
				holder.rank_layout.setVisibility(View.GONE);
			}
			
			// The top three rows get medal images and the rest get a number, so position 3 shows
			// "4". Each branch sets both views, because rows are recycled.
			if(position == 0){
				holder.user_rank_pos_img.setVisibility(View.VISIBLE);
				holder.user_rank_pos_img.setImageResource(MYResource.getIdByName(mContext, "drawable", "ariessdk_rank_1"));
				holder.user_rank_pos_tv.setVisibility(View.GONE);
			}else if(position == 1){
				holder.user_rank_pos_img.setVisibility(View.VISIBLE);
				holder.user_rank_pos_img.setImageResource(MYResource.getIdByName(mContext, "drawable", "ariessdk_rank_2"));
				holder.user_rank_pos_tv.setVisibility(View.GONE);
			}else if(position == 2){				
				holder.user_rank_pos_img.setVisibility(View.VISIBLE);
				holder.user_rank_pos_img.setImageResource(MYResource.getIdByName(mContext, "drawable", "ariessdk_rank_3"));
				holder.user_rank_pos_tv.setVisibility(View.GONE);
			}else{
				holder.user_rank_pos_img.setVisibility(View.GONE);
				holder.user_rank_pos_tv.setVisibility(View.VISIBLE);
				holder.user_rank_pos_tv.setText((position+1)+"");
			}
			
			// The colour is set in both branches so a recycled row does not keep red text.
			if(bean.isUserRankRed()){
				holder.userRankNick.setTextColor(Color.parseColor("#ffff0000"));
				holder.userRankNick.setText(bean.getUserRankNick());
			}else{
				holder.userRankNick.setTextColor(Color.parseColor("#ff000000"));
				holder.userRankNick.setText(bean.getUserRankNick());
			}			
			holder.userRankId.setText(bean.getUserRankId());	
			
			// The score is passed through LogUtils.SwitchDigit before it is shown.
			String score = LogUtils.SwitchDigit(mContext, bean.getUserRankScore());			
			holder.userRankScore.setText(score);
			
			// A null or blank URL gets the default head drawable, which also replaces an image
			// left on a recycled row.
			if (bean.getUserRankHead() != null && !bean.getUserRankHead().trim().equals("")) {
				// This cast requires the host activity to be MelroRioCommunityAct, which
				// provides the display options.
				ImageLoader.getInstance().displayImage(bean.getUserRankHead(), holder.user_rank_icon_img, ((MelroRioCommunityAct)getActivity()).options);
			} else {
				holder.user_rank_icon_img.setImageResource(MYResource.getIdByName(
						getActivity(), "drawable", "ariessdk_default_user_head"));
			}
			
			return view;
		}
		
		class ViewHolder {

			private TextView user_rank_pos_tv; // 排名位置

			private ImageView user_rank_pos_img; // 排名位置的图标

			private CircularImage user_rank_icon_img; // 头像

			private TextView userRankNick; // 用户昵称

			private TextView userRankId; // 用户id
			
			private TextView userRankScore; //用户分数
			
			private LinearLayout rank_layout;
		}
	}
	
	
	@Override
	public void downloadImageUpdate(String filePath, int state, Object obj) {
		
	}
	/**** 下载结果返回 **********/

	@Override
	public void downloadTaskUpdate(String Url, String taskResult, int state) {	
		LogUtils.logE("downloadTaskUpdate - Url", Url);
		LogUtils.logE("downloadTaskUpdate - taskResult", taskResult);
		LogUtils.logE("downloadTaskUpdate - state", state+"");
		
		// isLoading is cleared here in the callback and again in mHandler.
		isLoading = false;

		// The result travels in the Message, because the handler reads it later.
		Message message = new Message();
		message.obj = taskResult;
		// Replies from the rankService URL get what 1 and are parsed; any other URL gets what 2,
		// which only resets the loading state. state is only logged.
		if(Url.equals(MelroRioHttpParams.COMMON_URL + "rankService")) {// parse rankList
			message.what = 1;		
		} else {
			message.what = 2;
		}
		
		mHandler.sendMessage(message);
		
	}
	
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Keeps the last reply text in the field before branching.
            taskResult = (String) msg.obj;
            switch (msg.what) {
            case 1:
            	
            	// The flags are reset before parsing, so the toggle and pull-down work again
            	// whatever the outcome.
            	isLoading = false;
	     		isRefresh = false;
	     		mListView.onRefreshComplete();
	     		// Reset so that a "0" left from an earlier reply cannot mark this one as a
	     		// success.
	     		hret = "1";
					
	     		MelroRioRankFragment.aries_rank_title_loading_layout.setVisibility(View.GONE);
            	
            	parseRankListData(taskResult);
            	
            	// Success with rows shows the list and the current day's tip; success with no rows
            	// shows timeMsg in the no-content view. Failure changes the screen only when
            	// detail is empty, as after a null reply. After a JSON error, detail keeps its
            	// earlier value, so the previous list stays shown.
            	if (hret.trim().equals("0")) {
					 if(rankList != null && rankList.size() > 0) {
						 rank_no_content_tv.setVisibility(View.GONE);
						 if (requestRankType.equals(REQUEST_RANK_TODAY)) {
							aries_rank_me_tv.setText(today_me_rank_tipStr);
						 } else if (requestRankType.equals(REQUEST_RANK_YESTERDAY)) {
							aries_rank_me_tv.setText(yesterday_me_rank_tipStr);
						 }
						 mListView.setVisibility(View.VISIBLE);
					 } else {
						 rank_no_content_tv.setVisibility(View.VISIBLE);
						 rank_no_content_tv.setText(timeMsg);
						 aries_rank_me_tv.setText("");
						 mListView.setVisibility(View.GONE);
					 }				
				 } else {
					if (detail == null || detail.equals("")) {
						rank_no_content_tv.setVisibility(View.VISIBLE);
						aries_rank_me_tv.setText("");
						mListView.setVisibility(View.GONE);
					}			 
				 }
            	
                break;
            case 2:
            	MelroRioRankFragment.aries_rank_title_loading_layout.setVisibility(View.GONE);
            	isLoading = false;
	     		isRefresh = false;
	     		mListView.onRefreshComplete();
                break;                
            // Only hides the shared loading bar.
            case 3:
            	MelroRioRankFragment.aries_rank_title_loading_layout.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
	};
	
	
	/**
	 * 解析排行榜数据方法
	 */
	private void parseRankListData(String taskResult) {
		// The reply is a JSON array of name/value objects, for example
		// [{"name":"hret","value":"0"},{"name":"list","value":"[...]"}]. Names other than the five
		// handled are ignored.
		try {
			if (taskResult != null) {
				
				JSONArray json_array = new JSONArray(taskResult);
				
				if (json_array != null) {
					String name;
					 ArrayList<MelroRioRankBean> rankList_tmp = new ArrayList<MelroRioRankBean>();					
					 for (int i = 0; i < json_array.length(); i++) {	//返回的result键值对的遍历解析					
							
						  // optString returns "" for a missing key, so trim is called on a
						  // non-null string.
						  name = json_array.getJSONObject(i).optString("name");
							
						 if (name.trim().equals("detail")) {
							 detail = json_array.getJSONObject(i).optString("value");
						 } else if (name.trim().equals("hret")) {
							 hret = json_array.getJSONObject(i).optString("value");
						 } else if (name.trim().equals("timeMsg")) {
							 timeMsg = json_array.getJSONObject(i).optString("value");
						 } else if (name.trim().equals("rankScores")) {
							 // The tip is stored for the day selected when the reply is parsed.
							 if (requestRankType.equals(REQUEST_RANK_TODAY)) {
								 today_me_rank_tipStr = json_array.getJSONObject(i).optString("value");
							 } else if (requestRankType.equals(REQUEST_RANK_YESTERDAY)) {
								 yesterday_me_rank_tipStr = json_array.getJSONObject(i).optString("value");
							 }
						 } else if (name.trim().equals("list")) {
							// The value of "list" is itself a string holding a JSON array, so it
							// is parsed a second time.
							String rankStr = json_array.getJSONObject(i).optString("value");
							JSONArray rank_array = new JSONArray(rankStr);
							if (rank_array != null) {
								for (int j = 0; j < rank_array.length(); j++) {
									MelroRioRankBean bean = new MelroRioRankBean();
									
									String nickname = rank_array.getJSONObject(j).optString("nickname");
									 // A name starting with "<red>" has five characters dropped
									 // from each end and is marked red.
									 if(nickname.startsWith("<red>")){										
										 nickname = nickname.substring(5, nickname.length()-5);										
										 // Kept on each entry, so getView colours only these names.
										 isRed = true;
									 }else{										 
										 isRed = false;
									 }
									 String uid = rank_array.getJSONObject(j).optString("uid");
									 String score = rank_array.getJSONObject(j).optString("score");										
									 String head_url = rank_array.getJSONObject(j).optString("head");
									 
									 bean.setUserRankId(uid);
									 bean.setUserRankNick(nickname);
									 bean.setUserRankScore(score);
									 bean.setUserRankHead(head_url);									 
									 bean.setUserRankRed(isRed);
									 rankList_tmp.add(bean);
								}								
								
								// The current day's cache is replaced only when the reply has a
								// "list" entry.
								if (requestRankType.equals(REQUEST_RANK_TODAY)) {
									 if (rankListToday.size()>0) {
										 rankListToday.clear();
									 }
								     rankListToday.addAll(rankList_tmp);
							     } else if (requestRankType.equals(REQUEST_RANK_YESTERDAY)) {
							    	 if (rankListYesterday.size() > 0) {
							    		 rankListYesterday.clear();
							    	 }
							    	 rankListYesterday.addAll(rankList_tmp);
							     }
							}					 
						 }						 
					 }
					 
					 // rankList is refilled even when there is no "list" entry; it then ends empty
					 // and mHandler shows the no-content view, while the cache keeps its old rows.
					 if (rankList.size()>0) {
				    	 rankList.clear();
				     }
				     rankList.addAll(rankList_tmp);
				     mAdapter.notifyDataSetChanged();				 						
				}				
			} else {
				// A null reply sets hret to "1" and detail to empty, so mHandler shows the
				// no-content view.
				hret = "1";
				detail = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// An error stops parsing before rankList is refilled, so the shown list keeps its
			// previous rows.
			hret = "1";
		}		
	}

	

}
