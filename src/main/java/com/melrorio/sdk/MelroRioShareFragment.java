/*
 * A support-library fragment that shows a header of social share buttons above a pull-to-refresh
 * list of recommended apps. The first onCreateView inflates the layout, and initView shows the
 * buttons that match MelroRioSNS.shareType and sets up one Umeng share controller with content for
 * WeChat, WeChat Moments, Twitter and Google+. A button click hands its platform to directShare.
 * Recommendations are posted to systemRecommendService through DownloadTaskManager, and the reply
 * comes back in downloadTaskUpdate. It is passed to mHandler and parsed into recommendList, which
 * ListAdapter shares by reference. The flags isFirstShow, isOnStart and isSwitchTab, set across
 * the lifecycle callbacks, decide when onResume fetches again.
 */
package com.melrorio.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrorio.http.DownloadObserver;
import com.melrorio.http.DownloadTaskManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.GooglePlusShareContent;
import com.umeng.socialize.media.TwitterShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the click listener for the share buttons and as the DownloadObserver that receives the
 * recommendation reply.
 */
@SuppressLint("ParserError")
public class MelroRioShareFragment extends Fragment implements View.OnClickListener,DownloadObserver,AdapterView.OnItemClickListener
{
	/**
	 * Cached across onCreateView calls, so the layout is inflated and wired only once and the list
	 * keeps its content when the view is recreated.
	 */
	private View mView;
	/**
	 * The application context, used for resource lookups, inflation and toasts. It is set on each
	 * onCreateView before initView runs.
	 */
	private Context mContext;
	private PullToRefreshListView mListView;
	private ListAdapter mAdapter;
	private UMSocialService mController;
	/**
	 * True while a pull refresh is in progress. requestRecomData then skips the loading overlay,
	 * and both handler branches reset it.
	 */
	private boolean isRefresh = false;
	private LinearLayout share_list_head_layout;
	private ImageView aries_share_weixin,aries_share_circle,aries_share_sina;
	private ImageView aries_share_facebook,aries_share_twitter,aries_share_google;
	private RelativeLayout aries_share_loading_layout;
	/**
	 * The same instance is given to ListAdapter. parseRecomListData clears and refills it in
	 * place, so the adapter sees each new list.
	 */
	private ArrayList<MelroRioRecomBean> recommendList = new ArrayList<MelroRioRecomBean>();
	
	/**
	 * Package-private factory that returns a fragment with default state.
	 */
	static MelroRioShareFragment newInstance(DisplayImageOptions mDisplayImageOptions)
	{
		return new MelroRioShareFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = getActivity().getApplicationContext();
		// Inflates only on the first call. Later calls reuse the cached view with its listeners
		// and list data.
		if (mView == null)		
		{
			mView = inflater.inflate(MYResource.getIdByName(mContext, "layout", "ariessdk_tab_layout_3"),container, false);
			initView();
		}		
		// Android throws if a view that still has a parent is attached again, so the cached view
		// is detached from its previous container before it is returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		
		if (parent != null) 
		{
			parent.removeView(mView);
		}
		// The tab is visible when ShowPageIndex is SNS_SHARE with a ranking tab, or 2 without one;
		// this is the same test used in onResume, onPause and onStart. The strings are compared by
		// reference, so the test only matches when rankRelation holds the RANK_RELATION_NORANK instance.
		if(isFirstShow&&(((MelroRioSNS.rankRelation!=MelroRioSNS.RANK_RELATION_NORANK)&&(MelroRioCommunityAct.ShowPageIndex==MelroRioSNS.SNS_SHARE))||((MelroRioSNS.rankRelation==MelroRioSNS.RANK_RELATION_NORANK)&&(MelroRioCommunityAct.ShowPageIndex==2))))
		{
			// Only the first display fetches here. Later displays are handled by onResume.
			requestRecomData(getActivity());
		}
		return mView;
	}
	
