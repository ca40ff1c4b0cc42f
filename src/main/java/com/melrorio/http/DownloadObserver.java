package com.melrorio.http;

/**
 * Receives the result of a DownloadTaskManager task, on the task's own thread.
 */
public interface DownloadObserver {
	/**
	 * @param taskResult the reply text, or null when every try failed
	 * @param state DOWNLOAD_FINISH or DOWNLOAD_FAILED
	 */
	void downloadTaskUpdate(String url, String taskResult, int state);

	void downloadImageUpdate(String filePath, int state, Object obj);
}
