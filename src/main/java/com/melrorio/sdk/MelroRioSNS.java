/*
 * Acts as a static entry point to a game-community service over HTTP. Host code calls
 * initMelroRioSDK first, which stores the activity, picks rank and share settings and creates the
 * single instance `me`. Each request method builds an XML or JSON POST body, depending on
 * MelroRioHttpParams.isXmlData, and queues it through DownloadTaskManager with `me` as the
 * observer. downloadTaskUpdate maps the finished URL to a message code and posts it to mHandler.
 * Handler cases parse the server's name/value JSON array into shared fields (hret, detail and
 * others) and pass the results to the listeners registered through the init* methods. Those
 * listeners should be registered before any response arrives.
 */
package com.melrorio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melrorio.core.SDKContext;
import com.melrorio.http.DownloadObserver;
import com.melrorio.http.DownloadTaskManager;
import com.melrorio.queue.DequeueMessage;
import com.melrorio.scoket.PushClient;

import java.net.InetAddress;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MelroRioSNS implements DownloadObserver{
	
	/**
	 * Holds -1 until getDeviceLoginMes stores a page type. The login handler treats -1 as a
	 * background login that should also fetch push messages. Any other value means the login came
	 * from a community entry, and it is reused as the page to reopen.
	 */
	private static int deviceLoginType=-1;
	public static Context context; 
	private static boolean isSetNickName=false;
	public static MelroRioMarqueenText tvCircle2;
	/**
	 * mActivity is set by initMelroRioSDK and is the context for most handler work. snsAct is the
	 * activity last passed to melroRioSns, and it is reopened after a deferred login.
	 */
	private static Activity mActivity,snsAct;//当前所处的Activity
	/**
	 * Observer given to every DownloadTaskManager task. The constructor assigns it, and
	 * initMelroRioSDK assigns it again, so requests made before init have no observer to report
	 * to.
	 */
	public static MelroRioSNS me; 
	/**
	 * Listener slots filled by the init* registration methods. Handler cases call newEmail,
	 * recentRank, switchData, timeData and keyService directly, so each must be registered before
	 * its response is handled.
	 */
	protected static MelroRioCurrency userCurrency;
	protected static MelroRioNotice melroRioNotice;
	protected static MelroRioRedeemCode melroRioRedeemCode;
	protected static MelroRioNewEmail newEmail;
	protected static MelroRioRecentRankMess recentRank;
	protected static MelroRioSwitchControlMess switchData;
	protected static MelroRioSystemTimeData timeData;
	protected static MelroRioKeyService keyService;
	
	//排行榜相关的定义开始参数
	protected static String rankMethod;
	/**
	 * Set only by initMelroRioSDK to one of the RANK_RELATION_* strings. getRecentRankMess sends
	 * it unchanged.
	 */
	protected static String rankRelation;
	/**
	 * Always one of SHARE_CHINA, SHARE_OVERSEAS or SHARE_GLOBAL, because initMelroRioSDK replaces
	 * any other value with SHARE_CHINA.
	 */
	protected static int shareType=0;
	
	/**
	 * Wire values sent as the relation and method fields of the rank request. The public RANK_*
	 * ints are mapped onto these.
	 */
	protected static final String RANK_RELATION_FRIEND="friend";
	protected static final String RANK_RELATION_NOFRIEND="nofriend";
	protected static final String RANK_RELATION_NORANK="norank";
	protected static final String RANK_METHOD_MAX="max";
	protected static final String RANK_METHOD_SUM="sum";
	//排行榜的参数定义结束
	//显示消息 邮件开始
	public static final int SNS_EMAIL=0;
//邮件 
	public static final int SNS_NOTICE=1;
//公告
	public static final int SNS_RANK=2;
//排行榜
	public static final int SNS_SHARE=3;
//分享
	public static final int SNS_REDEEM=4;
//兑换码
	//显示消息 邮件结束
	//分享类型开始
	public static final int SHARE_CHINA=0;
//国内
	public static final int  SHARE_OVERSEAS=1;
//海外
	public static final int  SHARE_GLOBAL=2;
//国际
	//分享类型结束
	public static final int RANK_MAX=0;
//最大记录
	public static final int RANK_SUM=1;
//累计记录
	public static final int RANK_FRIEND=2;
//朋友排行
	public static final int RANK_NO_FRIEND=3;
//全局
	public static final int NO_RANK=4;
//无排行
	
	private static boolean isRequesEmailCompleted=true;
	/**
	 * False while a switch request is outstanding. It becomes true again on a failed or empty
	 * response, and case 7 reads it together with isSwitchData.
	 */
	private static boolean isRequesSwitchCompleted=true;
	/**
	 * True only after a successful mail list response whose list holds at least one entry. Case 3
	 * uses it to tell the mail listener whether to show the new-mail marker.
	 */
	private static boolean isShowRedPoint=false;
	/**
	 * Tracks only whether the "sdk" field of the last switch response was non-empty; client_switch
	 * has no effect on it.
	 */
	private static boolean isSwitchData=false;
	/**
	 * True when the last time response carried a non-empty "date" value.
	 */
	private static boolean isTimeData=false;
	
	/**
	 * Deferred-request markers. When a login succeeds without a community page, each set marker is
	 * cleared and its request is sent. getExistNewEmail sets isGetingNewEmail when no uid is known
	 * yet.
	 */
	private static boolean isGetingNewEmail=false;
	private static boolean isGetingRankTime=false;
	private static boolean isGetingSwitchMess=false;
	private static boolean isGettingSystemTime=false;
	private static boolean isGetSystemTimeCompleted=true;
	
	/**
	 * Filled by initMelroRioSDK from LogUtils lookups on the activity. version is stored as text.
	 */
	public static String chanId,version;
	public static String uid;
	public static String game;
	public static String passport;
	/**
	 * Result of the last background check in message 11. It is true when the activity was judged
	 * to be in the background and the big window was hidden.
	 */
	public static  boolean flag=false;
	/**
	 * Set to true as soon as a loginService response arrives, before it is parsed, and again in
	 * the login handler.
	 */
	public static boolean flags=false;
	/**
	 * URL registered through setShareImageUrl. Any response whose URL ends with it is routed to
	 * case 5, which overrides the other routing.
	 */
	private static String AriesShareSwitchUrl=null;
	/**
	 * Username copied from the login response. logName treats an empty value as "not logged in".
	 */
	public static String Myname="";
	/**
	 * Read from the login response's "loginAction" field. When it is true, the login handler
	 * clears it instead of marking the user as logged in.
	 */
	private static boolean loginAction=false;
	private static String TimeValue="";
	/**
	 * client_switch and sdk_switch can come from either the login response or the switch response;
	 * whichever arrived last wins.
	 */
	private static String client_switch="";
	private static String sdk_switch="";
	/**
	 * Message 11 shows the big floating window while the activity is in the foreground and hides
	 * it in the background.
	 */
	public static Handler mhan=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			
			case 11:
				flag=MelroRioScrollText.isBackground(mActivity);
				if(flag){
				MelroRioWindowManager.hideBigWindow(mActivity);
				}else{
				MelroRioWindowManager.createBigWindow(mActivity);
				}
				break;
			default:break;
			}
		}
	};
	/**
	 * Handles the same message 11 as mhan, plus message 12, which opens the chat window over
	 * mActivity.
	 */
	public static Handler myHandler = new Handler() {    
	        public void handleMessage(Message msg) {    
	            switch (msg.what) {    
	                case 11:
	                		flag=MelroRioScrollText.isBackground(mActivity);
	                		if(flag){
	                		MelroRioWindowManager.hideBigWindow(mActivity);
	                		}else{
	                		MelroRioWindowManager.createBigWindow(mActivity);
	                		}
	                		break;
	                case 12:
	            	
	            	   MelroRioChatManager.createChatWindow(mActivity);
	            	   break;
	                default:break;
	            }
	        }
	};

		/**
		 * Server result code, where "0" means success. Every case except 5 and 9 resets it to "1"
		 * before parsing, so a response with no hret entry counts as a failure.
		 */
		private String hret="1";
		/**
		 * Server message from the last parsed response. It is logged when a request fails and
		 * cleared to an empty string on null or malformed input.
		 */
		private String detail="操作失败";
		
		private String taskResult="";
		
		/**
		 * Rank results parsed from the rankService response and handed to recentRank in case 4.
		 */
		private String rankDefinedName="";
		private String timeToStart="";
		private String recentTimes="";
		/**
		 * Key/Value pair from the definedKeyService response. Value falls back to 0 when the field
		 * is missing or not numeric.
		 */
		private String Key ="";
		private long Value = 0;
		@SuppressLint("HandlerLeak")
		public Handler mHandler = new Handler() {    
			 public void handleMessage(Message msg) {
				 // Each message carries the raw response body. It is null when the download
				 // produced no result, and every parser treats null as a failure.
				 taskResult=(String)msg.obj;
				 switch (msg.what) {
				 	case 1:
					     LogUtils.log("Notice 更新UI", "更新UI");
					     hret="1";
					 	 // Fills hret, loginAction, isSetNickName and the MelroRioUserMess profile
					 	 // fields, and also calls switchData. The checks below rely on these
					 	 // values.
					 	 parseDeviceLogin(taskResult);
					     uid=MelroRioUserMess.uid;
					     System.out.println("-------------"+uid);
					     flags=true;
					     // Everything that follows, including the push client and the follow-up
					     // requests, needs a non-empty uid. Without one, only a log line is
					     // written.
					     if(MelroRioUserMess.uid!=null&&!MelroRioUserMess.uid.equals("")){
					     /******* 推送消息 **********/
					    	 final Integer uid = new Integer(MelroRioUserMess.uid);
					    	 synchronized(SDKContext.pushClientStarted){
						    	 // The shared pushClientStarted flag allows one push connection
						    	 // per process. It is reset to false if setup throws, so a later
						    	 // login can try again.
						    	 if(SDKContext.pushClientStarted == false){
						    		 	SDKContext.pushClientStarted = true;
										new Thread(){
				 							public void run(){ 
				 						try{
				 							// The host name lookup runs on this background thread,
				 							// because Android rejects network access on the main
				 							// thread.
				 							InetAddress address = InetAddress.getByName("msg.gamesdk.example");
				 							// The push client is given the port, the numeric uid
				 							// and the game name. Its listener is attached before
				 							// the client's own thread starts, so no early event is
				 							// missed.
				 							PushClient cb = new PushClient(address,8080,uid,LogUtils.getAriesGameName(mActivity));
				 							PushClient.Listener listen = cb.new Listener();
				 							cb.addObserver(listen);
				 							Thread t = new Thread(cb);
				 							t.start();
				 							}catch(Exception ex){
				 								SDKContext.pushClientStarted = false;
				 								System.out.println(ex.getMessage());
				 							}
				 							}
										}.start();
					    	 		}
					    	 	}
					   /******* 推送消息 **********/
					    if(hret.trim().equals("0")){
					    	// The login came from a community entry. A pending loginAction is
					    	// consumed, otherwise the user is marked as logged in, and the
					    	// community page stored in deviceLoginType is reopened when snsAct is
					    	// known.
					    	if(deviceLoginType!=-1){//由社区入口触发的登录
					    			if(loginAction){
					    				loginAction=false;
					    			}else{
					    				MelroRioUserMess.isAriesLogin=true;
					    			}
							    	if(snsAct!=null){
							    		melroRioSns(snsAct,deviceLoginType);
							    	}
					    	}else{
					    		// For a background login with loginAction set, the user is marked
					    		// as not logged in. The break leaves the whole switch, so
					    		// requestPush below does not run.
					    		if(loginAction){
					    			loginAction=false;
					    			MelroRioUserMess.isAriesLogin=false;
					    			break;
					    		}else{
					    			MelroRioUserMess.isAriesLogin=true;
					    			// The server's nickNameAction flag asks for a nickname, so the
					    			// nickname screen opens once and the flag is cleared.
					    			if(isSetNickName){
					    				isSetNickName=false;
								    	Intent intent = new Intent();
								    	intent.setClass(mActivity, MelroRioNickNameAct.class);
								    	mActivity.startActivity(intent);
					    			}
					    			// Requests that were put off for lack of a uid are sent now,
					    			// and each marker is cleared first so the request goes out
					    			// only once.
					    			if(isGetingNewEmail){
					    				isGetingNewEmail=false;
					    				getExistNewEmail(mActivity);
					    			}
					    			if(isGetingRankTime){
					    				isGetingRankTime=false;
					    				getRecentRankMess(mActivity);
					    			}
					    			if(isGetingSwitchMess){
					    				isGetingSwitchMess=false;
					    				getSwitchControl(mActivity);
					    			}
					    		}
					    	}
					    }else{
					    	// A failed login shows the busy toast only when the user started it
					    	// from a community entry; background logins fail silently.
					    	if(deviceLoginType!=-1){
					    		Toast.makeText(mActivity, "系统繁忙，请稍后再试", Toast.LENGTH_LONG).show();	
					    	}
					    }
					    // Push messages are fetched only for logins that did not come from a
					    // community entry.
					    if(deviceLoginType==-1){//判断是否弹出消息
				    		   requestPush(mActivity);
					    }
					}else{
					    LogUtils.log("用户的UID", "为空");
					}
					 break;
				 	case 2:
				 		hret="1";
				 		parsePush(taskResult);
				 		if(hret.trim().equals("0")){
				 			// Saves the list that parsePush just rebuilt. A failed response leaves
				 			// the saved copy untouched.
				 			LogUtils.savePushArray(mActivity,pushList);
				 		}
				 		break;
				 	// The mail request always counts as finished here. The marker is shown only
				 	// for a successful response whose list is non-empty: for example, list
				 	// "[{...}]" with hret "0" passes true, while list "[]" or any failure passes
				 	// false.
				 	case 3:
						hret="1";
						parseEmailListData(taskResult);
						if(hret.trim().equals("0")){
							isRequesEmailCompleted=true;
						//失败后也视为请求完成
						}else{
							isRequesEmailCompleted=true;
							isShowRedPoint=false;
						}
							if(isRequesEmailCompleted&&isShowRedPoint){
								/******* email **********/
								newEmail.isExistNewEmail(true);
							}else{
								newEmail.isExistNewEmail(false);
					}
						break;
				 	case 4:
				 		hret="1";
				 		parseRecentRankListData(taskResult);
				 		if(hret.trim().equals("0")){
				 			// The rank fields keep their previous values when the response omits
				 			// them, so the listener can receive stale values.
				 			recentRank.getRecentRankData(rankDefinedName,timeToStart,recentTimes);
				 		}
					else{
					 	LogUtils.log("", detail);
					}
					 break;
				 	case 5:
				 		// Response to the URL given to setShareImageUrl. Its "value" entry packs
				 		// image URL, target URL, title and content into one string.
				 		String shareStr=null;
						try {
							if(taskResult!=null){
								JSONArray json_array=new JSONArray(taskResult);
								if(json_array!=null){
									for(int i=0;i<json_array.length();i++){
										String name=json_array.getJSONObject(i).optString("name");
										if (name.trim().equals("value")) {
											shareStr=json_array.getJSONObject(i).optString("value");
										}else if (name.trim().equals("hret")) {
											hret=json_array.getJSONObject(i).optString("value");
										}
									}
								}
							}else{
								hret="1";
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hret="1";
						}
					if(hret.trim().equals("0")){
						if(null!=shareStr){
							// The regex matches the literal separator "[|]". For example,
							// "a[|]b[|]c[|]d" splits into four parts in that order. With fewer
							// than four parts, the share fields keep their old values.
							String[] shareArray=shareStr.split("\\[\\|\\]");
							if(shareArray.length>=4){
							MelroRioUserMess.user_share_image_url=shareArray[0];
							MelroRioUserMess.user_share_target_url=shareArray[1];
							MelroRioUserMess.user_share_title_str=shareArray[2];
							MelroRioUserMess.user_share_content_str=shareArray[3];
							}
						}
					}
				 	break;
				 	case 6:
				 		hret="1";
				 		// The consume response is parsed only for its result code, and a failure
				 		// is logged with detail.
				 		String consume_str=null;
						try {
							if(taskResult!=null){
								JSONArray json_array=new JSONArray(taskResult);
								if(json_array!=null){
									for(int i=0;i<json_array.length();i++){
										String name=json_array.getJSONObject(i).optString("name");
										if (name.trim().equals("value")) {
											consume_str=json_array.getJSONObject(i).optString("value");
										}else if (name.trim().equals("hret")) {
											hret=json_array.getJSONObject(i).optString("value");
										}
									}
								}
							}else{
								hret="1";
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hret="1";
						}
					if(!hret.trim().equals("0")){
					 	LogUtils.log("", detail);
					}
					break;
				 	case 7:
				 		// On success the switch listener gets both switch strings and the break
				 		// ends the case. On failure the flags are cleared, so the block below then
				 		// calls the listener with (null, null).
				 		hret="1";
				 		Log.i("请求解析开关控制数据．．．．．．．．", ""+taskResult);
				 		parseSwitchData(taskResult);
						if(hret.trim().equals("0")){
							switchData.getSwitchData(client_switch,sdk_switch);
							break;
						}else{
							isRequesSwitchCompleted=true;
							isSwitchData=false;
							LogUtils.log("", detail);
						}
						
							if(isRequesSwitchCompleted&&isSwitchData){
							switchData.getSwitchData(client_switch,sdk_switch);	
							}else{
								if(!isSwitchData){
									switchData.getSwitchData(null,null);	
								}
								
							}
					
				 		break;
				 		
				 	// The time listener gets (TimeValue, true) on success and (null, false) on
				 	// failure. parseTimeData has already run once on the download thread, and it
				 	// runs again here.
				 	case 8:
				 		hret="1";
				 		parseTimeData(taskResult);
						if(hret.trim().equals("0")){
							
							timeData.getSistemTimeData(TimeValue,true);
							
						}else{
							isTimeData=false;
							LogUtils.log("", detail);
							timeData.getSistemTimeData(null,false);
							isGetSystemTimeCompleted=true;
							
						}
							if(isGetSystemTimeCompleted&&isTimeData){
							timeData.getSistemTimeData(TimeValue,true);
							}else{
							if(!isTimeData){
								timeData.getSistemTimeData(null,false);
							}
							
								
						}
				 		break;
				 	case 9:
				 		// Share content arrives as separate url, picture, title and content
				 		// entries. On success all four share fields are replaced, and any missing
				 		// entry becomes null.
				 		String shareUrl=null;
				 		String sharePic=null;
				 		String shareTitle=null;
				 		String shareContent=null;
						try {
							if(taskResult!=null){
								JSONArray json_array=new JSONArray(taskResult);
								if(json_array!=null){
									for(int i=0;i<json_array.length();i++){
										String name=json_array.getJSONObject(i).optString("name");
										if (name.trim().equals("hret")) {
											hret=json_array.getJSONObject(i).optString("value");
										}else if (name.trim().equals("url")) {
											shareUrl=json_array.getJSONObject(i).optString("value");
										}else if (name.trim().equals("picture")) {
											sharePic=json_array.getJSONObject(i).optString("value");
										}else if (name.trim().equals("title")) {
											shareTitle=json_array.getJSONObject(i).optString("value");
										}else if (name.trim().equals("content")) {
											shareContent=json_array.getJSONObject(i).optString("value");
										}
									}
								}
							}else{
								hret="1";
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hret="1";
						}
					if(hret.trim().equals("0")){
						MelroRioUserMess.user_share_image_url=sharePic;
						MelroRioUserMess.user_share_target_url=shareUrl;
						MelroRioUserMess.user_share_title_str=shareTitle;
						MelroRioUserMess.user_share_content_str=shareContent;
					}
				 	break;
				 	case 10:
					 	hret="1";
						parseKeyValue(taskResult);
						//回调 Key Value
						if(hret.trim().equals("0")){
						
							// Passes the parsed pair to keyService, so a missing "value" entry
							// reaches the listener as 0.
							keyService.defineKeyService(Key,Value);
						}else{
						LogUtils.log("", detail);	
						}
					break;
				 }
			 }
		};
		/**
		 * Replaced as a whole by parsePush and saved by case 2. Only the main-thread handler reads
		 * or writes it.
		 */
		private ArrayList<MelroRioPushBean> pushList=new ArrayList<MelroRioPushBean>();
	
	 private MelroRioSNS(){
		 // Makes every new instance the observer that later requests report to.
		 me=this;
	 }
	 protected static boolean getIsSetNickName(){
		 return isSetNickName;
	 }
	 protected static void setIsSetNickName(boolean bol){
		 isSetNickName=bol;
	 }
	 
	/**
	 * Picks the base URL for every request. downloadTaskUpdate routes by comparing against the
	 * current COMMON_URL, so changing it while a request is in flight leaves that response
	 * unmatched. Disabling debug turns off logSwitch but leaves logSwitchE as it was.
	 */
	public static void setDebug(boolean isDebug){
	   if(isDebug){
		   LogUtils.logSwitchE=true;
		   LogUtils.logSwitch=true;
		   MelroRioHttpParams.COMMON_URL="http://t.gamesdk.example/asns/spi/";
	   }else{
		   LogUtils.logSwitch=false;
		   MelroRioHttpParams.COMMON_URL="http://o.gamesdk.example/asns/spi/";
	   }
   }
   /**
    * 初始化 注册货币监听
    * @param userCurrencyListener
    */
	public static void initCurrency(MelroRioCurrency userCurrencyListener){
		userCurrency=userCurrencyListener;
	}
	/**
	 * 初始化 注册公告监听
	 * @param noticeListener
	 */
	public static void initMelroRioNotice(MelroRioNotice noticeListener){
		melroRioNotice=noticeListener;
	}
	/**
	 * 初始化 注册兑换码监听
	 * @param redeemCodeListener
	 */
	public static void initMelroRioRedeemCode(MelroRioRedeemCode redeemCodeListener){
		melroRioRedeemCode=redeemCodeListener;
	}
	/**
	 * 初始化 注册邮件监听
	 * @param newEmailListener
	 */
	public static void initMelroRioNewEmail(MelroRioNewEmail newEmailListener){
		newEmail=newEmailListener;
	}
	/**
	 *  注册排行监听
	 * @param recentRankListener
	 */
	public static void initMelroRioRecentRank(MelroRioRecentRankMess recentRankListener){
		recentRank=recentRankListener;
	}
	/**
	 * 注册开关
	 * @param SwitchControlListener
	 */
	public static void initMelroRioSwitchControl(MelroRioSwitchControlMess SwitchControlListener){
		switchData=SwitchControlListener;
	}
	/**
	 * 注册时间数据
	 * @param SystemTimeListener
	 */
	public static void initMelroRioSystemTimeData(MelroRioSystemTimeData SystemTimeListener){
		timeData=SystemTimeListener;
	}
	/**
	 * 定义的用户Key存储
	 * @param definedKeyServiceListener
	 */
	public static void initMelroRioKeyService(MelroRioKeyService definedKeyServiceListener){
		keyService=definedKeyServiceListener;
	}
	/**
	 * 使用SDK的时候初始化
	 * @param activity
	 * @param rank_method max sum
	 * @param rank_relation friend nofriend norank
	 * @param share_Type china global overseas
	 */
	public static void initMelroRioSDK(Activity activity,int rank_method,int rank_relation,int share_Type){
		// Must run first. It sets the context used by the handlers and the instance that receives
		// responses.
		mActivity=activity;
		SDKContext.setContext(mActivity);
		 
		 // Unknown method codes fall back to "max". For relation, only RANK_FRIEND and
		 // RANK_NO_FRIEND choose a friend mode, and every other code, including RANK_MAX (0),
		 // gives "norank".
		 if(rank_method==RANK_MAX){
			 rankMethod=RANK_METHOD_MAX;
		 }else if(rank_method==RANK_SUM){
			 rankMethod=RANK_METHOD_SUM;
		 }
		 else{
			 rankMethod=RANK_METHOD_MAX;
		 }
		 
		 if(rank_relation==RANK_FRIEND){
			 rankRelation=RANK_RELATION_FRIEND;
		 }else if(rank_relation==RANK_NO_FRIEND){
			 rankRelation=RANK_RELATION_NOFRIEND;
		 }else if(rank_relation==NO_RANK){
			 rankRelation=RANK_RELATION_NORANK;
		 }else {
			 rankRelation=RANK_RELATION_NORANK;
		 }
		if(share_Type!=SHARE_CHINA&&share_Type!=SHARE_OVERSEAS&&share_Type!=SHARE_GLOBAL){
			shareType=SHARE_CHINA;
		}else{
			 shareType=share_Type;
		}
		 // Copies the bundled "aries_asset" files into an "ariesPath" folder under the SD path
		 // before any request is made.
		 MelroRioUserMess.sdCardPath=LogUtils.getSDPath(activity);
		 LogUtils.CopyAssets(activity, "aries_asset", LogUtils.getSDPath(activity)+"/"+"ariesPath/");
		 MelroRioService.getInstance(mActivity).startService();
		 // A new observer is created before getShareContent, which is the first request queued
		 // here.
		 me=new MelroRioSNS();
		 System.out.println("-------------设备--------");
		 getShareContent(mActivity);
		 messageThread();
		 game=LogUtils.getAriesGameName(mActivity);
		 chanId=LogUtils.getAriesChannelID(mActivity);
		 version=""+LogUtils.getAriesVersion(mActivity);
		 String uuid=LogUtils.getDeviceID(mActivity);
		 String chanName=LogUtils.getAriesChannel(mActivity);
		 passport=uuid+"@"+chanName+".com";
	}
	public static void messageThread(){
		// An outer thread whose only job is to start a second thread running the DequeueMessage
		// loop.
		new Thread(){
			 public void run(){
			  DequeueMessage dmDequeueMessage= new DequeueMessage();
			  Thread dequeueThread=new Thread(dmDequeueMessage);
			  dequeueThread.start();
			 }
		   }.start();
	}
	
   public static void userLogin(Activity ac){
		 Intent intent = new Intent();
		 intent.setClass(ac, MelroRioLoginAct.class);
		 ac.startActivity(intent);
	 }

   /**
    * With no uid yet, a login is started with SNS_EMAIL as the page, and the login handler reopens
    * ac afterwards. The login request uses mActivity as its context, not ac.
    */
   public static void melroRioSns(Activity ac){
	   snsAct=ac;
	   if(MelroRioUserMess.uid==null||MelroRioUserMess.uid.trim().equals("")){
	   getDeviceLoginMes(mActivity,SNS_EMAIL);	
	   System.out.println("-------------社区--------");
	   }else{
	   Intent intent = new Intent();
	   intent.setClass(ac, MelroRioCommunityAct.class);
	   ac.startActivity(intent);
	   }
   }
   /**
    * Same as the one-argument form, but the given page index is sent both to the login path and to
    * the community screen.
    */
   public static void melroRioSns(Activity ac,int pageIndex){
		  snsAct=ac;
		  if(MelroRioUserMess.uid==null||MelroRioUserMess.uid.trim().equals("")){
		  getDeviceLoginMes(mActivity,pageIndex);
		  }else{
		  Intent intent = new Intent();
		  intent.setClass(ac, MelroRioCommunityAct.class);
		  intent.putExtra("ShowPageIndex", pageIndex);
		  ac.startActivity(intent);
		  }
	  }
   /**
    * Adds NEW_TASK because Con need not be an Activity. snsAct is not updated, so after a deferred
    * login the handler reopens whatever activity melroRioSns stored last.
    */
   public static void melroRioPop(Context Con,int snsType){
		if(MelroRioUserMess.uid==null||MelroRioUserMess.uid.trim().equals("")){
		getDeviceLoginMes(mActivity,snsType);
		}else{
         Intent intent = new Intent();
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.setClass(Con, MelroRioCommunityAct.class);
         intent.putExtra("ShowPageIndex", snsType);
         Con.startActivity(intent);
		}
  }
   
   /**
    * The stored URL is also used by downloadTaskUpdate to send this response to case 5.
    */
   public static void setShareImageUrl(Context context,String shareSwitchUrl){
	   AriesShareSwitchUrl=shareSwitchUrl;
	   getShareImageUrl(context, AriesShareSwitchUrl);
   }
   public static void getDeviceLoginMes(Context context,int type){
	   // The stored type tells the login handler how to continue. The last argument to
	   // addDownloadTask is false only for the background type -1.
	   deviceLoginType=type;
	   String urlStr="";
	   String paramsStr="";
	   String mobile=LogUtils.getAriesPhoneNum(context);
	   String userua=LogUtils.getDeviceUA(context);
	    
		urlStr=MelroRioHttpParams.COMMON_URL+"loginService";
		if(MelroRioHttpParams.isXmlData){
			 paramsStr="<args>"+MelroRioHttpParams.getRequestPostHead(context,"",MelroRioHttpParams.isXmlData)
			+"<mobile>"+mobile+"</mobile>"+"<userua>"+userua+"</userua>"
			+"<phoneType>0</phoneType>"
			 +"<detail>"+"1"+"</detail>"
			+"<o_type>"+"json"+"</o_type></args>";
		}else{
			paramsStr=MelroRioHttpParams.getRequestPostHead(context,"",MelroRioHttpParams.isXmlData)
			+MelroRioHttpParams.getJsonStrFormat("mobile",mobile,false,false)
			+MelroRioHttpParams.getJsonStrFormat("userua",userua,false,false)
			+MelroRioHttpParams.getJsonStrFormat("phoneType","0",false,false)
			+MelroRioHttpParams.getJsonStrFormat("detail","1",false,false)
			+MelroRioHttpParams.getJsonStrFormat("o_type","json",false,true);
		}
		if(deviceLoginType==-1){
			DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr, me,false);
		}else{
			DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr, me,true);
		}
   }
   /**
    * 请求推送消息
    * @param context
    */
   private static void requestPush(Context context){
	   if(MelroRioUserMess.uid!=null&&!MelroRioUserMess.uid.equals("")){
		    String urlStr="";
		    String paramsStr="";
			 
			urlStr=MelroRioHttpParams.COMMON_URL+"systemNoticeService";
			if(MelroRioHttpParams.isXmlData){
				paramsStr="<args>"+MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
				+"<uid>"+MelroRioUserMess.uid+"</uid>"
				+"<type>"+"push"+"</type>"
				+"<detail>"+"1"+"</detail>"
				+"<o_type>"+"json"+"</o_type></args>";
			}else{
				paramsStr=MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
				+ MelroRioHttpParams.getJsonStrFormat("uid",MelroRioUserMess.uid,false,false)
				+ MelroRioHttpParams.getJsonStrFormat("type","push",false,false)
				+ MelroRioHttpParams.getJsonStrFormat("detail","1",false,false)
				+ MelroRioHttpParams.getJsonStrFormat("o_type","json",false,true);
			}
			DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr, me,false);
	}else{
	   LogUtils.log("用户的UID", "为空");
			}
   }
   /**
  	 * 获取用户所有邮件,根据是否有新邮件，做处理
  	*/
   public static void getExistNewEmail(Context context){
		if(MelroRioUserMess.uid!=null&&!MelroRioUserMess.uid.equals("")){
	    	isRequesEmailCompleted=false;
			//不回调
			if(MelroRioUserMess.uid.equals("")){
					isRequesEmailCompleted=true;
					isShowRedPoint=false;
			}else{
			    String urlStr="";
			    String paramsStr="";
				 
				urlStr=MelroRioHttpParams.COMMON_URL+"userMailListService";
				if(MelroRioHttpParams.isXmlData){
					paramsStr="<args>"+MelroRioHttpParams.getRequestPostHead(context,"",MelroRioHttpParams.isXmlData)
					+"<uid>"+MelroRioUserMess.uid+"</uid>"
					+"<detail>"+"1"+"</detail>"
					+"<o_type>"+"json"+"</o_type></args>";
				}else{
					paramsStr=MelroRioHttpParams.getRequestPostHead(context,"",MelroRioHttpParams.isXmlData)
					+MelroRioHttpParams.getJsonStrFormat("uid",MelroRioUserMess.uid,false,false) 
					+MelroRioHttpParams.getJsonStrFormat("detail","1",false,false)
					+MelroRioHttpParams.getJsonStrFormat("o_type","json",false,true);
				}
				DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr, me,true);
			}

	    }else{
		    LogUtils.log("用户的UID", "为空");
		    isGetingNewEmail=true;				
		   }
	} 
   /**
 	 * 根据每日的消耗信息更新统计
 	 * @param context
 	 */
   public static void UpdateStatisConsumeData(Context context,String consumeType,String consumeName,int consumeNum){
		if(MelroRioUserMess.uid!=null&&!MelroRioUserMess.uid.equals("")){
		    String urlStr="";
		    String paramsStr="";
			 
			urlStr=MelroRioHttpParams.COMMON_URL+"consumeService";
			if(MelroRioHttpParams.isXmlData){
				paramsStr="<args>"+MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
				+"<uid>"+MelroRioUserMess.uid+"</uid>"
				+"<consumeType>"+consumeType+"</consumeType>" 
				+"<consumeName>"+consumeName+"</consumeName>" 
				+"<consumeNum>"+consumeNum+"</consumeNum>"
				+"<detail>"+"1"+"</detail>"
				+"<o_type>"+"json"+"</o_type></args>";
			}else{ 
				paramsStr=MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
				+MelroRioHttpParams.getJsonStrFormat("uid",MelroRioUserMess.uid,false,false)
				+MelroRioHttpParams.getJsonStrFormat("consumeType",consumeType,false,false)
				+MelroRioHttpParams.getJsonStrFormat("consumeName",consumeName,false,false)
				+MelroRioHttpParams.getJsonStrFormat("consumeNum",String.valueOf(consumeNum),false,false)
				+MelroRioHttpParams.getJsonStrFormat("detail","1",false,false)
				+MelroRioHttpParams.getJsonStrFormat("o_type","json",false,true);
			}
			DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr,"", me,false);
    	}else{
    	    LogUtils.log("用户的UID", "为空");
    	}
	}
   /**
    *获取分享内容
    */
   public static void getShareContent(Context context) {
	   String urlStr="";
	   String paramsStr="";
	    
		urlStr=MelroRioHttpParams.COMMON_URL+"SystemShareService";
		if(MelroRioHttpParams.isXmlData){
			paramsStr="<args>"+MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
			+"<detail>"+"1"+"</detail>"
			+"<o_type>"+"json"+"</o_type></args>";
		}else{
			paramsStr=MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
			+MelroRioHttpParams.getJsonStrFormat("detail","1",false,false)
			+MelroRioHttpParams.getJsonStrFormat("o_type","json",false,true);
		}
		DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr,"", me,false);
}
/**
 * 获取开关的控制数据
 */
