/*
 * Uploads game data (rank scores, charge records and key/value pairs) for the current user to
 * service endpoints under COMMON_URL as queued download tasks. Each upload method only logs when
 * MelroRioUserMess.uid is null or empty. Otherwise it builds an XML or a JSON body from the same
 * fields, chosen by MelroRioHttpParams.isXmlData, starting with the common head that
 * getRequestPostHead makes for the stored username. Rank and charge replies come back to the
 * single instance held in the static me, whose downloadTaskUpdate reads hret and detail from the
 * reply.
 */
package com.melrorio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrorio.http.DownloadObserver;
import com.melrorio.http.DownloadTaskManager;

import org.json.JSONArray;
import org.json.JSONException;

public class MelroRioUpdateCurrency implements DownloadObserver{
	private Context mContext;
	private static MelroRioUpdateCurrency me;
	
	
	/**
	 * The constructor itself assigns the static me. The context from the first getInstance call is
	 * kept, and contexts passed to later calls are ignored.
	 */
	private MelroRioUpdateCurrency(Context context){
		me = this;
		mContext = context;
	}
	
	public static MelroRioUpdateCurrency getInstance(Context context){
		if(me == null){
			me = new MelroRioUpdateCurrency(context);
		}
		return me;
	}
	
	
	
	/**
	 * 更新排行榜上的数据
	 * @param context
	 * @param rankRecord 数据
	 * @param rankDefinedName 排名的类别
	 */
	 public void updateCollectRankRecord(Context context,long rankRecord,String rankDefinedName){
		 
		// Every upload needs a uid from an earlier login or registration reply. Without one,
		// nothing is sent and the caller is not told.
		if(MelroRioUserMess.uid != null && !MelroRioUserMess.uid.equals("")){
			 String postData ;
			 if(MelroRioHttpParams.isXmlData){
				 // Besides the caller's score and category, the body always carries platform
				 // "android", detail 1 and o_type json.
				 postData = "<args>"+MelroRioHttpParams.getRequestPostHead(context, MelroRioUserMess.username,MelroRioHttpParams.isXmlData)+
						"<uid>"+MelroRioUserMess.uid+"</uid>"+ 
								"<platform>android"+"</platform>"+
										"<score>"+rankRecord+"</score>"+
												"<rankDefinedName>"+rankDefinedName+"</rankDefinedName>"+
														"<detail>1</detail>"+
														 "<o_type>json</o_type>"+
																 "</args>";
			 }else{
				//将参数封装成json串
				String level_up_json = MelroRioHttpParams.getJsonStrFormat("uid", MelroRioUserMess.uid, false, false)
														+MelroRioHttpParams.getJsonStrFormat("platform", "android", false, false)
														+MelroRioHttpParams.getJsonStrFormat("score", rankRecord+"", false, false)
														+MelroRioHttpParams.getJsonStrFormat("rankDefinedName", rankDefinedName, false, false)
														+MelroRioHttpParams.getJsonStrFormat("detail", "1", false, false);
				 postData = MelroRioHttpParams.getRequestPostHead(context, MelroRioUserMess.username,MelroRioHttpParams.isXmlData)+level_up_json+MelroRioHttpParams.getJsonStrFormat("o_type", "json", false, true);
			 }
			 // The result of addDownloadTask is not returned, so callers of this method cannot
			 // tell whether the upload was queued.
			 DownloadTaskManager.getInstance(context).addDownloadTask(MelroRioHttpParams.COMMON_URL+"rankCollectRecordService", postData, me, true);
		}else{
			LogUtils.log("用户的UID", "为空");
		}

	}
	 
	 
		/**
		 * 上传消费数据
		 * @param context
		 * @param consumeId 消费ID
		 * @param gold 元宝数量
		 */
	 public void UploadChargedata(Context context,String consumeId,int gold){
		 // The same uid guard applies here. The gold amount is sent as its decimal string in both
		 // formats.
		 if(MelroRioUserMess.uid != null && !MelroRioUserMess.uid.equals("")){
			 String postData ;
			 if(MelroRioHttpParams.isXmlData){
				 postData = "<args>"+MelroRioHttpParams.getRequestPostHead(context, MelroRioUserMess.username,MelroRioHttpParams.isXmlData)+
						"<uid>"+MelroRioUserMess.uid+"</uid>"+ 
								  "<consumeId>"+consumeId+"</consumeId>"+
								 		"<gold>"+gold+"</gold>"+
												"<detail>"+1+"</detail>"+
														 "<o_type>json</o_type>"+
																 "</args>";
			 }else{
				//将参数封装成json串
				String level_up_json = MelroRioHttpParams.getJsonStrFormat("uid", MelroRioUserMess.uid, false, false)
														+MelroRioHttpParams.getJsonStrFormat("consumeId", consumeId, false, false)
														+MelroRioHttpParams.getJsonStrFormat("gold", String.valueOf(gold), false, false)
														+MelroRioHttpParams.getJsonStrFormat("detail", "1", false, false);
				 postData = MelroRioHttpParams.getRequestPostHead(context, MelroRioUserMess.username,MelroRioHttpParams.isXmlData)+level_up_json+MelroRioHttpParams.getJsonStrFormat("o_type", "json", false, true);
			 }
			 DownloadTaskManager.getInstance(context).addDownloadTask(MelroRioHttpParams.COMMON_URL+"chargeService", postData, me, true);
		}else{
			LogUtils.log("用户的UID", "为空");
		}

	}
	
