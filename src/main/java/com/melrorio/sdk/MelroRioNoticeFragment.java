/*
 * Shows a list of notice images fetched from the server, one tappable image per row, while the
 * community activity's shown page is the notice page. requestNoticeData posts a request to the
 * download manager, with an XML or JSON body chosen by a flag, and registers this fragment as the
 * observer. downloadTaskUpdate forwards the result through mHandler, which parses it into
 * noticeList and switches the loading and empty-state views. The adapter holds the same list
 * object, so parsing refills that list in place. Lifecycle flags decide when coming back to the
 * page fetches again, and every fetch needs a non-empty user uid.
 */
package com.melrorio.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrorio.http.DownloadObserver;
import com.melrorio.http.DownloadTaskManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ParserError")
public class MelroRioNoticeFragment extends Fragment implements View.OnClickListener,DownloadObserver
{
	/**
	 * Application context, set in onCreateView and later used to inflate list rows and to call the
	 * currency service on a click.
	 */
	private Context mContext;
	
	// 刷新控制布尔值
	private boolean isRefresh = false;	
	
	private PullToRefreshListView mListView;
	private ListAdapter mAdapter;
	
	/**
	 * Shared with mAdapter by reference, so it must be cleared and refilled rather than replaced
	 * for the list view to see new data.
	 */
	private ArrayList<MelroRioNoticeBean> noticeList = new ArrayList<MelroRioNoticeBean>();
	
	/**
	 * Root view kept across onCreateView calls, so the list, adapter and loaded data survive a
	 * view rebuild.
	 */
	private View mView = null;
	
	/**
	 * True until the first onResume after the view exists; onCreateView already fetched in that
	 * case, so that resume skips fetching.
	 */
	private boolean isFirstShow = true;
	
	
	private RelativeLayout aries_notice_loading_layout;
	/**
	 * Set in onPause while the notice page is shown and cleared only in onStart, so a pause and
	 * resume without a stop makes onResume fetch again.
	 */
	private boolean isSwitchTab = false;
	/**
	 * Set in onStart while the notice page is shown, so the resume that follows a stop and start
	 * does not fetch again.
	 */
	private boolean isOnStart = false;

	
	// 公告列表的H标志
	private String hret = "1";
	// 公告列表的提示信息
	private String detail = "操作失败";
	
	
	/**
	 * The display options argument is not read; the adapter takes its image options from the
	 * hosting activity.
	 */
	public static MelroRioNoticeFragment newInstance(DisplayImageOptions op)
	{
		return new MelroRioNoticeFragment();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		
		mContext = getActivity().getApplicationContext() ;

		// The layout is inflated and wired only once; later calls reuse the cached view and its
		// adapter.
		if(mView == null){
			
			mView = inflater.inflate(MYResource.getIdByName(MelroRioNoticeFragment.this.getActivity(), "layout", "ariessdk_tab_layout_1"), container, false);
            initView();
        }
		
		 // A view can have only one parent, and Android throws if a view that still has one is
		 // added again, so the cached view is detached from its old container before being
		 // returned.
		 ViewGroup parent = (ViewGroup) mView.getParent();
         if (parent != null) {
             parent.removeView(mView);
         }
         
         // Fetches on the first creation only when the notice page is the one shown; otherwise
         // onResume handles later fetches.
         if(isFirstShow  && MelroRioCommunityAct.ShowPageIndex == MelroRioSNS.SNS_NOTICE){
        	 requestNoticeData(getActivity().getApplicationContext());
         }
		
		 return mView; 
	}
		
	private void initView()
	{
		// Every view ID and layout here is looked up by resource name at run time rather than
		// through generated R constants.
		mListView = (PullToRefreshListView) mView.findViewById(MYResource.getIdByName	( 
				MelroRioNoticeFragment.this.getActivity(), "id", "aries_main_xlistview_0"));
		
		notice_no_content_tv = (TextView)mView.findViewById(MYResource.getIdByName(MelroRioNoticeFragment.this.getActivity(), "id", "notice_no_content_tv"));
		
		aries_notice_loading_layout = (RelativeLayout)mView.findViewById(MYResource.getIdByName(MelroRioNoticeFragment.this.getActivity(), "id", "aries_notice_loading_layout"));
		
		// With the mode disabled, pull gestures do not start a refresh, so the listener below is
		// reached only if the mode is changed.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new ListAdapter(noticeList);
        mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks the request as a pull refresh so requestNoticeData does not also show the
				// full loading overlay.
				isRefresh = true;
				requestNoticeData(getActivity().getApplicationContext());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
	}
	
