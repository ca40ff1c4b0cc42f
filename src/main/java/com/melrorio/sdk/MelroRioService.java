/*
 * Runs a background thread that wakes every five seconds, reads the saved push list, posts a
 * notification for each entry whose hour and minute match the current time, and saves the
 * remaining entries back. Callers get an instance through getInstance with an Activity and call
 * startService. onStartCommand starts one polling thread per service object, and onDestroy clears
 * isRunning, interrupts the thread and drops the singleton.
 */
package com.melrorio.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

public class MelroRioService extends Service implements Runnable{
	/** Each started service stops its own polling thread. */
	private volatile boolean isRunning = false;
	
	/**
	 * loop is the sleep between polls in milliseconds. It is set to 5000 in onCreate.
	 */
	private long loop;
	private Context mContext;
	private Activity mActivity;

	private static boolean  isFirst = true;
	private static Thread mainThread = null;
	
	private static MelroRioService instance = null;
	/**
	 * The first call builds an instance around the given Activity, and later calls return that
	 * instance and ignore their argument. It exists to call startService; the system then creates
	 * its own service object through the no-argument constructor.
	 */
	public static MelroRioService getInstance(Activity context) {   
		if(instance==null) {   
			instance = new MelroRioService(context);   
	    }   
		
	    return instance;   
	}   
	
	
	public MelroRioService(Activity context){
		mContext = context;
		mActivity = context;
		
	}
	
	
	/**
	 * Android instantiates the service through this public no-argument constructor.
	 */
	public MelroRioService(){
		
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	protected void startService(){
		Intent in = new Intent();
		in.setClass(mActivity, MelroRioService.class);
		mActivity.startService(in);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = false;
		loop = 5 * 1000;
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// isRunning is set before the thread starts, so a second start command does not launch a
    	// second polling thread.
    	if(!isRunning){
    		isRunning = true;
    		mContext = this;	
    		//启动线程
			mainThread = new Thread(this);
			mainThread.start();
    	}
		return super.onStartCommand(intent, flags, startId);
    }

	@Override
	public void run() {
		
		while(isRunning) {  
			
			try {
				// The thread sleeps before its first check, so the first poll happens 5 s after
				// the start. An interrupt during the sleep lands in the catch below, and the loop
				// then re-reads isRunning.
				Thread.sleep(loop);
				ArrayList<MelroRioPushBean> pushList = LogUtils.readPushArray(this);//每次循环后都从缓存中读一遍，若有新加的推送，就放到其中
				ArrayList<MelroRioPushBean> pushList_tmp = new ArrayList<MelroRioPushBean>();//记录未到时间的推送
				if(pushList != null && pushList.size() > 0){
					//得到当前时间的小时，分钟
					String currentTime = LogUtils.getHHmmFromTimeStamp((System.currentTimeMillis())+"").substring(0, 5);
					for(int i=0;i<pushList.size();i++){
						MelroRioPushBean bean = pushList.get(i);
						// Up to the minutes, so an hour without its leading zero ("9:05") or a short
						// time is compared rather than cut or thrown on.
						String pushTime = bean.getPushTime();
						// Example: "9:05:00" has its colon at index 1, so the cut is at min(7, 4)
						// = 4 and gives "9:05", which the "0"-prefix branch below matches against
						// "09:05". If there is no colon, indexOf returns -1 and only the first two
						// characters are kept.
						pushTime = pushTime.substring(0, Math.min(pushTime.length(), pushTime.indexOf(':') + 3));
						//如果当前小时，分钟==存起来的某通知的小时，分钟，就开始通知了，否则留在缓存中，下次继续比较
						if(currentTime.trim().equals(pushTime.trim()) ||  currentTime.trim().equals("0"+pushTime.trim())){
							MelroRioNotification.getInstance(this).setNotification(bean.getPushTitle(), bean.getPushContent(), bean.getPushStartPkg(), bean.getPushStartAct(),i);
						}else{//未到时间，保存起来
							pushList_tmp.add(pushList.get(i));
						}
					}
					
					pushList.clear();
					// The stored list is replaced by only the entries that did not fire on this
					// pass.
					LogUtils.savePushArray(this, pushList_tmp);
					pushList_tmp.clear();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 停止轮询线程并释放单例
	 */
	@Override
	public void onDestroy() {
		isRunning = false;
		if(mainThread != null){
			mainThread.interrupt();
		}
		instance = null;
		super.onDestroy();
	}
}