public static void getSwitchControl(Context context){
	// Fetches the floating window image before the switch request is queued.
	FloatWindowSmallView.getHttpBitmap("http://d.gamesdk.example/download/android-moregame.png");
	getSwitchControlService(context,false);
}
public static void getSwitchControlService(Context context,boolean sdk){
	// Marked as outstanding until case 7 or parseSwitchData records a result.
	isRequesSwitchCompleted=false;
	//始终按sdk方式请求开关
	sdk=true;
		    String urlStr="";
		    String paramsStr="";
			 
			urlStr=MelroRioHttpParams.COMMON_URL+"switchService";
			if(!sdk){
				if(MelroRioHttpParams.isXmlData){
					paramsStr="<args>"+MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
					+"<detail>"+"1"+"</detail>"
					+"<o_type>"+"json"+"</o_type></args>";
				}else{
					paramsStr=MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
					+MelroRioHttpParams.getJsonStrFormat("detail","1",false,false)
					+MelroRioHttpParams.getJsonStrFormat("o_type","json",false,true);
				}
			}else{
				if(sdk){	
				if(MelroRioHttpParams.isXmlData){
					paramsStr="<args>"+MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
					+"<sdk>"+sdk+"</sdk>"
					+"<detail>"+"1"+"</detail>"
					+"<o_type>"+"json"+"</o_type></args>";
				}else{
					paramsStr=MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
					+MelroRioHttpParams.getJsonStrFormat("sdk",sdk+"",false,false)
					+MelroRioHttpParams.getJsonStrFormat("detail","1",false,false)
					+MelroRioHttpParams.getJsonStrFormat("o_type","json",false,true);
				}
				}
			}
			Log.e("sdk传参为boolean","sdk value is -->"+sdk+", url is ---->"+MelroRioHttpParams.COMMON_URL+"switchService");
			Log.i("开始请求开关......", "" + paramsStr);
			DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr,"", me,false);
}
	 /**
	 * 获取系统时间
	 */
