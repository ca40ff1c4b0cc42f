/*
 * Shows a registration form, checks the email and both password fields on the device, and sends
 * the account to the server's userRegisterService as a queued download task with this activity as
 * its observer. A loading overlay appears when the task is accepted and is hidden when the reply
 * reaches downloadTaskUpdate. The reply is a JSON array of name/value entries, and the user fields
 * in it are copied into the static MelroRioUserMess. An hret of "0" saves the user name in shared
 * preferences, marks the SDK as logged in, and closes both this screen and the login screen. Any
 * other result shows the server's detail text as a toast.
 */
package com.melrorio.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melrorio.http.DownloadObserver;
import com.melrorio.http.DownloadTaskManager;
import com.melrorio.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class MelroRioRegisterAct extends Activity implements View.OnClickListener, DownloadObserver{

	private MelroRioRegisterAct me;
	
	private Context mContext;
	/**
	 * aries_register_loading_layout is the overlay that is visible only while a register request
	 * is in flight.
	 */
	private RelativeLayout register_top_layout, register_bottom_layout, aries_register_loading_layout;
	private EditText account_register_email_edit,// 账号邮箱
					 pw_register_passwd_edit,// 密码
					 again_pw_register_passwd_edit;// 再次输入密码

	private Button pw_register_comfirm_button,// 注册按钮
				   register_back_btn;// 返回

	private ImageView register_close_btn;
	
	/**
	 * Holds the email from the last confirm click so that downloadTaskUpdate can save it after a
	 * successful reply. The password is not kept in a field.
	 */
	private String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		me = this;
		// Layouts, ids and drawables are looked up at run time by resource type and name through
		// MYResource, so every name string in this class must match a resource that ships with the
		// SDK.
		setContentView(MYResource.getIdByName(mContext, "layout",
				"ariessdk_single_register_h"));
		
		initView();
	}

	// 初始化控件id
	private void initView() {
		register_top_layout = (RelativeLayout) findViewById(MYResource.getIdByName(
				mContext, "id", "register_top_layout"));
		register_bottom_layout = (RelativeLayout) findViewById(MYResource.getIdByName(
				mContext, "id", "register_bottom_layout"));

		register_top_layout
				.setBackgroundResource(MYResource.getIdByName(mContext, "drawable",
						"ariessdk_corners_left_right_top_whtie_bg"));
		register_bottom_layout
				.setBackgroundResource(MYResource.getIdByName(mContext, "drawable",
						"ariessdk_corners_left_right_bottom_gray_bg"));

		aries_register_loading_layout = (RelativeLayout) findViewById(MYResource.getIdByName(mContext, "id", "aries_register_loading_layout"));
		// The overlay is moved 35 dp down in portrait and 30 dp up in landscape. getPxFromDip
		// converts dp to pixels for this screen, and the params must be set back on the view for
		// the new margin to take effect.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)aries_register_loading_layout.getLayoutParams();
		if(LogUtils.isScreenOriatationPortrait(mContext)){
			rl.setMargins(0, LogUtils.getPxFromDip(mContext, 35), 0, 0);
		}else{
			rl.setMargins(0, LogUtils.getPxFromDip(mContext, -30), 0, 0);
		}
		aries_register_loading_layout.setLayoutParams(rl);
		
		account_register_email_edit = (EditText) findViewById(MYResource.getIdByName(
				mContext, "id", "account_register_email_edit"));
		pw_register_passwd_edit = (EditText) findViewById(MYResource.getIdByName(
				mContext, "id", "pw_register_passwd_edit"));
		again_pw_register_passwd_edit = (EditText) findViewById(MYResource.getIdByName(
				mContext, "id", "again_pw_register_passwd_edit"));

		pw_register_comfirm_button = (Button) findViewById(MYResource.getIdByName(
				mContext, "id", "pw_register_comfirm_button"));
		register_back_btn = (Button) findViewById(MYResource.getIdByName(mContext,
				"id", "register_back_btn"));
		register_close_btn = (ImageView) findViewById(MYResource.getIdByName(mContext,
				"id", "register_close_btn"));
		
		// All three clickable views share onClick, which tells them apart by comparing view ids.
		pw_register_comfirm_button.setOnClickListener(this);
		register_back_btn.setOnClickListener(this);
		register_close_btn.setOnClickListener(this);
	}
	
	
	// 点击按钮的监听
	@Override
	public void onClick(View v) {
		// The checks run in order and only the first failure is shown. For example, a valid email
		// with password "abcde" and an empty confirmation gets "请输入确认密码" before the length rule is
		// ever reached.
		if (v.getId() == pw_register_comfirm_button.getId()) {
			userName = account_register_email_edit.getText().toString();
			String pw = pw_register_passwd_edit.getText().toString();
			String again_pw = again_pw_register_passwd_edit.getText().toString();
			boolean isTips = false;
			String tips_text = "";

			// The email is not trimmed, so it reaches isEmail and the server exactly as typed.
			if (userName == null || userName.equals("")) {
				isTips = true;
				tips_text = "请输入邮箱地址";
			} else if (!LogUtils.isEmail(userName)) {
				isTips = true;
				tips_text = "请输入正确的邮箱格式";
			} else if (pw == null || pw.trim().equals("")) {
				isTips = true;
				tips_text = "请输入密码";
			} else if (again_pw == null || again_pw.trim().equals("")) {
				isTips = true;
				tips_text = "请输入确认密码";
			} else if (pw.length() < 6 || again_pw.length() < 6) {
				isTips = true;
				tips_text = "密码不能少于六位";
			} else if (!pw.equals(again_pw)) {
				isTips = true;
				tips_text = "两次密码输入不一致";
			}
			
			
			if (isTips) {
				LogUtils.showSingleToast(this, tips_text);
			} else {
				// The request goes out only when every check has passed. The keyboard is hidden
				// after the task has been queued.
				requestRegisterPost(this, userName,pw);//向服务器发送注册请求
				LogUtils.hideKeyBoard(this);//隐藏键盘
			}
		} else if (v.getId() == register_back_btn.getId()
				|| v.getId() == register_close_btn.getId()) {
			finish();
		}
	}
	
	// 不处理任何按键，屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/*
	 * 发送注册的post请求
	 */
	private void requestRegisterPost(Context context,String username,String password){
		String postData;
		// The device UA string from LogUtils is sent as userua in both body formats.
		String userua = LogUtils.getDeviceUA(context);
		// The same fields go out as XML or as JSON depending on the global isXmlData flag. The
		// typed password is escaped in the XML form.
		if(MelroRioHttpParams.isXmlData){
			postData = "<args>"+MelroRioHttpParams.getRequestPostHead(context, username,MelroRioHttpParams.isXmlData)+
					"<password>"+TextUtils.htmlEncode(password)+"</password>"+
							"<userua>"+userua+"</userua>"+
									"<detail>"+1+"</detail>"+
										"<o_type>json</o_type>"+
											"</args>";
		}else{
			//将参数封装成json串
			String level_up_json = MelroRioHttpParams.getJsonStrFormat("password", password, false, false)
					+MelroRioHttpParams.getJsonStrFormat("userua", userua, false, false)
					+MelroRioHttpParams.getJsonStrFormat("detail", "1", false, false);
			// getRequestPostHead supplies the common head fields for the user name, and each
			// getJsonStrFormat call appends one field. The final o_type field is the only call
			// that passes true as its last argument.
			postData = MelroRioHttpParams.getRequestPostHead(context, username,MelroRioHttpParams.isXmlData)
					+level_up_json
					+MelroRioHttpParams.getJsonStrFormat("o_type", "json", false, true);
		}
		// addDownloadTask reports whether the task was accepted. The overlay is shown only in that
		// case, so a refused request leaves the form usable and shows no message.
		boolean bol = DownloadTaskManager.getInstance(context)
				.addDownloadTask(MelroRioHttpParams.COMMON_URL+"userRegisterService", postData, this, true);
		if(bol){
			aries_register_loading_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void downloadImageUpdate(String filePath, int state, Object obj) {
		
	}
	
	@Override
	public void downloadTaskUpdate(String Url, String taskResult, int state) {
		// The overlay change and every toast below are posted to the main looper, so this callback
		// does not rely on being called on the UI thread.
		LogUtils.logE("downloadTaskUpdate - Url",Url);
		LogUtils.logE("downloadTaskUpdate - taskResult",taskResult);
		LogUtils.logE("downloadTaskUpdate - state",state+"");
		
		// These defaults stand unless the reply overrides them. A reply with no hret entry
		// therefore counts as a failure and shows "操作失败".
		String hret = "1";
		String detail = "操作失败";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				aries_register_loading_layout.setVisibility(View.GONE);
			}
		});
	
		try {
			// A null result sets detail to empty, which makes the failure toast fall back to
			// "注册失败". A JSONException keeps whatever hret and detail were read before it was
			// thrown.
			if(taskResult != null){
				JSONArray json_array = new JSONArray(taskResult);
		        if(json_array != null){
		        	// Each element must be an object with name and value. getJSONObject throws on
		        	// any other element, which ends the loop through the catch below. Names that
		        	// match none of the branches are ignored.
		        	for(int i=0;i<json_array.length();i++){
		        		String name = json_array.getJSONObject(i).optString("name");
		        		if(name.trim().equals("loginAction")){
		        			json_array.getJSONObject(i).optBoolean("value");
		        		}else if(name.trim().equals("detail")){
		        			detail = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("hret")){
		        			hret = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("uid")){
		        			// User fields are written into the static MelroRioUserMess as soon as
		        			// they appear, before hret is checked. A failed reply that carries
		        			// them still changes the shared user state.
		        			MelroRioUserMess.uid = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("nickname")){
		        			MelroRioUserMess.nickname = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("head")){
		        			MelroRioUserMess.headIconUrl = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("passport")){
		        			MelroRioUserMess.passport = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("username")){
		        			MelroRioUserMess.username = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("nickNameAction")){
		        			json_array.getJSONObject(i).optBoolean("value");
		        		}else if(name.trim().equals("sex")){
		        			MelroRioUserMess.sex = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("bindMail")){
		        			MelroRioUserMess.bindMail = json_array.getJSONObject(i).optString("value");
		        		}else if(name.trim().equals("lock")){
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
		
		// Only a trimmed hret of exactly "0" counts as success.
		if(hret.trim().equals("0")){//注册成功
			SharedPreferencesUtils.setUserName(mContext, userName);//注册成功后，记录住当前用户
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					try {
						Toast.makeText(mContext, "注册成功", Toast.LENGTH_LONG).show();
						MelroRioUserMess.isAriesLogin = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Setting the flag here, outside the posted runnable, makes it true at once rather
			// than only when the toast runs.
			MelroRioUserMess.isAriesLogin =true;
			// MelroRioLoginAct.loginAct must be non-null here, or this line throws
			// NullPointerException. The login screen is closed and its static reference cleared
			// before this screen finishes.
			MelroRioLoginAct.loginAct.finish();
			MelroRioLoginAct.loginAct = null;
			finish();
		}else{
			// detail is reassigned above, so it is copied into a final local that the anonymous
			// Runnable can capture.
			final String toast_detail = detail;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					try {
						// An empty or null detail falls back to the generic "注册失败" message.
						if(toast_detail != null && !toast_detail.equals("")){
							Toast.makeText(mContext, toast_detail, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, "注册失败", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
