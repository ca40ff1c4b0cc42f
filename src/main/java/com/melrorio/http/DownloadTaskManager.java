/*
 * Runs HTTP or HTTPS requests on background threads and reports each result to a DownloadObserver.
 * A single shared manager keeps a concurrent map of running tasks. Plain tasks are keyed by URL,
 * and ranking tasks by URL plus rank name. Post data is DES-encrypted through LogUtils before a
 * task is built. A task is put in the map and started, retries on its own thread, and removes
 * itself before calling the observer on that same thread.
 */
package com.melrorio.http;

import android.content.Context;
import android.widget.Toast;

import com.melrorio.sdk.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @Title 下载任务管理
 */
public class DownloadTaskManager {
	/**
	 * 开始下载
	 */
	protected static final int DOWNLOAD_START = 0x00;
	/**
	 * 下载完成
	 */
	protected static final int DOWNLOAD_FINISH = 0x01;
	/**
	 * 下载失败
	 */
	protected static final int DOWNLOAD_FAILED = 0x02;
	private static DownloadTaskManager instance = null;
	private ConcurrentHashMap<String, DownloadTaskThread> downloadList = new ConcurrentHashMap<String, DownloadTaskThread>();
	private Context context;

	private DownloadTaskManager(Context context) {
		setDownloadList(new ConcurrentHashMap<String, DownloadTaskThread>());
		this.context = context;
	}

	/**
	 * Only the Context from the first call is kept, and later callers get the same instance
	 * whatever context they pass.
	 */
	public static DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context);
		}
		return instance;
	}

	/**
	 * 添加下载任务 普通任务
	 * 
	 * @param Url
	 *            地址
	 * @param postData
	 *            提交的数据
	 * @param observer
	 *            回调对象
	 * @param isTipsNetWorkError
	 *            是否产生网络异常提示
	 * @return 是否已启动任务
	 */
	public boolean addDownloadTask(String Url, String postData,
			DownloadObserver observer, boolean isTipsNetWorkError) {
		boolean result = false;
		// With no network, no task is created and false is returned; the toast is shown only if
		// the caller asked for it.
		if (!LogUtils.checkNetWork(context)) {
			if (isTipsNetWorkError) {
				Toast.makeText(context.getApplicationContext(), "无网络连接,请检查网络设置后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// 提交前对数据做DES加密
			String customData = LogUtils.getEncrypDESData(postData, true);

			DownloadTaskThread download = new DownloadTaskThread(Url,
					customData, observer);
			// A second task for the same URL replaces the map entry, though both threads keep
			// running.
			getDownloadList().put(Url, download);
			download.start();
			result = true;
		}
		return result;
	}

	/**
	 * 添加下载任务 排行版任务
	 * 
	 * @param Url
	 *            地址
	 * @param postData
	 *            提交的数据
	 * @param observer
	 *            回调对象
	 * @param isTipsNetWorkError
	 *            是否产生网络异常提示
	 * @return 是否已启动任务
	 */
	public boolean addDownloadTask(String Url, String postData,
			String rankDefinedName, DownloadObserver observer,
			boolean isTipsNetWorkError) {
		boolean result = false;
		if (!LogUtils.checkNetWork(context)) {
			if (isTipsNetWorkError) {
				Toast.makeText(context.getApplicationContext(), "无网络连接,请检查网络设置后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			String customData = LogUtils.getEncrypDESData(postData, true);
			DownloadTaskThread download = new DownloadTaskThread(Url,
					customData, rankDefinedName, observer);
			getDownloadList().put(Url + rankDefinedName, download);
			download.start();
			result = true;
		}
		return result;
	}

	/**
	 * 清空并释放下载任务列表
	 */
	protected void finish() {
		getDownloadList().clear();
		// Drops the map itself after emptying it.
		setDownloadList(null);
		System.gc();
	}

	public ConcurrentHashMap<String, DownloadTaskThread> getDownloadList() {
		return downloadList;
	}

	public void setDownloadList(
			ConcurrentHashMap<String, DownloadTaskThread> downloadList) {
		this.downloadList = downloadList;
	}

	class DownloadTaskThread implements Runnable {
		private String Url;
		private String postData;
		private DownloadObserver observer;
		private String rankDefinedName;
		private boolean isRankTask = false;
		/**
		 * Set by start and cleared on success; it is the only thing besides the retry count that
		 * ends the loop.
		 */
		boolean isRunning = false;
		private String taskResult;
		private int state;

		protected DownloadTaskThread(String Url, String postData,
				DownloadObserver observer) {
			this.Url = Url;
			this.postData = postData;
			this.observer = observer;
			isRankTask = false;
		}

		protected DownloadTaskThread(String Url, String postData,
				String rankDefinedName, DownloadObserver observer) {
			this.Url = Url;
			this.postData = postData;
			this.rankDefinedName = rankDefinedName;
			this.observer = observer;
			isRankTask = true;
		}

		protected void start() {
			isRunning = true;
			state = DOWNLOAD_START;
			new Thread(this).start();
		}

		private String download(String url, String postData) {
			String result = null;
			try {
				if (postData == null || postData.trim().equals("")) {
					result = AriesHttpTask.requestHttpContent(url);
				} else {
					if(url.startsWith("http://")){
						result = AriesHttpTask.postRequest(context, url, postData);
					}else if(url.startsWith("https://")){
						result = HttpsUtil.postData(context, url, postData);
					}else{
						LogUtils.logE("非法的请求URL", url);
					}
					
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void run() {
			// 最多尝试下载5次
			int requestCount = 5;
			// Starts as failed, so using up every attempt without a non-empty result leaves
			// DOWNLOAD_FAILED.
			state = DOWNLOAD_FAILED;
			// The post-decrement allows exactly five passes (5, 4, 3, 2, 1). The one-second sleep
			// also follows a successful attempt, so success arrives about a second late.
			while (isRunning && requestCount-- > 0) {
				try {
					taskResult = download(Url, postData);
					if (taskResult != null && !(taskResult).equals("")) {
						state = DOWNLOAD_FINISH;
						isRunning = false;
					}
					Thread.sleep(1000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Removal happens before notification, so the observer never sees its own task still
			// in the map.
			if (!isRankTask) {
				getDownloadList().remove(Url);
			} else {
				getDownloadList().remove(Url + rankDefinedName);
			}
			notifyObserver();
		}

		private void notifyObserver() {
			if (observer != null) {
				LogUtils.logE("DownloadTaskManager 通知observer", Url);
				// state is DOWNLOAD_FINISH only with a non-empty taskResult; otherwise it is
				// DOWNLOAD_FAILED and taskResult holds the last attempt's null or empty result.
				observer.downloadTaskUpdate(Url, taskResult, state);
			}
		}

	}
}