	private void initView()
	{		
		// Every view and layout id is looked up by its resource name through MYResource, so the
		// layouts must define exactly these names.
		mListView = (PullToRefreshListView) mView.findViewById(MYResource.getIdByName(mContext, "id", "aries_share_xlistview"));
		aries_share_loading_layout = (RelativeLayout)mView.findViewById(MYResource.getIdByName(mContext, "id", "aries_share_loading_layout"));
		// With the mode DISABLED the list responds to no pull gesture, so the refresh listener
		// below stays idle unless the mode is changed.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		// Inflated with a null root and then added as a list header, so the share buttons scroll
		// with the recommendations.
		share_list_head_layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(MYResource.getIdByName(mContext, "layout", "ariessdk_share_head"), null);
		aries_share_weixin = (ImageView)share_list_head_layout.findViewById(MYResource.getIdByName(getActivity(), "id", "aries_share_weixin"));
		aries_share_circle = (ImageView)share_list_head_layout.findViewById(MYResource.getIdByName(getActivity(), "id", "aries_share_circle"));
		aries_share_sina   = (ImageView)share_list_head_layout.findViewById(MYResource.getIdByName(getActivity(), "id", "aries_share_sina"));
		aries_share_facebook   = (ImageView)share_list_head_layout.findViewById(MYResource.getIdByName(getActivity(), "id", "aries_share_facebook"));
		aries_share_twitter   = (ImageView)share_list_head_layout.findViewById(MYResource.getIdByName(getActivity(), "id", "aries_share_twitter"));
		aries_share_google   = (ImageView)share_list_head_layout.findViewById(MYResource.getIdByName(getActivity(), "id", "aries_share_google"));
		
		// SHARE_CHINA shows the WeChat buttons, SHARE_OVERSEAS shows Facebook, Twitter and Google+,
		// and SHARE_GLOBAL shows both groups. Any other value leaves the layout defaults and attaches
		// no click listeners.
		if(MelroRioSNS.shareType==MelroRioSNS.SHARE_CHINA)
		{
			setShareChina();
		}
		else if(MelroRioSNS.shareType==MelroRioSNS.SHARE_OVERSEAS)
		{
			// Adds a 15 dip left margin, converted to pixels, to the Facebook button, which is the
			// first visible button in the overseas layout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)aries_share_facebook.getLayoutParams();
			lp.setMargins(LogUtils.getPxFromDip(getActivity(),15), 0, 0, 0);
			aries_share_facebook.setLayoutParams(lp);
			setShareOverSeas();
		}
		else if(MelroRioSNS.shareType==MelroRioSNS.SHARE_GLOBAL)
		{
			setShareGlobal();
		}		
		// On older Android versions a ListView accepts header views only before setAdapter, so
		// this call must stay ahead of the adapter assignment.
		mListView.addHeaderView(share_list_head_layout,null,true);
		mAdapter = new ListAdapter(recommendList);
		mListView.setAdapter(mAdapter);
		// Both pull directions run the same full request with isRefresh set. The handler later
		// clears the flag and calls onRefreshComplete.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
	    {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isRefresh = true;
				requestRecomData(getActivity());	
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isRefresh = true;
				requestRecomData(getActivity());	
			}
		});
		
		// initUmengShare creates mController, so it must run first. The three calls after it all
		// pass content to that controller and would throw on a null one.
		initUmengShare();
		initWeixin();
	    addTwitter();
	    addGooglePlus();
	}
	
	/**
	 * Shows only the WeChat friend and Moments buttons.
	 */
	private void setShareChina()
	{
		aries_share_weixin.setVisibility(View.VISIBLE);
		aries_share_circle.setVisibility(View.VISIBLE);
		aries_share_sina.setVisibility(View.GONE);
		aries_share_facebook.setVisibility(View.GONE);
		aries_share_twitter.setVisibility(View.GONE);
		aries_share_google.setVisibility(View.GONE);
		aries_share_weixin.setOnClickListener(this);
		aries_share_circle.setOnClickListener(this);
		aries_share_sina.setOnClickListener(this);
	}
	/**
	 * Shows only the Facebook, Twitter and Google+ buttons, and only those three get the click
	 * listener.
	 */
	private void setShareOverSeas()
	{
		aries_share_weixin.setVisibility(View.GONE);
		aries_share_circle.setVisibility(View.GONE);
		aries_share_sina.setVisibility(View.GONE);
		aries_share_facebook.setVisibility(View.VISIBLE);
		aries_share_twitter.setVisibility(View.VISIBLE);
		aries_share_google.setVisibility(View.VISIBLE);
		aries_share_facebook.setOnClickListener(this);
		aries_share_twitter.setOnClickListener(this);
		aries_share_google.setOnClickListener(this);
	}
	/**
	 * Shows the WeChat pair and the three overseas buttons together and attaches the listener to
	 * all six.
	 */
	private void setShareGlobal()
	{
		aries_share_weixin.setVisibility(View.VISIBLE);
		aries_share_circle.setVisibility(View.VISIBLE);
		aries_share_sina.setVisibility(View.GONE);
		aries_share_facebook.setVisibility(View.VISIBLE);
		aries_share_twitter.setVisibility(View.VISIBLE);
		aries_share_google.setVisibility(View.VISIBLE);
		aries_share_weixin.setOnClickListener(this);
		aries_share_circle.setOnClickListener(this);
		aries_share_sina.setOnClickListener(this);
		aries_share_facebook.setOnClickListener(this);
		aries_share_twitter.setOnClickListener(this);
		aries_share_google.setOnClickListener(this);
	}
	
	//UM Share SDK
	private void initUmengShare()
	{
		// Turns off the Umeng SDK's internal logging.
		com.umeng.socialize.utils.Log.LOG = false;
	    // A host-supplied target URL replaces the default. The same override is repeated in
	    // initWeixin, addTwitter and addGooglePlus, so each of them sees the same value whichever
	    // runs first.
	    if(MelroRioUserMess.user_share_target_url!=null)
	    {
	    	share_target_url = MelroRioUserMess.user_share_target_url;
	    }
	    // Gets the controller under the "com.umeng.share" descriptor. The same descriptor is used
	    // when Twitter and Google+ are registered.
	    mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	    mController.setShareContent(MelroRioUserMess.user_share_content_str);	   
	    // Sets the default text and media that platforms without their own content object fall
	    // back on.
	    UMImage urlImage = new UMImage(getActivity(),share_target_url);
	    mController.setShareMedia(urlImage);
	}
		
	/**
	 * Stays null unless the host supplies a share image URL. Otherwise the platform contents use
	 * the bundled default drawable.
	 */
	private String share_image_url = null;
	/**
	 * The default link, used until MelroRioUserMess.user_share_target_url is non-null.
	 */
	private String share_target_url = "http://en.gameportal.example/";	
	/**
	 * Shares straight to the given platform through the controller configured in initView. The
	 * listener only reports a failed result.
	 */
	private void onClickShare(SHARE_MEDIA platform)
	{	    
	    mController.directShare(getActivity(), platform, new SocializeListeners.SnsPostListener() 
	    {
			@Override
			public void onStart()
			{

			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity)
			{				
				// Any code other than 200 counts as failure and is shown with its code.
				if (eCode != 200)
				{
					Toast.makeText(mContext, "分享失败 ["+eCode+"]", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//WinXin Friend Share
	private void initWeixin()
	{
		// The WeChat app id and secret are read once and used for both the friend handler and the
		// Moments handler.
		String appId = LogUtils.getWXAppId(getActivity());
		String appSecret = LogUtils.getWXAppSecret(getActivity());
		UMWXHandler wxHandler = new UMWXHandler(getActivity(),appId,appSecret);
        wxHandler.addToSocialSDK();
        
        //WinXin Circle Share
        UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(),appId,appSecret);
        // A second handler flagged for Moments, so WeChat friend and Moments are registered as
        // separate targets.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        
        if(MelroRioUserMess.user_share_target_url!=null)
        {
        	share_target_url = MelroRioUserMess.user_share_target_url;
        }
        // Starts from the bundled default image and switches to the remote image only when the
        // host has set user_share_image_url.
        UMImage urlImage = new UMImage(getActivity(),MYResource.getIdByName(mContext, "drawable", "ariessdk_share_img_default"));
        if(MelroRioUserMess.user_share_image_url!=null)
        {
        	share_image_url = MelroRioUserMess.user_share_image_url;
            urlImage = new UMImage(getActivity(),share_image_url);
        }
        
        WeiXinShareContent weixinContent = new WeiXinShareContent();	    
	    weixinContent.setShareContent(MelroRioUserMess.user_share_content_str);
	    weixinContent.setTitle(MelroRioUserMess.user_share_title_str);
	    weixinContent.setTargetUrl(share_target_url);
	    weixinContent.setShareMedia(urlImage);
	    // Friend and Moments content carry the same text, title, target URL and image. Each object
	    // is passed to the same controller.
	    mController.setShareMedia(weixinContent);	    
	    
	    CircleShareContent circleMedia = new CircleShareContent();
	    circleMedia.setShareContent(MelroRioUserMess.user_share_content_str);
	    circleMedia.setTitle(MelroRioUserMess.user_share_title_str);
	    circleMedia.setShareMedia(urlImage);
	    circleMedia.setTargetUrl(share_target_url);
	    mController.setShareMedia(circleMedia);
	}
	
	private void addTwitter()
	{
		if(MelroRioUserMess.user_share_target_url!=null)
		{
			share_target_url = MelroRioUserMess.user_share_target_url;
		}
		UMImage urlImage = new UMImage(getActivity(),MYResource.getIdByName(mContext, "drawable", "ariessdk_share_img_default"));
		if(MelroRioUserMess.user_share_image_url!=null)
		{
			share_image_url = MelroRioUserMess.user_share_image_url;
            urlImage = new UMImage(getActivity(),share_image_url);
		}
		
        TwitterShareContent twitterShareContent = new TwitterShareContent();
        // Twitter content has no separate target-URL field here, so the link is joined to the text
        // with a comma. For example, content "Hi" becomes "Hi," followed by the URL.
        twitterShareContent.setShareContent(MelroRioUserMess.user_share_content_str+","+share_target_url);
        twitterShareContent.setShareMedia(urlImage);
        mController.setShareMedia(twitterShareContent);   

        // Registers Twitter as an app platform under the same "com.umeng.share" descriptor as the
        // controller.
        mController.getConfig().supportAppPlatform(mContext, SHARE_MEDIA.TWITTER,"com.umeng.share", true);
	}
	
    private void addGooglePlus()
    {
    	if(MelroRioUserMess.user_share_target_url!=null)
    	{
    		share_target_url = MelroRioUserMess.user_share_target_url;
    	}
    	UMImage urlImage = new UMImage(getActivity(),MYResource.getIdByName(mContext, "drawable", "ariessdk_share_img_default"));
    	if(MelroRioUserMess.user_share_image_url!=null)
    	{
    		share_image_url = MelroRioUserMess.user_share_image_url;
            urlImage = new UMImage(getActivity(),share_image_url);
    	}
    	
        GooglePlusShareContent googlePlusShareContent = new GooglePlusShareContent();
        googlePlusShareContent.setShareContent(MelroRioUserMess.user_share_content_str);
        googlePlusShareContent.setShareMedia(urlImage);
        mController.setShareMedia(googlePlusShareContent);        
        // Google+ gets the text and image but no target URL, and is registered under the same
        // descriptor.
        mController.getConfig().supportAppPlatform(mContext, SHARE_MEDIA.GOOGLEPLUS, "com.umeng.share", true);
    }
    
    
    //Click ShareButton
	@Override
	public void onClick(View v)
	{

		// Matches the clicked view by comparing ids, so each button must have its own id. The
		// first branch that matches wins.
		if(v.getId()==aries_share_weixin.getId())
		{
			onClickShare(SHARE_MEDIA.WEIXIN);
		}
		else if(v.getId()==aries_share_circle.getId())
		{
			onClickShare(SHARE_MEDIA.WEIXIN_CIRCLE);
		}
		else if(v.getId()==aries_share_sina.getId())
		{
			
		}
		else if(v.getId()==aries_share_facebook.getId())
		{
			onClickShare(SHARE_MEDIA.FACEBOOK);
		}
		else if(v.getId()==aries_share_twitter.getId())
		{
			onClickShare(SHARE_MEDIA.TWITTER);
		}
		else if(v.getId()==aries_share_google.getId())
		{
			onClickShare(SHARE_MEDIA.GOOGLEPLUS);
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}
	
	/**
	 * Wraps the fragment's list by reference, not as a copy, so getCount reflects whatever
	 * parseRecomListData last put into it.
	 */
	class ListAdapter extends BaseAdapter
	{
		private ArrayList<MelroRioRecomBean> recommendList;

        public ListAdapter(ArrayList<MelroRioRecomBean> recommendList)
        {
            this.recommendList = recommendList;
        }

        @Override
		public int getCount()
		{
			return recommendList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return recommendList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
            // ViewHolder pattern: a row is inflated and its child views are looked up only when no
            // recycled view is offered, and the holder is kept in the view's tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(MYResource.getIdByName(mContext, "layout", "ariessdk_recom_list_item"), null);
                holder = new ViewHolder();
                holder.recom_item_layout = (RelativeLayout) convertView.findViewById(MYResource.getIdByName(mContext, "id", "recom_item_layout"));
                holder.recom_icon_img = (ImageView) convertView.findViewById(MYResource.getIdByName(mContext, "id", "recom_icon_img"));
                holder.recom_title_tv = (TextView) convertView.findViewById(MYResource.getIdByName(mContext, "id", "recom_title_tv"));
                holder.recom_info_tv = (TextView) convertView.findViewById(MYResource.getIdByName(mContext, "id", "recom_info_tv"));
                holder.recom_download_btn = (ImageView) convertView.findViewById(MYResource.getIdByName(mContext, "id", "recom_download_btn"));
                convertView.setTag(holder);
            }  
            else
            {
            	holder = (ViewHolder) convertView.getTag();
            }
            
			// Captured by the click listeners below. Because the listeners are replaced on every
			// bind, a recycled row always opens the entry it currently shows.
			final MelroRioRecomBean bean = recommendList.get(position);
			holder.recom_title_tv.setText(bean.getRecomTitle());
			holder.recom_info_tv.setText(bean.getRecomInfo());
			
			// The display options come from the host activity, so this fragment must be attached
			// to an MelroRioCommunityAct or the cast throws.
			ImageLoader.getInstance().displayImage(bean.getRecomIconUrl(), holder.recom_icon_img, ((MelroRioCommunityAct)getActivity()).options, new ImageLoadingListener() {			
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{						
					holder.recom_icon_img.setImageResource(MYResource.getIdByName(mContext, "drawable", "ariessdk_recom_app_default_icon"));
				}				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{							
					holder.recom_icon_img.setImageResource(MYResource.getIdByName(mContext, "drawable", "ariessdk_recom_app_default_icon"));
				}				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{

				}				
				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{				
				}
			});
			
			// The download button and the whole row do the same thing: they open the entry's
			// detail URL with a VIEW intent, and only when the URL contains "http". Otherwise the
			// click does nothing.
			holder.recom_download_btn.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v)
				{	
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					String url = bean.getRecomDetailUrl();
					if(url.contains("http"))
					{
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					}
				}
			});
			
			holder.recom_item_layout.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v)
				{									
					String url_str = bean.getRecomDetailUrl();
					if(url_str.contains("http"))
					{
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						String url = bean.getRecomDetailUrl();
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					}	
				}
			});
			return convertView;
		}
		
		/**
		 * Holds the row's child views so getView does not repeat findViewById on recycled rows.
		 */
		class ViewHolder
		{
			RelativeLayout recom_item_layout;
			ImageView recom_icon_img;
			TextView recom_title_tv;
			TextView recom_info_tv;
			ImageView recom_download_btn;
		}
	}
	
	
	
	/**
	 * Builds ten identical sample entries and points recommendList at the new list.
	 */
	private void initRecommendBean() 
	{
		ArrayList<MelroRioRecomBean> recomList = new ArrayList<MelroRioRecomBean>();
		MelroRioRecomBean bean;
		for(int i=0;i<10;i++)
		{
			bean = new MelroRioRecomBean();
			bean.setRecomIconUrl("http://image.baidu.com/i?tn=download&word=download&ie=utf8&fr=detail&url=http%3A%2F%2Fpic8.nipic.com%2F20100728%2F2310993_092131041337_2.jpg&thumburl=http%3A%2F%2Fimg4.imgtn.bdimg.com%2Fit%2Fu%3D2393279031%2C2865486083%26fm%3D21%26gp%3D0.jpg");
			bean.setRecomTitle("全民泡泡大战");
			bean.setRecomInfo("腾讯首款泡泡龙休闲手游");
			bean.setRecomPackage("com.test.pack");
			bean.setRecomDetailUrl("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=图片&pn=0&spn=0&di=15027626130&pi=&rn=1&ie=utf-8&oe=utf-8&cl=2&lm=-1&cs=1768272809%2C3221433249&os=2449540724%2C4049068008&adpicid=0&ln=21&fr=ala&sme=0&cg=&bdtype=0&objurl=http%3A%2F%2Fimg.taopic.com%2Fuploads%2Fallimg%2F110812%2F1820-110Q20K24526.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3Bpw5rtv_z%26e3Bv54AzdH3Fp7h7AzdH3Fda88abAzdH3Fbdca9_z%26e3Bip4s");
			bean.setRecomDownUrl("http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=图片&pn=0&spn=0&di=15027626130&pi=&rn=1&ie=utf-8&oe=utf-8&cl=2&lm=-1&cs=1768272809%2C3221433249&os=2449540724%2C4049068008&adpicid=0&ln=21&fr=ala&sme=0&cg=&bdtype=0&objurl=http%3A%2F%2Fimg.taopic.com%2Fuploads%2Fallimg%2F110812%2F1820-110Q20K24526.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3Bpw5rtv_z%26e3Bv54AzdH3Fp7h7AzdH3Fda88abAzdH3Fbdca9_z%26e3Bip4s");
			recomList.add(bean);
		}
		recommendList  = recomList;
	}
	