public static void getSystemtime(Context context){
	isGettingSystemTime=true;
	isGetSystemTimeCompleted=false;
    String urlStr="";
    String paramsStr="";
	 
	urlStr=MelroRioHttpParams.COMMON_URL+"systemTimeService";
	if(MelroRioHttpParams.isXmlData){
		paramsStr="<args>"+MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
		+"<detail>"+"1"+"</detail>"
		+"<o_type>"+"json"+"</o_type></args>";
	}else{
		paramsStr=MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
		+MelroRioHttpParams.getJsonStrFormat("detail","1",false,false)
		+MelroRioHttpParams.getJsonStrFormat("o_type","json",false,true);
		}
	DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr,"", me,false);
	}
public static void getSystemTimeState(Context context){
	
}
/**
 * 获取排行
 * @param context
 */
public static void getRecentRankMess(Context context){
    String urlStr="";
    String paramsStr="";
	 
	urlStr=MelroRioHttpParams.COMMON_URL+"rankService";
	if(MelroRioHttpParams.isXmlData){
		paramsStr="<args>"+MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
		+"<uid>"+MelroRioUserMess.uid+"</uid>"
		+"<method>"+rankMethod+"</method>"
		+"<period>"+"days"+"</period>"
		+"<relation>"+rankRelation+"</relation>"
		+"<rankDefinedName>"+""+"</rankDefinedName>"
		+"<lastInfo>"+"true"+"</lastInfo>"
		+"<detail>"+"1"+"</detail>"
		+"<o_type>"+"json"+"</o_type></args>";
	}else{
		paramsStr=MelroRioHttpParams.getRequestPostHead(context,MelroRioUserMess.username,MelroRioHttpParams.isXmlData)
		+MelroRioHttpParams.getJsonStrFormat("uid",MelroRioUserMess.uid,false,false)
		+MelroRioHttpParams.getJsonStrFormat("method",rankMethod,false,false)
		+MelroRioHttpParams.getJsonStrFormat("period","days",false,false)
		+MelroRioHttpParams.getJsonStrFormat("relation",rankRelation,false,false)
		+MelroRioHttpParams.getJsonStrFormat("rankDefinedName","",false,false)
		+MelroRioHttpParams.getJsonStrFormat("lastInfo","true",false,false)
		+MelroRioHttpParams.getJsonStrFormat("detail","1",false,false)
		+MelroRioHttpParams.getJsonStrFormat("o_type","json",false,true);
	}
	DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr,"", me,false);
}

   /**
    * Posts an empty body to the raw URL. Routing to case 5 depends on the URL ending with
    * AriesShareSwitchUrl.
    */
   private static void getShareImageUrl(Context context,String url){
    String urlStr="";
    String paramsStr="";
	 
	urlStr=url;
	DownloadTaskManager.getInstance(context).addDownloadTask(urlStr, paramsStr,"", me,false);
}
	@Override
	public void downloadTaskUpdate(String Url, String taskResult, int state) {
		Message message = new Message();
		message.obj=taskResult;
		if(Url.equals(MelroRioHttpParams.COMMON_URL+"loginService")){
		   message.what=1;
		   flags=true; 
		}else if(Url.equals(MelroRioHttpParams.COMMON_URL+"systemNoticeService")){
		   message.what=2;
		}else if(Url.equals(MelroRioHttpParams.COMMON_URL+"userMailListService")){
		   message.what=3;
		}else if (Url.equals(MelroRioHttpParams.COMMON_URL+"rankService")) {
		   message.what=4;
		}else if (Url.equals(MelroRioHttpParams.COMMON_URL+"consumeService")) {
			message.what=6;
		}else if (Url.equals(MelroRioHttpParams.COMMON_URL+"switchService")) {
			message.what=7;
		}else if (Url.equals(MelroRioHttpParams.COMMON_URL+"systemTimeService")) {
			// The time response is parsed here as well as in case 8, so the time flags are already
			// set before the handler runs.
			if(taskResult==null){
				isGetSystemTimeCompleted=false;
			}else{
				isGetSystemTimeCompleted=true;
			}
			parseTimeData(taskResult);
			message.what=8;
		}else if (Url.equals(MelroRioHttpParams.COMMON_URL+"SystemShareService")) {
				message.what=9;
		}else if (Url.equals(MelroRioHttpParams.COMMON_URL+"definedKeyService")) {
			message.what=10;
		}
		if(!TextUtils.isEmpty(AriesShareSwitchUrl)){
			if( Url.endsWith(AriesShareSwitchUrl)){
				message.what=5;
			}
		}
		mHandler.sendMessage(message);
	}
		/**
		 * Each response is a JSON array of {"name", "value"} objects that are matched by name, for
		 * example [{"name":"hret","value":"0"},{"name":"date","value":"x"}]. Null input or a parse
		 * error marks the request finished with no data.
		 */
		private void parseTimeData(String taskResult){
				try {
					if(taskResult!=null){
						JSONArray json_array=new JSONArray(taskResult);
						if(json_array!=null){
							for(int i=0;i<json_array.length();i++){
								String name=json_array.getJSONObject(i).optString("name");
								if(name.trim().equals("detail")){
									detail=json_array.getJSONObject(i).optString("value");
								}else if(name.trim().equals("hret")){
									hret=json_array.getJSONObject(i).optString("value");
								}else if(name.trim().equals("date")){
									
									TimeValue=json_array.getJSONObject(i).optString("value");
									if(TextUtils.isEmpty(TimeValue)){
										isTimeData=false;										
									}else{
									  isTimeData=true;
									}
								}
							}
						}
					}else{
						hret="1";
						detail="";
						isGetSystemTimeCompleted=true;
						isTimeData=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hret="1";
					detail="";
					isGetSystemTimeCompleted=true;
					isTimeData=false;
				}
		}
		/**
		 * Copies "value" into client_switch and "sdk" into sdk_switch. Only a non-empty sdk entry
		 * makes isSwitchData true.
		 */
		private void parseSwitchData(String taskResult){
			try {
					if(taskResult!=null){
						JSONArray json_array=new JSONArray(taskResult);
						if(json_array!=null){
							for(int i=0;i<json_array.length();i++){
								String name=json_array.getJSONObject(i).optString("name");
								if(name.trim().equals("detail")){
									detail=json_array.getJSONObject(i).optString("value");
								}else if(name.trim().equals("hret")){
									hret=json_array.getJSONObject(i).optString("value");
								}else if(name.trim().equals("value")){
									client_switch=json_array.getJSONObject(i).optString("value");
								}else if(name.trim().equals("sdk")){
									sdk_switch=json_array.getJSONObject(i).optString("value");
									if(TextUtils.isEmpty(sdk_switch)){
										isSwitchData=false;										
									}else{
									  isSwitchData=true;
									}
									
								}
							}
						}
					}else{
						hret="1";
						detail="";
						isRequesSwitchCompleted=true;
						isSwitchData=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hret="1";
					detail="";
					isRequesSwitchCompleted=true;
					isSwitchData=false;
				}
			}
	/**
	 * The "range" entry fills recentTimes. Entries that are missing keep their earlier values.
	 */
	private void parseRecentRankListData(String taskResult){
		try {
				if(taskResult!=null){
					JSONArray json_array=new JSONArray(taskResult);
					if(json_array!=null){
						for(int i=0;i<json_array.length();i++){
							String name=json_array.getJSONObject(i).optString("name");
							if(name.trim().equals("detail")){
								detail=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("hret")){
								hret=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("timeToStart")){
								timeToStart=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("rankDefinedName")){
								rankDefinedName=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("range")){
								recentTimes=json_array.getJSONObject(i).optString("value");
							}
						}
					}
				}else{
					hret="1";
					detail="";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hret="1";
				detail="";
			}
		}
    /**
     * optLong yields 0 for a missing or non-numeric value, so 0 cannot be told apart from a failed
     * read.
     */
    private void parseKeyValue(String taskResult){
	try {
			if(taskResult!=null){
				JSONArray json_array=new JSONArray(taskResult);
				if(json_array!=null){
					for(int i=0;i<json_array.length();i++){
						String name=json_array.getJSONObject(i).optString("name");
						if(name.trim().equals("detail")){
							detail=json_array.getJSONObject(i).optString("value");
						}else if(name.trim().equals("hret")){
							hret=json_array.getJSONObject(i).optString("value");
						}else if(name.trim().equals("key")){
							Key=json_array.getJSONObject(i).optString("value");
						}else if(name.trim().equals("value")){
							Value=json_array.getJSONObject(i).optLong("value");
						}
					}
				}
			}else{
				hret="1";
				detail="";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			hret="1";
			detail="";
		}
	}
	/**
	 * 邮件解析
	 * 说明 服务器返回邮件key:list value:String
	 * 解析邮件 判断是否存在邮件 是否显示红点
	 * @param taskResult
	 */
	private void parseEmailListData(String taskResult){
		Log.i("邮件解析．．．．．．．．", ""+taskResult);
		try {
				if(taskResult!=null){
					JSONArray json_array=new JSONArray(taskResult);
					if(json_array!=null){
						for(int i=0;i<json_array.length();i++){
							String name=json_array.getJSONObject(i).optString("name");
							if(name.trim().equals("detail")){
								detail=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("hret")){
								hret=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("list")){
									String emailStr=json_array.getJSONObject(i).optString("value");
									JSONArray email_array=new JSONArray(emailStr);
									isRequesEmailCompleted=true;
									if(email_array!=null){
										if(email_array.length()>0){
											isShowRedPoint=true;
										}else{
											isShowRedPoint=false;
										}
									}
							}
						}
					}
				}else{
					hret="1";
					detail="";
					isRequesEmailCompleted=true;
					isShowRedPoint=false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hret="1";
				detail="";
				isRequesEmailCompleted=true;
				isShowRedPoint=false;
			}
		}
	/**
	 * Every recognised name writes straight into MelroRioUserMess or a shared field. Unknown names
	 * and "lock" are ignored. A "chat" entry opens the chat window and loads its messages.
	 */
	private void parseDeviceLogin(String taskResult){
		try {
				if(taskResult!=null){
					JSONArray json_array=new JSONArray(taskResult);
					if(json_array!=null){
						for(int i=0;i<json_array.length();i++){
							String name=json_array.getJSONObject(i).optString("name");
							if (name.trim().equals("loginAction")) {
								loginAction=json_array.getJSONObject(i).optBoolean("value");
							}else if(name.trim().equals("detail")){
								detail=json_array.getJSONObject(i).optString("value");
							}
							else if(name.trim().equals("hret")){
								hret=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("uid")){
								MelroRioUserMess.uid=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("nickname")){
								MelroRioUserMess.nickname=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("head")){
								MelroRioUserMess.headIconUrl=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("passport")){
								MelroRioUserMess.passport=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("username")){
								MelroRioUserMess.username=json_array.getJSONObject(i).optString("value");
								System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!"+MelroRioUserMess.username);
								Myname=MelroRioUserMess.username;
							}else if(name.trim().equals("nickNameAction")){
								isSetNickName=json_array.getJSONObject(i).optBoolean("value");
							}else if(name.trim().equals("sex")){
								MelroRioUserMess.sex=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("bindMail")){
								MelroRioUserMess.bindMail=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("lock")){
								
							}else if(name.trim().equals("integral")){
								MelroRioUserMess.userIntergral=json_array.getJSONObject(i).optInt("value");
							}else if(name.trim().equals("client_switch")){
								client_switch=json_array.getJSONObject(i).optString("value");			
							}else if (name.trim().equals("sdk_switch")) {
								sdk_switch=json_array.getJSONObject(i).optString("value");
							}else if (name.trim().equals("chat")) {
								MelroRioChatManager.createChatWindow(mActivity);
								String json_chat=json_array.getJSONObject(i).optString("value");
								jsonChatMessage(json_chat);
							}
						}
						// Called whenever the array parses, even when hret is not "0". The switch
						// values may still come from an earlier response.
						switchData.getSwitchData(client_switch,sdk_switch);
					}
				}else{
					hret="1";
					detail="";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hret="1";
				detail="";
			}
		}
	/**
	 * Each element is a string holding a JSON object with a "msg" field. A bad element throws
	 * inside the loop, so MelroRioChat.setList is skipped and the earlier list stays.
	 */
	public static void jsonChatMessage(String message){
		try {
			JSONArray json_chat_array = new JSONArray(message);
	
			ArrayList<String> list=new ArrayList<String>();
			if(json_chat_array!=null){
				for(int j=0;j<json_chat_array.length();j++){
			    		 String tmp=json_chat_array.getString(j);	
			    		 String msg=new JSONObject(tmp).getString("msg");
			    		 list.add(msg);
				}
				MelroRioChat.setList(list);
		    }
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	   
    /**
     * Opens the login screen when no username has arrived yet from a login response.
     */
    public static void  logName(){
    	
   	 if(TextUtils.isEmpty(Myname)){
   		 
   		 userLogin(mActivity);	 
   	 }
   	 
   	 }
	/**
	 * Builds the new beans in a temporary list and swaps them in only after the whole list parses,
	 * so a parse error keeps the previous push list. Fields missing from an entry become empty
	 * strings.
	 */
	private void parsePush(String taskResult){
		try {
				if(taskResult!=null){
					JSONArray json_array=new JSONArray(taskResult);
					if(json_array!=null){
						for(int i=0;i<json_array.length();i++){
							String name=json_array.getJSONObject(i).optString("name");
							if(name.trim().equals("detail")){
								detail=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("hret")){
								hret=json_array.getJSONObject(i).optString("value");
							}else if(name.trim().equals("list")){
									String noticeStr=json_array.getJSONObject(i).optString("value");
									JSONArray push_array=new JSONArray(noticeStr);
									if(push_array!=null){
										ArrayList<MelroRioPushBean> pushList_tmp=new ArrayList<MelroRioPushBean>();
										for(int j=0;j<push_array.length();j++){
											MelroRioPushBean bean=new MelroRioPushBean();
											String pushTitle=push_array.getJSONObject(j).optString("title");
											String pushContent=push_array.getJSONObject(j).optString("content");
											String pushTime=push_array.getJSONObject(j).optString("pushTime");
											String pkg=push_array.getJSONObject(j).optString("pkg");
											String act=push_array.getJSONObject(j).optString("startAct");
											bean.setPushTitle(pushTitle);
											bean.setPushContent(pushContent);
											bean.setPushTime(pushTime);
											bean.setPushStartPkg(pkg);
											bean.setPushStartAct(act);
											pushList_tmp.add(bean);
										}
										if(pushList.size()>0){
											pushList.clear();
										}
										if(pushList_tmp.size()>0){
											pushList.addAll(pushList_tmp);
										}
									}
							}
						}
					}
				}else{
					hret="1";
					detail="";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hret="1";
				detail="";
			}
		}

	@Override
	public void downloadImageUpdate(String filePath, int state, Object obj) {
		
	}
	


	/**
	 * Terminates the whole process with exit status 0.
	 */
	public static void dis() {
		System.exit(0);
	}
}
