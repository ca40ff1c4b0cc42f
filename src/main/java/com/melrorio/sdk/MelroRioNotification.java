/*
 * Builds and posts a status-bar notification from a custom RemoteViews layout holding an icon, a
 * title, the content text and the current time as HH:mm. Tapping it opens the given package and
 * activity, or the current app's launch activity when either is blank. A single instance owns the
 * notification manager and a builder that is reused across calls.
 */
package com.melrorio.sdk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class MelroRioNotification {
	
	private Context mContext;
	private NotificationManager manager;
	private Notification.Builder builder;
	
	private static MelroRioNotification instance;
	
	private MelroRioNotification(Context context){
		mContext = context;
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(mContext);
	}
	
	/**
	 * The first caller's context is kept; later calls ignore their argument and return the same
	 * instance.
	 */
	protected static MelroRioNotification getInstance(Context context){
		if(instance == null){
			instance = new MelroRioNotification(context);
		}
		return instance;
	}
	
	@SuppressLint("NewApi") protected void setNotification(String title, String content, String pkg, String actName, int index) {
		
		 RemoteViews rv = new RemoteViews(mContext.getPackageName(), MYResource.getIdByName(mContext, "layout", "ariessdk_notification_layout"));
		 rv.setImageViewResource(MYResource.getIdByName(mContext, "id", "image"), MYResource.getIdByName(mContext, "drawable", "ariessdk_notification_icon"));
		 rv.setTextViewText(MYResource.getIdByName(mContext, "id", "titie"),title); 
		 rv.setTextViewText(MYResource.getIdByName(mContext, "id", "text"),content); 
		 rv.setTextViewText(MYResource.getIdByName(mContext, "id", "time"),LogUtils.getHHmmFromTimeStamp(System.currentTimeMillis() + "")); 
		 
		Intent intent = new Intent(); 
		// An explicit component is set only when both pkg and actName are non-blank after
		// trimming; otherwise the launch intent of the current app's package is used.
		if(pkg != null && !pkg.trim().equals("") && actName != null && !actName.trim().equals("")){
			 ComponentName comp = new ComponentName(pkg, actName);  
			 intent.setComponent(comp);   
		}else{
			String currentAppPkg = LogUtils.getCurrentAppPkg(mContext);
			PackageManager pm = mContext.getPackageManager(); 
			intent = pm.getLaunchIntentForPackage(currentAppPkg);
			
		}
		
		// Request code and flags are both 0, so the system hands back a matching existing
		// PendingIntent for an equal intent instead of creating a new one.
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, 0);
		 
		builder.setContentIntent(pi);// 设置意图
		builder.setTicker(title);// 设置提示信息，如果显示在标题栏会显示该信息
		// Title and text are left empty because the custom RemoteViews set below supplies the
		// visible content.
		builder.setContentTitle("");
		builder.setContentText("");
		builder.setSmallIcon(MYResource.getIdByName(mContext, "drawable", "ariessdk_notification_icon"));
		builder.setDefaults(Notification.FLAG_AUTO_CANCEL);
		builder.setContent(rv); 
		builder.setAutoCancel(true);// 使得在点击后自己消失

		// The builder is shared, so settings made by earlier calls stay in place unless a later
		// call overwrites them.
		Notification notification = builder.build();
	 
		// The notification ID is index plus 1001, so index 0 posts ID 1001, and posting the same
		// index again replaces the earlier notification.
		manager.notify(index + 1001, notification);
	}

}