//================================================================================================
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{			
			// Kept in a field, so each message overwrites the previous body.
			taskResult = (String) msg.obj;
			switch (msg.what)
			{
			case 1:
				LogUtils.log("Recom 更新UI", "更新UI");
				aries_share_loading_layout.setVisibility(View.GONE);
				isRefresh = false;
				mListView.onRefreshComplete();		
				
				// Reset before parsing, so only a reply that sets hret to "0" counts as success. A
				// reply without an hret entry counts as failure.
				hret = "1";
				// Each message carries its own response, so replies close together each parse
				// their own body.
				parseRecomListData(taskResult);			
				if(hret.trim().equals("0"))
				{
					// parseRecomListData tells the adapter of every new list, an empty one too.
					if(recommendList!=null&&recommendList.size()>0)
					{
						mAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					// On failure, shows detail as a long toast if it is non-empty. detail keeps
					// its value from an earlier reply or its initial text unless this reply set
					// it, and a null body clears it, so no toast appears then.
					if(detail!=null&&!detail.trim().equals(""))
					{
						Toast.makeText(mContext, detail, Toast.LENGTH_LONG).show();
					}
				}
				break;
			// Replies for any other URL only end the loading state and change no data.
			case 2:
				aries_share_loading_layout.setVisibility(View.GONE);
				isRefresh = false;
				mListView.onRefreshComplete();		
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume()
	{
		// The first resume after creation only clears the flags, because onCreateView has already
		// fetched. Later resumes fetch if onPause saw this tab active, or if this tab is active
		// and onStart did not just run.
		super.onResume();
		if(mView!=null)
		{
			if(isFirstShow)
			{
				isFirstShow = false;
				isOnStart = false;
			}
			else
			{
				// Example: a dialog covers the activity while this tab is active. onPause sets
				// isSwitchTab, onStart never runs, so this resume fetches. After a full stop and
				// restart on this tab, onStart clears isSwitchTab and sets isOnStart, so neither
				// branch fetches.
				if(isSwitchTab)
				{
					requestRecomData(getActivity());
				}				
				else if((!isOnStart)&&(((MelroRioSNS.rankRelation!=MelroRioSNS.RANK_RELATION_NORANK)&&(MelroRioCommunityAct.ShowPageIndex==MelroRioSNS.SNS_SHARE))||((MelroRioSNS.rankRelation==MelroRioSNS.RANK_RELATION_NORANK)&&(MelroRioCommunityAct.ShowPageIndex==2))))
				{
					requestRecomData(getActivity());
				}
				// isOnStart applies to one resume only and is cleared here.
				isOnStart = false;
			}
		}
	}	
	@Override
	public void onPause()
	{
	    super.onPause();
	    // Marks that this tab was the visible one when the fragment paused.
	    if(((MelroRioSNS.rankRelation!=MelroRioSNS.RANK_RELATION_NORANK)&&(MelroRioCommunityAct.ShowPageIndex==MelroRioSNS.SNS_SHARE))||((MelroRioSNS.rankRelation==MelroRioSNS.RANK_RELATION_NORANK)&&(MelroRioCommunityAct.ShowPageIndex==2)))
		{
	    	isSwitchTab = true;
		}
	}
	
	/**
	 * True until the first onResume after creation.
	 */
	private boolean isFirstShow = true;
	/**
	 * Set by onPause while this tab is active and cleared by onStart while it is active.
	 */
	private boolean isSwitchTab = false;
	/**
	 * Set by onStart while this tab is active and cleared by the next onResume.
	 */
	private boolean isOnStart = false;
	
	@Override
    public void onStart()
	{
        super.onStart(); 
        if(((MelroRioSNS.rankRelation!=MelroRioSNS.RANK_RELATION_NORANK)&&(MelroRioCommunityAct.ShowPageIndex==MelroRioSNS.SNS_SHARE))||((MelroRioSNS.rankRelation==MelroRioSNS.RANK_RELATION_NORANK)&&(MelroRioCommunityAct.ShowPageIndex==2)))
		{
        	isSwitchTab = false;
        	isOnStart = true;
		}
    }		
	
	public void onDestroy()
	{
		super.onDestroy();
		// Destroys the shared ImageLoader singleton. Any later display call, in either adapter or
		// elsewhere, needs the loader to be initialized again first.
		ImageLoader.getInstance().destroy();
	}	
	
	/**
	 * Builds the request body in XML or JSON, chosen by MelroRioHttpParams.isXmlData. Both forms
	 * hold the common request head plus detail=1 and o_type=json.
	 */
	private void requestRecomData(Context context)
	{
		String postData = "";
		if(MelroRioHttpParams.isXmlData)
		{
			//XML Data
			postData = "<args>" + MelroRioHttpParams.getRequestPostHead(context, "",MelroRioHttpParams.isXmlData) + "<detail>1</detail>" +
					"<o_type>json</o_type>" +
					"</args>";
		}
		else 
		{
			//Json Data
			postData = MelroRioHttpParams.getRequestPostHead(context, "",MelroRioHttpParams.isXmlData)+MelroRioHttpParams.getJsonStrFormat("detail", "1", false,false)
					   +MelroRioHttpParams.getJsonStrFormat("o_type", "json", false,true);
		}
		
		// The fragment registers itself as observer, so the reply arrives in downloadTaskUpdate.
		// The overlay is shown only when the manager accepts the task and no pull refresh is
		// running.
		boolean bol = DownloadTaskManager.getInstance(context).addDownloadTask(MelroRioHttpParams.COMMON_URL+"systemRecommendService",postData, this,true); //systemRecommendService
		if(bol&&(!isRefresh))
		{
			aries_share_loading_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void downloadImageUpdate(String filePath, int state,Object obj)
	{
	}

	/**
	 * hret and detail are shared between parseRecomListData and the handler. The handler resets
	 * hret before each parse, while detail keeps its value until a reply changes it.
	 */
	private String hret = "1", detail = "操作失败", taskResult = "";
	/**
	 * Only logs and forwards the reply, so all view and list changes happen on the handler's
	 * thread.
	 */
	@Override
	public void downloadTaskUpdate(String Url, String taskResult, int state)
	{	
		LogUtils.logE("downloadTaskUpdate - Url", Url);
		LogUtils.logE("downloadTaskUpdate - taskResult", taskResult);		
		LogUtils.logE("downloadTaskUpdate - state", ""+state);
		
		// The body travels with every message, but only messages with what 1 parse it; any other
		// URL just hides the loading view and ends the refresh.
		Message message = new Message();
		message.obj = taskResult;
		// Must match the URL built in requestRecomData exactly. Any other URL is treated as a
		// different task.
		if (Url.equals(MelroRioHttpParams.COMMON_URL+"systemRecommendService"))
		{
			message.what = 1;
		}
		else
		{
			message.what = 2;
		}
		mHandler.sendMessage(message);
	}
	
	/**
	 * Expects a top-level array of objects with "name" and "value". The names "hret", "detail" and
	 * "msg" are read and all other names are ignored. Example: hret "0" and a msg holding two
	 * items gives two beans, and the handler reports success.
	 */
	private void parseRecomListData(String taskResult)
	{
		try
		{
			if(taskResult!=null)
			{
				// The response is an array of {name, value} pairs
				JSONArray json_array = new JSONArray(taskResult);
				if(json_array!=null)
				{
					String recomIconUrl = "";
					String recomTitle = "";
					String recomInfo = "";				
					String recomDetailUrl = "";
					
					// New entries collect in a temporary list, so any JSONException before the
					// swap leaves the displayed list as it was.
					ArrayList<MelroRioRecomBean> recomList_tmp = new ArrayList<MelroRioRecomBean>();
					for(int i=0;i<json_array.length();i++)
					{
						String name = json_array.getJSONObject(i).optString("name");
						if(name.trim().equals("detail"))
							detail = json_array.getJSONObject(i).optString("value");
						else if(name.trim().equals("hret"))
							hret = json_array.getJSONObject(i).optString("value");
						else if(name.trim().equals("msg"))
						{
							String recomStr = json_array.getJSONObject(i).optString("value");
							// The "msg" value is itself a JSON array encoded as a string, so it is
							// parsed a second time. A malformed value throws JSONException, which
							// abandons the whole parse, leaves recommendList unchanged and counts as
							// a failure.
							JSONArray recom_array = new JSONArray(recomStr);
							if(recom_array!=null)
							{
								for(int j=0;j<recom_array.length();j++)
								{
									MelroRioRecomBean bean = new MelroRioRecomBean();
									// optString yields an empty string for a missing key, so
									// incomplete items still become beans with empty fields.
									recomIconUrl = recom_array.getJSONObject(j).optString("image");
									recomTitle = recom_array.getJSONObject(j).optString("title");
									recomInfo = recom_array.getJSONObject(j).optString("content");									
									recomDetailUrl = recom_array.getJSONObject(j).optString("url");		
									
									bean.setRecomIconUrl(recomIconUrl);
									bean.setRecomTitle(recomTitle);
									bean.setRecomInfo(recomInfo);				
									bean.setRecomDetailUrl(recomDetailUrl);									
									recomList_tmp.add(bean);
								}
							}
						}
					}

					//add rec bean.
					if(recommendList.size()>0)
						recommendList.clear();
					recommendList.addAll(recomList_tmp);
					mAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				// A null body counts as failure and clears detail, so the handler shows no toast.
				hret = "1";
				detail = "";
			}	
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Marks failure. detail keeps any value that was parsed before the exception.
			hret = "1";
		}	
	}

//--------------------------------------------------------------------------------------------------------------------------------------
	class HorizontalListViewAdapter extends BaseAdapter
	{   
	    Bitmap iconBitmap;
	    private ArrayList<MelroRioFriendBean> friendList = new ArrayList<MelroRioFriendBean>();
	    private Context mContext;   
	    private LayoutInflater mInflater;   
	   
	    public HorizontalListViewAdapter(Context context,ArrayList<MelroRioFriendBean> friendList)
	    {   
	        this.mContext=context;
	        this.friendList = friendList;
	        // The inflater comes from the context passed in, not from the fragment's own context.
	        mInflater=(LayoutInflater) mContext
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    }   
	   
	    @Override  
	    public int getCount() 
	    {   
	        return friendList.size();   
	    }   
	   
	    @Override   
	    public Object getItem(int position)
	    {   
	        return friendList.get(position);   
	    }   
	   
	    @Override   
	    public long getItemId(int position)
	    {  
	        return position;   
	    }   
	   
	    @Override   
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {	    	
	        ViewHolder holder;   
            if (convertView == null) 
            {   
                holder = new ViewHolder();   
                convertView = mInflater.inflate(MYResource.getIdByName(mContext, "layout", "ariessdk_friend_list_item"), null);   
                holder.friend_icon_img = (ImageView) convertView.findViewById(MYResource.getIdByName(mContext, "id", "friend_icon_img"));   
                convertView.setTag(holder);   
            } 
            else 
            {   
                holder = (ViewHolder) convertView.getTag();   
            }   
            MelroRioFriendBean bean = friendList.get(position);
            // Uses the host activity's display options, so the fragment must be attached to an
            // MelroRioCommunityAct. The listener does nothing, so a failed load leaves whatever
            // image the recycled view already shows.
            ImageLoader.getInstance().displayImage(bean.getFriendIconUrl(), holder.friend_icon_img, ((MelroRioCommunityAct)getActivity()).options, new ImageLoadingListener() {			
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{						
				}				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{							
				}				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{

				}				
				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{				
				}
			});
	        return convertView;   
	    }   
	    
	    private class ViewHolder 
	    {   
	        ImageView friend_icon_img;  
	    }
	}
}