	@Override
	public void onClick(View v)
	{
		
	}
	
	
	
	// 假数据
	private void initNoticeBean()
	{
		// Builds ten beans whose image and link values follow index ranges: two each for 0-1, 2-3,
		// 4-5 and 6-7, then one each for 8 and 9. The new list is assigned to the field.
		ArrayList<MelroRioNoticeBean> noticelList = new ArrayList<MelroRioNoticeBean>();
		for(int i=0 ; i<10; i++)
		{
			MelroRioNoticeBean bean = new MelroRioNoticeBean();
			if(i<2)
			{
				bean.setNoticeImgUrl("http://image.baidu.com/i?tn=download&word=download&ie=utf8&fr=detail&url=http%3A%2F%2Fimg.taopic.com%2Fuploads%2Fallimg%2F110812%2F1820-110Q20K24526.jpg&thumburl=http%3A%2F%2Fimg4.imgtn.bdimg.com%2Fit%2Fu%3D1768272809%2C3221433249%26fm%3D21%26gp%3D0.jpg");
				bean.setHiperLinkUrl("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=图片&pn=0&spn=0&di=15027626130&pi=&rn=1&ie=utf-8&oe=utf-8&cl=2&lm=-1&cs=1768272809%2C3221433249&os=2449540724%2C4049068008&adpicid=0&ln=21&fr=ala&sme=0&cg=&bdtype=0&objurl=http%3A%2F%2Fimg.taopic.com%2Fuploads%2Fallimg%2F110812%2F1820-110Q20K24526.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3Bpw5rtv_z%26e3Bv54AzdH3Fp7h7AzdH3Fda88abAzdH3Fbdca9_z%26e3Bip4s");
				
			} else if(i>=2 && i<4)
			{
				bean.setNoticeImgUrl("http://image.baidu.com/i?tn=download&word=download&ie=utf8&fr=detail&url=http%3A%2F%2Fimg.redocn.com%2F201010%2F3%2F599750_1286086064SSce.jpg&thumburl=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D2902663060%2C403455892%26fm%3D21%26gp%3D0.jpg");
				bean.setHiperLinkUrl("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=图片&pn=1&spn=0&di=59217382950&pi=&rn=1&ie=utf-8&oe=utf-8&cl=2&lm=-1&cs=2902663060%2C403455892&os=598750987%2C868758321&adpicid=0&ln=21&fr=ala&sme=0&cg=&bdtype=0&objurl=http%3A%2F%2Fimg.redocn.com%2F201010%2F3%2F599750_1286086064SSce.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3B6j15vg_z%26e3Bv54AzdH3Fcll0caAzdH3Fo56hfAzdH3Frtv-899nl0_z%26e3Bip4s");
				
			} else if(i>=4 && i<6)
			{
				bean.setNoticeImgUrl("http://image.baidu.com/i?tn=download&word=download&ie=utf8&fr=detail&url=http%3A%2F%2Fimg3.redocn.com%2F20091221%2F20091217_fa2a743db1f556f82b9asJ320coGmYFf.jpg&thumburl=http%3A%2F%2Fimg5.imgtn.bdimg.com%2Fit%2Fu%3D747474479%2C3247936386%26fm%3D21%26gp%3D0.jpg");
				bean.setHiperLinkUrl("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=图片&pn=2&spn=0&di=110411315740&pi=&rn=1&ie=utf-8&oe=utf-8&cl=2&lm=-1&cs=747474479%2C3247936386&os=771951944%2C3142824463&adpicid=0&ln=21&fr=ala&sme=0&cg=&bdtype=0&objurl=http%3A%2F%2Fimg3.redocn.com%2F20091221%2F20091217_fa2a743db1f556f82b9asJ320coGmYFf.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Ff7vwt_z%26e3B6j15vg_z%26e3Bv54AzdH3F15og-b0lc9_z%26e3Bip4s");
				
			}else if(i>=6 && i<8)
			{
				bean.setNoticeImgUrl("http://image.baidu.com/i?tn=download&word=download&ie=utf8&fr=detail&url=http%3A%2F%2Fa2.att.hudong.com%2F04%2F58%2F300001054794129041580438110_950.jpg&thumburl=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D834958572%2C3645145128%26fm%3D21%26gp%3D0.jpg");
				bean.setHiperLinkUrl("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=图片&pn=3&spn=0&di=34414432360&pi=&rn=1&ie=utf-8&oe=utf-8&cl=2&lm=-1&cs=834958572%2C3645145128&os=1806395050%2C2063636977&adpicid=0&ln=21&fr=ala&sme=0&cg=&bdtype=0&objurl=http%3A%2F%2Fa2.att.hudong.com%2F04%2F58%2F300001054794129041580438110_950.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fp7rtwg_z%26e3Bi715g2_z%26e3Bv54AzdH3F8lmcdAzdH3Fm_z%26e3Bip4s%3Fr61%3Dz7p7_pi74kf");
				
			}else if(i>=8 && i<9)
			{
				bean.setNoticeImgUrl("http://image.baidu.com/i?tn=download&word=download&ie=utf8&fr=detail&url=http%3A%2F%2Fpic8.nipic.com%2F20100728%2F2310993_092131041337_2.jpg&thumburl=http%3A%2F%2Fimg4.imgtn.bdimg.com%2Fit%2Fu%3D2393279031%2C2865486083%26fm%3D21%26gp%3D0.jpg");
				bean.setHiperLinkUrl("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=图片&pn=4&spn=0&di=149597474070&pi=&rn=1&ie=utf-8&oe=utf-8&cl=2&lm=-1&cs=2393279031%2C2865486083&os=3143319482%2C3444845093&adpicid=0&ln=21&fr=ala&sme=0&cg=&bdtype=0&objurl=http%3A%2F%2Fpic8.nipic.com%2F20100728%2F2310993_092131041337_2.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3Bgtrtv_z%26e3Bv54AzdH3Frf1AzdH3Fzi7wgptAzdH3F0nbcn0_z%26e3Bip4s");
				
			} else if(i>=9)
			{
				bean.setNoticeImgUrl("http://image.baidu.com/i?tn=download&word=download&ie=utf8&fr=detail&url=http%3A%2F%2Fimg.xiaba.cvimage.cn%2F4cbc56c1a57e26873c140000.jpg&thumburl=http%3A%2F%2Fimg0.imgtn.bdimg.com%2Fit%2Fu%3D1821278827%2C3122237601%26fm%3D21%26gp%3D0.jpg");
				bean.setHiperLinkUrl("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=图片&pn=7&spn=0&di=14595043540&pi=&rn=1&ie=utf-8&oe=utf-8&cl=2&lm=-1&cs=1821278827%2C3122237601&os=1331323641%2C249405565&adpicid=0&ln=21&fr=ala&sme=0&cg=&bdtype=0&objurl=http%3A%2F%2Fimg.xiaba.cvimage.cn%2F4cbc56c1a57e26873c140000.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3F15og_z%26e3Bvitgwetf7ws_z%26e3Bv54AzdH3Ffp7uuAzdH3F9vkk9lv9jd1189nmcw8undaa_z%26e3Bip4s");
				
			}
			noticelList.add(bean);
		}
		
		noticeList = noticelList;
	}
	
	
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Nothing happens until onCreateView has built the view.
		if(mView!=null)
		{
			if(isFirstShow)
			{
				isFirstShow = false;
				isOnStart = false;
			}else
			{
				// Case trace: pause and resume on the notice page refetches because onPause set
				// isSwitchTab; stop and start on the notice page does not, because onStart cleared
				// isSwitchTab and set isOnStart.
				if(isSwitchTab)
				{
					requestNoticeData(getActivity().getApplicationContext());
					
				}else
				{
					if(!isOnStart && MelroRioCommunityAct.ShowPageIndex==MelroRioSNS.SNS_NOTICE){
						requestNoticeData(getActivity().getApplicationContext());
					}
				}
				// Cleared after every later resume, so only the resume that directly follows
				// onStart is skipped.
				isOnStart = false;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(MelroRioCommunityAct.ShowPageIndex==MelroRioSNS.SNS_NOTICE)
		{
			isSwitchTab = true;
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(MelroRioCommunityAct.ShowPageIndex==MelroRioSNS.SNS_NOTICE)
		{
			isSwitchTab = false;
			isOnStart = true;
		}
	}
	
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	
	/**
	 * 请求公告列表数据
	 * @param context
	 */
	private void requestNoticeData(Context context){
		
		// Without a logged-in uid, no request is sent and the loading overlay stays hidden.
		if(MelroRioUserMess.uid != null && !MelroRioUserMess.uid.equals("")){
			
		String postData;

		// Both branches send uid, detail "1" and o_type "json" after the common request head; only
		// the encoding differs.
		if (MelroRioHttpParams.isXmlData) {
			postData = "<args>" + MelroRioHttpParams.getRequestPostHead(context, "", MelroRioHttpParams.isXmlData)
					+ "<uid>" + MelroRioUserMess.uid + "</uid>" + "<detail>" + "1" + "</detail>" + "<o_type>" + "json"
					+ "</o_type></args>";
		} else {
			// The final true argument to getJsonStrFormat is passed only for the last field,
			// o_type.
			postData = MelroRioHttpParams.getRequestPostHead(context, "", MelroRioHttpParams.isXmlData)
					+ MelroRioHttpParams.getJsonStrFormat("uid", MelroRioUserMess.uid,false, false)
					+ MelroRioHttpParams.getJsonStrFormat("detail", "1",false, false)
					+ MelroRioHttpParams.getJsonStrFormat("o_type", "json",false, true);
		}
			
		// The task is keyed by this URL, and downloadTaskUpdate compares against the same string
		// to route the result to handler case 1.
		boolean bol = DownloadTaskManager.getInstance(context).addDownloadTask(MelroRioHttpParams.COMMON_URL + "systemActivityService", postData, this, true);
		
		// The overlay appears only when the manager accepted the task and this is not a pull
		// refresh; handler cases 1 and 2 hide it again.
		if(bol && !isRefresh){
			aries_notice_loading_layout.setVisibility(View.VISIBLE);
		}
		
		}else{
			LogUtils.log("用户的UID", "为空");
		}
	}
	
	
	private TextView notice_no_content_tv;
	
	@SuppressWarnings("static-access")
	@Override
	public void downloadImageUpdate(String filePath, int state, Object obj) {
		
	}

	
	
	/**
	 * Holds the raw response of the most recent message the handler received.
	 */
	private String taskResult = "";
	
	/**
	 * Called by the download manager; the result travels in the message posted to mHandler, so
	 * views are touched on the handler's thread. what=1 means the notice list URL, 2
	 * any other URL.
	 */
	@Override
	public void downloadTaskUpdate(String Url, String taskResult, int state) {
		
		LogUtils.logE("downloadTaskUpdate - Url", Url);
		LogUtils.logE("downloadTaskUpdate - taskResult", taskResult);
		LogUtils.logE("downloadTaskUpdate - state", state+"");
		
		// Only the result text and a routing code travel in the message; the state value is logged
		// and then dropped.
		Message message = new Message();
		message.obj = taskResult;
		
		if(Url.equals(MelroRioHttpParams.COMMON_URL + "systemActivityService")){
			message.what = 1;
		}else{
			message.what = 2;
		}
		
		
		mHandler.sendMessage(message);
	}
	
	
	
	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, so
	 * handleMessage runs there even when the download manager calls back from another thread.
	 */
	private Handler mHandler = new Handler(){
		
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg)
		{
			taskResult = (String) msg.obj;
			switch (msg.what) {
			case 1:
				LogUtils.log("Notice 更新UI", "更新UI");
				// Ends any pull refresh and resets the flag, so the next non-pull request shows
				// the loading overlay again.
				isRefresh = false;
				mListView.onRefreshComplete();
				
				// 解析数据
				hret = "1";
				aries_notice_loading_layout.setVisibility(View.GONE);
				
				parseNoticeListData(taskResult);
				
				// Rows are shown only when hret is "0" and the list is non-empty; for example,
				// hret "0" with an empty "list" array still shows the no-content text.
				if(hret.trim().equals("0")){
					if(noticeList != null && noticeList.size() >0){
						mAdapter.notifyDataSetChanged();
						notice_no_content_tv.setVisibility(View.GONE);
					}else{
						notice_no_content_tv.setVisibility(View.VISIBLE);
					}	
				}else{
					notice_no_content_tv.setVisibility(View.VISIBLE);
				}
				
				
				break;
				
			case 2:
				// For any other URL the result text is ignored; the handler only hides the loading
				// overlay and ends the refresh.
				aries_notice_loading_layout.setVisibility(View.GONE);
				isRefresh = false;
				mListView.onRefreshComplete();
				break;
			}
		}	
	};
	
	
	
	/**
	 * 解析公告列表数据
	 */
	private void parseNoticeListData(String taskResult)
	{
		System.out.println("公告列表-------" + taskResult);
		// Expects a JSON array of {name, value} objects: "detail" and "hret" set the fields,
		// "list" holds a further JSON array encoded as a string, and any other name is skipped.
		try{
			if(taskResult != null)
			{
				JSONArray json_array = new JSONArray(taskResult);
				if(json_array != null)
				{
					// Rows are collected in a separate list first, so an exception midway leaves
					// the shown list unchanged.
					ArrayList<MelroRioNoticeBean> noticeList_tmp = new ArrayList<MelroRioNoticeBean>();
					for(int i=0; i<json_array.length(); i++)
					{
						String name = json_array.getJSONObject(i).optString("name");
						
						if(name.trim().equals("detail"))
						{
							detail = json_array.getJSONObject(i).optString("value");
							continue;
						}else if(name.trim().equals("hret"))
						{
							hret = json_array.getJSONObject(i).optString("value");
							continue;
						}else if(name.trim().equals("list")){
							String noticeStr = json_array.getJSONObject(i).optString("value");
							JSONArray notice_array = new JSONArray(noticeStr);
							if(notice_array != null)
							{
								for(int j=0; j<notice_array.length(); j++){
									
									MelroRioNoticeBean bean = new MelroRioNoticeBean();
									String noticeIconUrl = notice_array.getJSONObject(j).optString("image");
									String noticeType = notice_array.getJSONObject(j).optString("item");
									// The id is trimmed and prefixed: an id of " 42 " becomes
									// "activity-42", which the click handler later passes on.
									String noticeId = notice_array.getJSONObject(j).optString("id").trim();
									
									bean.setNoticeImgUrl(noticeIconUrl);
									bean.setNoticeType(noticeType);
									bean.setNoticeID("activity-" + noticeId);
									noticeList_tmp.add(bean);
								}
							}
						}
					}
					
					// The old rows are replaced only after the whole response has parsed; an empty
					// "list", or none at all, leaves the list empty.
					if(noticeList.size()>0)
					{
						noticeList.clear();
					}
					
					if(noticeList_tmp.size()>0)
					{
						noticeList.addAll(noticeList_tmp);
					}
					mAdapter.notifyDataSetChanged();
				}
			}else
			{
				hret = "1";
				detail = "";
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			hret = "1";
		}
	}
	
	
	/**
	 * Inner adapter that reads the fragment's shared notice list; it needs the hosting activity to
	 * be MelroRioCommunityAct for its image options.
	 */
	class ListAdapter extends BaseAdapter{

		private ArrayList<MelroRioNoticeBean> noticeList;
		
		public ListAdapter( ArrayList<MelroRioNoticeBean> noticeList)
		{
			this.noticeList = noticeList;
		}
				
		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as IDs because rows carry no stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// Standard holder pattern: a new row is inflated only when there is no recycled view,
			// and the holder stored in its tag saves repeated view lookups.
			if ( view == null){
				view = LayoutInflater.from( mContext).inflate(MYResource.getIdByName(MelroRioNoticeFragment.this.getActivity(), "layout", "ariessdk_list_item_1"), null);
				
				holder = new ViewHolder();
				holder.notice_ad_img = (ImageView)view.findViewById(MYResource.getIdByName(MelroRioNoticeFragment.this.getActivity(), "id", "notice_ad_img"));
				view.setTag( holder);
			} else
			{
				holder = (ViewHolder) view.getTag();
			}
			
			final MelroRioNoticeBean bean = noticeList.get(position);
			
			String imgUrl = bean.getNoticeImgUrl();
			if(imgUrl.contains("https")){
				imgUrl = imgUrl.replace("https", "http");
			}
			ImageLoader.getInstance().displayImage(imgUrl, holder.notice_ad_img, ((MelroRioCommunityAct)getActivity()).options);
			holder.notice_ad_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The click does nothing unless the static notice listener is set.
					if(MelroRioSNS.melroRioNotice != null)
					{
						MelroRioSNS.melroRioNotice.getSelectNoticeType(bean.getNoticeType(), bean.getNoticeID());
						
						// Reports the notice ID with a count of 1 to the currency service before
						// any navigation.
						MelroRioUpdateCurrency.getInstance(mContext).keyService(mContext, bean.getNoticeID(), 1L);
						
						System.out.println("type-------------" + bean.getNoticeType());
						System.out.println("ID-------------" + bean.getNoticeID());
						
						
						// The item type doubles as a link: any value starting with "http", https
						// included, is opened with a VIEW intent.
						if(bean.getNoticeType().startsWith("http"))
						{
							Uri content_url = Uri.parse(bean.getNoticeType());
							Intent intent = new Intent("android.intent.action.VIEW", content_url);
							startActivity(intent);
						}
						
						// The community activity is finished after every handled click, whether or
						// not a link was opened.
						MelroRioCommunityAct.instance.finish();
					}
				}
			});
			return view;
		}
		
		
		class ViewHolder{
			ImageView notice_ad_img;
		}
	}

	
}