	 /**
	  * 数据键值上传方法
	  * @param context 上下文
	  * @param key
	  * @param value
	  * @return 是否成功加入上传任务
	  */
	 public boolean keyService(Context context,String key,long value){
		 // The method returns true only when the task manager accepted the task. It returns false
		 // when uid is missing or the task was refused, and the result never reflects the server's
		 // answer.
		 boolean isUpdataok = false;
		 // These println calls write the key, the value and the full request body to standard
		 // output.
		 System.out.println("------postdata11------"+key+"    "+value+" "+MelroRioHttpParams.isXmlData);
		 if(MelroRioUserMess.uid != null && !MelroRioUserMess.uid.equals("")){
			 String postData ;
			 if(MelroRioHttpParams.isXmlData){
				 postData = "<args>"+MelroRioHttpParams.getRequestPostHead(context, MelroRioUserMess.username,MelroRioHttpParams.isXmlData)+
						"<uid>"+MelroRioUserMess.uid+"</uid>"+
									 "<key>"+key+"</key>"+ 
									   "<value>"+value+"</value>"+
												"<detail>"+1+"</detail>"+
													 "<o_type>json</o_type>"+
														 "</args>";
				 System.out.println("--------postdata22---------"+key+"    "+value);
			 }else{
				//将参数封装成json串
				String postdata = MelroRioHttpParams.getJsonStrFormat("uid", MelroRioUserMess.uid, false, false)
						+MelroRioHttpParams.getJsonStrFormat("key", key, false, false)
						+MelroRioHttpParams.getJsonStrFormat("value", String.valueOf(value), false, false)
						+MelroRioHttpParams.getJsonStrFormat("detail", "1", false, false);
				 postData = MelroRioHttpParams.getRequestPostHead(context, MelroRioUserMess.username,MelroRioHttpParams.isXmlData)+postdata+MelroRioHttpParams.getJsonStrFormat("o_type", "json", false, true);
				 System.out.println("--------postdata33--------"+key+"    "+value+" "+postData);
			 }
			 System.out.println("--------0000000-----"+postData);
			 	 // The reply observer here is MelroRioSNS.me rather than this object.
			 	 isUpdataok = DownloadTaskManager.getInstance(context).addDownloadTask(MelroRioHttpParams.COMMON_URL+"definedKeyService", postData, MelroRioSNS.me, true);
			 	 System.out.println("---===---===--=="+isUpdataok);
			return isUpdataok;
		}else{
			 LogUtils.log("用户的UID", "为空");
		 }
         return  isUpdataok;

	}
	
	@Override
	public void downloadImageUpdate(String filePath, int state, Object obj) {
		
	}
	/**
	 * This reply handler is shared by the rank record and charge uploads; the key upload's reply
	 * goes to MelroRioSNS, which hands the key and value to the game's listener. The result is parsed
	 * into hret and detail, and both outcomes post empty runnables, so success and failure currently
	 * look the same to the caller.
	 */
	@Override
	public void downloadTaskUpdate(String Url, String taskResult, int state) {
		LogUtils.logE("downloadTaskUpdate - Url",Url);
		LogUtils.logE("downloadTaskUpdate - taskResult",taskResult);
		LogUtils.logE("downloadTaskUpdate - state",state+"");
		
		// A reply without an hret entry is treated as a failure.
		String hret = "1";
		String detail = "操作失败";
	
		try {
			// Only the "detail" and "hret" entries are read. Any other names in the reply array
			// are skipped.
			if(taskResult != null){
				JSONArray json_array = new JSONArray(taskResult);
		        if(json_array != null){
		        	for(int i=0;i<json_array.length();i++){
		        		String name = json_array.getJSONObject(i).optString("name");
		        		if(name.trim().equals("detail")){
		        			detail = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("hret")){
		        			hret = json_array.getJSONObject(i).optString("value");
		        		}
					}
					
				}
			}else{
				hret = "1";
				detail = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(hret.trim().equals("0")){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {

				}
			});
		}else{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					
				}
			});
		}
	}
}
