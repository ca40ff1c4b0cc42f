/*
 * Lets the user submit a nickname: the confirm button rejects an empty field, then builds an XML
 * or JSON body from the stored username, uid, sex and bindMail plus the new nickname and queues it
 * for userSetPropService, showing a loading overlay. The DownloadTaskManager callback
 * downloadTaskUpdate only wraps the reply in a Message for mHandler, whose handleMessage hides the
 * overlay, reads hret and detail from the JSON array reply and either stores the nickname in
 * MelroRioUserMess and finishes, or toasts the detail. The body reads MelroRioUserMess, so those
 * fields need to be filled first, as the login screen's reply handling does.
 */
package com.melrorio.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen that sends a new nickname, together with the stored uid, sex and bindMail, to
 * userSetPropService and, on a hret of "0", saves it in MelroRioUserMess.
 */
public class MelroRioNickNameAct extends Activity implements
		View.OnClickListener, DownloadObserver {

	private EditText nickname_edit = null;
	private Button nickname_comfirm_button = null;
	private ImageView nickname_close_btn = null;
	private RelativeLayout aries_nickname_loading_layout = null;
	private Context mContext = null;
	/**
	 * Last submitted nickname, set in onClick before the request and read by the handler when the
	 * reply reports success.
	 */
	private String mynickname = "";
	/**
	 * Response of the message being handled; downloadTaskUpdate hands it on in msg.obj.
	 */
	private String taskResult = "";
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread creating the
	 * activity, which Android does on the main thread, so handleMessage runs there and may touch
	 * views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message overwrites this field, whatever its what value.
			taskResult = (String) msg.obj;
			// Only what == 1 is handled; downloadTaskUpdate sets it only for the
			// userSetPropService URL, so any other reply keeps what at 0 and falls to default.
			switch (msg.what) {
			case 1:
				LogUtils.log("Notice 更新UI", "更新UI");

				// Failure defaults: without an hret entry the result is failure, and a null reply
				// empties detail so no toast appears.
				String hret = "1";
				String detail = "操作失败";

				aries_nickname_loading_layout.setVisibility(View.GONE);
				try {
					if (taskResult != null) {
						// Only the hret and detail entries are read, e.g.
						// [{"name":"hret","value":"0"}] is a success and
						// [{"name":"hret","value":"1"},{"name":"detail","value":"x"}] toasts x.
						JSONArray json_array = new JSONArray(taskResult);
						if (json_array != null) {
							for (int i = 0; i < json_array.length(); i++) {
								String name = json_array.getJSONObject(i)
										.optString("name");
								if (name.trim().equals("detail")) {
									detail = json_array.getJSONObject(i)
											.optString("value");
								} else if (name.trim().equals("hret")) {
									hret = json_array.getJSONObject(i)
											.optString("value");
								}
							}

						}
					} else {
						hret = "1";
						detail = "";
					}

				} catch (JSONException e) {
					// On a parse error hret stays "1" unless read earlier, so the default failure
					// detail is usually toasted.
					e.printStackTrace();
				}

				if (hret.trim().equals("0")) {
					// The nickname is stored inside the posted Runnable, so
					// MelroRioUserMess.nickname changes only when that queued Runnable runs, after
					// this handleMessage has returned and finish has been called.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							try {
								MelroRioUserMess.nickname = mynickname;
								Toast.makeText(mContext, "昵称设置成功",
										Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					finish();

				} else {
					if (detail != null && !detail.equals("")) {
						// Copied into a final local so the anonymous Runnable can capture it.
						final String toast_detail = detail;
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {
										try {
											Toast.makeText(mContext,
													toast_detail,
													Toast.LENGTH_LONG).show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(MYResource.getIdByName(getApplication(), "layout",
				"ariessdk_nickname_h"));
		initView();
	}

	private void initView() {
		aries_nickname_loading_layout = (RelativeLayout) findViewById(MYResource
				.getIdByName(getApplication(), "id",
						"aries_nickname_loading_layout"));
		nickname_edit = (EditText) findViewById(MYResource.getIdByName(
				getApplication(), "id", "nickname_edit"));
		nickname_comfirm_button = (Button) findViewById(MYResource
				.getIdByName(getApplication(), "id", "nickname_comfirm_button"));
		nickname_close_btn = (ImageView) findViewById(MYResource.getIdByName(
				getApplication(), "id", "nickname_close_btn"));

		nickname_comfirm_button.setOnClickListener(this);
		nickname_close_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == nickname_comfirm_button.getId()) {
			mynickname = nickname_edit.getText().toString();
			String tips_text = "";
			boolean isTips = false;
			// Only an exactly empty field is rejected; a nickname of spaces is accepted and sent.
			if (mynickname == null || mynickname.equals("")) {
				isTips = true;
				tips_text = "昵称不能为空";
			}

			if (isTips) {
				LogUtils.showSingleToast(this, tips_text);
			} else {
				requestUserSetNickName(this, mynickname);
			}

		} else if (v.getId() == nickname_close_btn.getId()) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	// 昵称设置
	private void requestUserSetNickName(Context context, String nickname) {
		// The body follows the same XML or JSON layout as the login request; the stored uid, sex
		// and bindMail are appended as they are, while in XML only the nickname is HTML-encoded.
		StringBuffer sb = new StringBuffer();
		if (MelroRioHttpParams.isXmlData) {

			sb.append("<args>");
			sb.append(MelroRioHttpParams.getRequestPostHead(context,
					MelroRioUserMess.username,
					MelroRioHttpParams.isXmlData));

			sb.append("<uid>");
			sb.append(MelroRioUserMess.uid);
			sb.append("</uid>");

			sb.append("<sex>");
			sb.append(MelroRioUserMess.sex);
			sb.append("</sex>");

			sb.append("<bindMail>");
			sb.append(MelroRioUserMess.bindMail);
			sb.append("</bindMail>");

			sb.append("<nickname>");
			sb.append(TextUtils.htmlEncode(nickname));
			sb.append("</nickname>");

			sb.append("<phoneType>");
			sb.append("0");
			sb.append("</phoneType>");

			sb.append("<detail>");
			sb.append("1");
			sb.append("</detail>");

			sb.append("<o_type>");
			sb.append("json");
			sb.append("</o_type>");
			sb.append("</args>");
		} else {

			sb.append(MelroRioHttpParams.getRequestPostHead(context,
					MelroRioUserMess.username,
					MelroRioHttpParams.isXmlData));
			sb.append(MelroRioHttpParams.getJsonStrFormat("uid",
					MelroRioUserMess.uid, false, false));
			sb.append(MelroRioHttpParams.getJsonStrFormat("sex",
					MelroRioUserMess.sex, false, false));

			sb.append(MelroRioHttpParams.getJsonStrFormat("bindMail",
					MelroRioUserMess.bindMail, false, false));
			sb.append(MelroRioHttpParams.getJsonStrFormat("nickname",
					nickname, false, false));

			sb.append(MelroRioHttpParams.getJsonStrFormat("phoneType", "0",
					false, false));
			sb.append(MelroRioHttpParams.getJsonStrFormat("detail", "1",
					false, false));
			sb.append(MelroRioHttpParams.getJsonStrFormat("o_type", "json",
					false, true));
		}

		// The overlay is shown only when addDownloadTask reports the task was queued;
		// handleMessage hides it when the reply arrives.
		boolean bol = DownloadTaskManager.getInstance(context).addDownloadTask(
				MelroRioHttpParams.COMMON_URL + "userSetPropService",
				sb.toString(), this, true);
		if (bol) {
			aries_nickname_loading_layout.setVisibility(View.VISIBLE);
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

		Message message = new Message();
		// Carried by the message so handleMessage reads this reply.
		message.obj = taskResult;

		// The URL must match the string used in requestUserSetNickName exactly, otherwise what
		// stays 0 and the handler ignores the reply.
		if (Url.equals(MelroRioHttpParams.COMMON_URL + "userSetPropService")) {
			// 设置昵称
			message.what = 1;
		}
		// Parsing and UI updates are handed to mHandler, so they run on its thread rather than the
		// one calling back.
		mHandler.sendMessage(message);
	}

}
