/*
 * Runs a login form: the confirm button checks the email and password fields, builds a request
 * body in XML or JSON form and queues it with DownloadTaskManager for the loginService endpoint,
 * showing a loading overlay while the task is pending. DownloadTaskManager reports back through
 * downloadTaskUpdate, which hides the overlay, reads a JSON array of name/value pairs and copies
 * user fields into the static MelroRioUserMess members and MelroRioSNS.Myname. When hret is "0" it
 * sets MelroRioUserMess.isAriesLogin, toasts success and finishes; otherwise it toasts the
 * server's detail text. A reset-password panel shares the layout, and its back button brings the
 * login fields back.
 */
package com.melrorio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melrorio.http.DownloadObserver;
import com.melrorio.http.DownloadTaskManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Login screen that validates an email and password, posts them to the loginService endpoint and,
 * on a hret of "0", fills the static MelroRioUserMess fields and closes itself.
 */
public class MelroRioLoginAct extends Activity implements View.OnClickListener,
		DownloadObserver {
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	protected static MelroRioLoginAct loginAct = null;

	private FLB_Handler mHttpHandle = null;

	private RelativeLayout pw_login_top_layout = null;
	private RelativeLayout pw_login_bottom_layout = null;
	private ImageView pw_login_question_img = null;
	private RelativeLayout aries_login_loading_layout = null;

	private EditText account_login_email_edit = null;
	private EditText pw_login_passwd_edit = null;

	private ImageView account_question_img = null;
	private ImageView ariessdk_aries_login_logo_img = null;
	private Button pw_login_comfirm_button = null;
	private Button register_enter_btn = null;

	private ImageView login_close_btn = null;
	private String userName = null;
	private Context mContext = null;

	// ------------------------------------------------
	// 获得控件属性
	private RelativeLayout reset_pw_top_layout = null;
	private RelativeLayout reset_pw_bottom_layout = null;
	private RelativeLayout aries_reset_pw_layout = null;
	private Button reset_pw_back_btn = null;
	private Button reset_pw_inform_btn = null;
	private EditText reset_pw_edit = null;

	// ------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		loginAct = this;
		// The layout id comes from MYResource.getIdByName with a resource type and a name; every
		// view and drawable below is looked up the same way, so each name must exist in the app's
		// resources.
		setContentView(MYResource.getIdByName(getApplication(), "layout",
				"ariessdk_login_h"));
		// initView must follow setContentView, because findViewById searches the inflated layout
		// and would return null before it.
		initView();
	}

	/**
	 * Binds the reset panel's views, gives its top and bottom rows their rounded white backgrounds
	 * and registers this activity as the click listener for both of its buttons.
	 */
	private void initResetPw() {
		reset_pw_top_layout = (RelativeLayout) findViewById(MYResource
				.getIdByName(getApplication(), "id", "reset_pw_top_layout"));
		reset_pw_bottom_layout = (RelativeLayout) findViewById(MYResource
				.getIdByName(getApplication(), "id", "reset_pw_bottom_layout"));
		reset_pw_top_layout
				.setBackgroundResource(MYResource.getIdByName(getApplication(),
						"drawable", "ariessdk_corners_left_right_top_whtie_bg"));
		reset_pw_bottom_layout
				.setBackgroundResource(MYResource.getIdByName(
						getApplication(), "drawable",
						"ariessdk_corners_left_right_bottom_white_bg"));
		aries_reset_pw_layout = (RelativeLayout) findViewById(MYResource
				.getIdByName(getApplication(), "id", "aries_reset_pw_layout"));
		reset_pw_back_btn = (Button) findViewById(MYResource.getIdByName(
				getApplication(), "id", "reset_pw_back_btn"));
		reset_pw_inform_btn = (Button) findViewById(MYResource.getIdByName(
				getApplication(), "id", "reset_pw_inform_btn"));
		reset_pw_edit = (EditText) findViewById(MYResource.getIdByName(
				getApplication(), "id", "reset_pw_edit"));

		reset_pw_back_btn.setOnClickListener(this);
		reset_pw_inform_btn.setOnClickListener(this);

	}

	private void initView() {

		pw_login_top_layout = (RelativeLayout) findViewById(MYResource
				.getIdByName(getApplication(), "id", "pw_login_top_layout"));
		pw_login_bottom_layout = (RelativeLayout) findViewById(MYResource
				.getIdByName(getApplication(), "id", "pw_login_bottom_layout"));

		pw_login_top_layout
				.setBackgroundResource(MYResource.getIdByName(getApplication(),
						"drawable", "ariessdk_corners_left_right_top_whtie_bg"));
		pw_login_bottom_layout
				.setBackgroundResource(MYResource.getIdByName(
						getApplication(), "drawable",
						"ariessdk_corners_left_right_bottom_gray_bg"));

		aries_login_loading_layout = (RelativeLayout) findViewById(MYResource
				.getIdByName(getApplication(), "id",
						"aries_login_loading_layout"));
		// The reset buttons are bound here, before any click can arrive, because onClick calls
		// getId() on them while testing for the register and close buttons and would throw a
		// NullPointerException if they were null.
		initResetPw();
		account_login_email_edit = (EditText) findViewById(MYResource
				.getIdByName(getApplication(), "id",
						"account_login_email_edit"));
		pw_login_passwd_edit = (EditText) findViewById(MYResource
				.getIdByName(getApplication(), "id", "pw_login_passwd_edit"));

		pw_login_comfirm_button = (Button) findViewById(MYResource
				.getIdByName(getApplication(), "id", "pw_login_comfirm_button"));
		register_enter_btn = (Button) findViewById(MYResource.getIdByName(
				getApplication(), "id", "register_enter_btn"));
		login_close_btn = (ImageView) findViewById(MYResource.getIdByName(
				getApplication(), "id", "login_close_btn"));

		pw_login_comfirm_button.setOnClickListener(this);
		register_enter_btn.setOnClickListener(this);
		login_close_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Ids are compared in order and the first match wins; a click on the close button first
		// passes through the three earlier tests.
		if (v.getId() == pw_login_comfirm_button.getId()) {
			userName = account_login_email_edit.getText().toString();
			String pw = pw_login_passwd_edit.getText().toString();

			String tips_text = "";
			boolean isTips = false;
			// Checks run in order and only the first failure is shown: empty email, then a format
			// test by LogUtils.isEmail, then empty password, which is checked only once the email
			// is valid. A password of only spaces is not equal to "" and passes.
			if (userName == null || userName.equals("")) {
				isTips = true;
				tips_text = "请输入邮箱地址";
			} else {
				if (!LogUtils.isEmail(userName)) {
					isTips = true;
					tips_text = "请输入正确的邮箱格式";
				} else {
					if (pw == null || pw.equals("")) {
						isTips = true;
						tips_text = "请输入密码";
					}
				}
			}
			if (isTips) {
				LogUtils.showSingleToast(this, tips_text);
			} else {
				// Only reached with valid input; the keyboard is hidden after the request has been
				// queued.
				requestUserLoginPost(this, userName, pw);
				// 账户登录时需要隐藏软键盘
				LogUtils.hideKeyBoard(MelroRioLoginAct.this);
			}

		} else if (v.getId() == register_enter_btn.getId()) {
			Intent intent = new Intent();
			intent.setClass(MelroRioLoginAct.this, MelroRioRegisterAct.class);
			startActivity(intent);
		} else if (v.getId() == reset_pw_back_btn.getId()) {
			// Leaving the reset panel shows the email field, password field and close button again
			// and removes the reset layout from view.
			account_login_email_edit.setVisibility(View.VISIBLE);
			pw_login_passwd_edit.setVisibility(View.VISIBLE);
			login_close_btn.setVisibility(View.VISIBLE);
			aries_reset_pw_layout.setVisibility(View.GONE);
		} else if (v.getId() == reset_pw_inform_btn.getId()) {

		} else if (v.getId() == login_close_btn.getId()) {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling Activity.onKeyDown, so the superclass's key
		// handling is not run from here.
		return false;
	}

	private void requestUserLoginPost(Context context, String username,
			String password) {
		// The device's phone number and UA string come from LogUtils and are sent with each login
		// request.
		String mobile = LogUtils.getAriesPhoneNum(context);
		String userua = LogUtils.getDeviceUA(context);
		// The body is built either as XML wrapped in <args> or as JSON fragments, following
		// MelroRioHttpParams.isXmlData; both carry the same fields in the same order.
		StringBuffer sb = new StringBuffer();
		if (MelroRioHttpParams.isXmlData) {
			sb.append("<args>");
			// The common head from getRequestPostHead comes first in both formats, built with the
			// entered username.
			sb.append(MelroRioHttpParams.getRequestPostHead(context, username,
					MelroRioHttpParams.isXmlData));
			sb.append("<password>");
			// In the XML branch the password is HTML-encoded, so a value such as a<b&c is sent as
			// a&lt;b&amp;c and cannot break the surrounding tags; mobile and userua are appended
			// as they are.
			sb.append(TextUtils.htmlEncode(password));
			sb.append("</password>");

			sb.append("<mobile>");
			sb.append(mobile);
			sb.append("</mobile>");

			sb.append("<userua>");
			sb.append(userua);
			sb.append("</userua>");

			sb.append("<detail>");
			sb.append("1");
			sb.append("</detail>");

			sb.append("<o_type>");
			sb.append("json");
			sb.append("</o_type>");
			sb.append("</args>");
		} else {
			sb.append(MelroRioHttpParams.getRequestPostHead(context, username,
					MelroRioHttpParams.isXmlData));

			sb.append(MelroRioHttpParams.getJsonStrFormat("password",
					password, false, false));

			sb.append(MelroRioHttpParams.getJsonStrFormat("mobile", mobile,
					false, false));
			sb.append(MelroRioHttpParams.getJsonStrFormat("userua", userua,
					false, false));
			sb.append(MelroRioHttpParams.getJsonStrFormat("detail", "1",
					false, false));

			// The o_type fragment is the last one appended and the only one that passes true as
			// the last argument of getJsonStrFormat.
			sb.append(MelroRioHttpParams.getJsonStrFormat("o_type", "json",
					false, true));
		}

		// The body is queued for COMMON_URL + "loginService" with this activity as observer; the
		// overlay appears only when addDownloadTask reports the task was added, and
		// downloadTaskUpdate hides it again.
		boolean bol = DownloadTaskManager.getInstance(context).addDownloadTask(
				MelroRioHttpParams.COMMON_URL + "loginService",
				sb.toString(), this, true);
		if (bol) {
			aries_login_loading_layout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void downloadImageUpdate(String filePath, int state, Object obj) {

	}

	@Override
	public void downloadTaskUpdate(String Url, String taskResult, int state) {
		LogUtils.logE("downloadTaskUpdate - Url", Url);
		LogUtils.logE("downloadTaskUpdate - taskResult", taskResult);
		LogUtils.logE("downloadTaskUpdate - state", "" + state);
		// Defaults describe a failure: hret stays "1" unless the reply carries an hret entry, so a
		// null reply or an early parse error ends in the failure branch.
		boolean loginAction = false;
		String hret = "1";
		String detail = "操作失败";
		// Posting to the main looper makes the overlay change run on the UI thread whichever
		// thread delivers this callback; it is posted before parsing, so it happens on success and
		// failure alike.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				aries_login_loading_layout.setVisibility(View.GONE);
			}
		});
		try {
			if (taskResult != null) {

				// The reply is read as an array of objects with name and value keys, e.g.
				// [{"name":"hret","value":"0"},{"name":"uid","value":"42"}] sets hret to "0" and
				// MelroRioUserMess.uid to "42". Names are trimmed before comparison, unknown names
				// are skipped and a later entry with the same name overwrites an earlier one.
				JSONArray json_array = new JSONArray(taskResult);
				if (json_array != null) {
					for (int i = 0; i < json_array.length(); i++) {
						String name = json_array.getJSONObject(i)
								.optString("name");
						if (name.trim().equals("loginAction")) {
							loginAction = json_array.getJSONObject(i)
									.optBoolean("value");
						} else if (name.trim().equals("detail")) {
							detail = json_array.getJSONObject(i).optString(
									"value");
						} else if (name.trim().equals("hret")) {
							hret = json_array.getJSONObject(i)
									.optString("value");
						}
						// 登陆成功赋值
						else if (name.trim().equals("uid")) {
							// User fields are stored as soon as their entry is read, before hret
							// is checked.
							MelroRioUserMess.uid = json_array
									.getJSONObject(i).optString("value");
							Log.e("uid的值", MelroRioUserMess.uid + "");
						} else if (name.trim().equals("nickname")) {
							MelroRioUserMess.nickname = json_array
									.getJSONObject(i).optString("value");
						} else if (name.trim().equals("head")) {
							MelroRioUserMess.headIconUrl = json_array
									.getJSONObject(i).optString("value");
						} else if (name.trim().equals("passport")) {
							MelroRioUserMess.passport = json_array
									.getJSONObject(i).optString("value");
						} else if (name.trim().equals("username")) {
							MelroRioUserMess.username = json_array
									.getJSONObject(i).optString("value");
							// MelroRioSNS.Myname is kept equal to the stored username.
							MelroRioSNS.Myname = MelroRioUserMess.username;
						} else if (name.trim().equals("nickNameAction")) {
							json_array.getJSONObject(i).optString("value");
						} else if (name.trim().equals("sex")) {
							MelroRioUserMess.sex = json_array
									.getJSONObject(i).optString("value");
						} else if (name.trim().equals("bindMail")) {
							MelroRioUserMess.bindMail = json_array
									.getJSONObject(i).optString("value");
						} else if (name.trim().equals("lock")) {
							json_array.getJSONObject(i).optString("value");
						} else if (name.trim().equals("integral")) {
							// optInt yields 0 when the value is missing or not numeric, so "15"
							// stores 15 and "abc" stores 0.
							MelroRioUserMess.userIntergral = json_array
									.getJSONObject(i).optInt("value");
						}
					}
				}

			} else {
				// With a null reply detail is emptied, so the failure branch below shows no toast.
				hret = "1";
				detail = "";
			}

		} catch (JSONException e) {
			// A parse error stops the loop at the bad entry; fields read before it keep their
			// values, and without an earlier hret entry the default failure detail is toasted.
			e.printStackTrace();
		}
		// Success needs hret to equal "0" after trimming, so " 0 " also counts.
		if (hret.trim().equals("0")) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG)
								.show();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Sets the static login flag and closes the screen; the toast was posted with
			// mContext, the activity itself.
			MelroRioUserMess.isAriesLogin = true;
			finish();
		} else {
			// The anonymous Runnable can only capture a final or effectively final local, and
			// detail is reassigned above, so it is copied here.
			final String toast_detail = detail;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						// An empty detail, as left by a null reply, shows nothing.
						if (toast_detail != null && !toast_detail.equals("")) {
							Toast.makeText(mContext, toast_detail, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

}
