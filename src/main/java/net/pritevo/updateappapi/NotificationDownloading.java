/*
 * Shows download progress in a status bar notification built from a custom layout holding a title,
 * a speed text and a progress bar out of 100. The title shown is the part of titleText after its
 * last '/', the same text getTitle returns. setData rewrites the views of the same Notification
 * object and posts it again under the same id, so the entry updates in place; completed removes
 * it.
 */
package net.pritevo.updateappapi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import net.pritevo.logApi.logError;

/**
 * Owns one download progress notification. createNotification must be called before setData,
 * since it uses the manager and notification it creates; completed before it does nothing.
 */
public class NotificationDownloading {
   	private NotificationManager mNotificationManager;
   	private Notification mNotification;
	/**
	 * Set by createNotification; setData and completed use it so all three address the same entry.
	 */
	private int NOTIFICATION_ID = 0;
	private Context mContext;
	public ProgressBar progressBar;
	String speedText;
	String _package;
	String titleText;
	public NotificationDownloading(Context context,String Package,String titleText,String speedText){
		this.mContext= context;
		this._package = Package;
		this.titleText = titleText;
		this.speedText=speedText;
	}  
	public String getTitle(){
		// Example: "downloads/app" gives "app"; with no '/', lastIndexOf is -1 and the whole
		// string is returned.
		return this.titleText.substring(this.titleText.lastIndexOf('/') + 1);
	}
	/*************************************** CreateNotification *******************************************************/
	@SuppressWarnings("deprecation")
	public void createNotification(int notificationId,String tickerText) { 
		try {
			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent();
		  	// Empty intent, so tapping opens nothing; FLAG_CANCEL_CURRENT drops any earlier
		  	// PendingIntent with request code 0 before making this one.
		  	PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		  	NOTIFICATION_ID = notificationId;
		  	mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		  	RemoteViews contentView = new RemoteViews(_package, R.layout.download_list_item);
			contentView.setTextViewText(R.id.title, this.titleText.substring(this.titleText.lastIndexOf('/') + 1));
			contentView.setTextViewText(R.id.speed, this.speedText);
			// Starts determinate at 0 of a maximum of 100, so setData expects percentages.
			contentView.setProgressBar(R.id.progress_bar, 100, 0, false);
			// The ticker shows the part of tickerText after its last '/'.
			mNotification = new Notification(android.R.drawable.stat_sys_download, tickerText.substring(tickerText.lastIndexOf('/') + 1), System.currentTimeMillis());
			mNotification.contentView = contentView; 
			mNotification.contentIntent = contentIntent;
			mNotification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		} catch (Exception e) { 
			logError.getInstance().LogError(e);
		}
	} 
	
	public void completed(){
		// no notification yet when the download failed before it began
		if (mNotificationManager != null)
			mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	/**
	 * Before createNotification, mNotification is null and the resulting exception is only logged.
	 */
	public void setData(String speed, int progress ) { 
		   try {
				this.speedText = speed;
				if (TextUtils.isEmpty(String.valueOf(progress)))
					mNotification.contentView.setProgressBar(R.id.progress_bar, 100,0 , false);
				else
					mNotification.contentView.setProgressBar(R.id.progress_bar, 100,progress , false);
				
				// The view takes the speed argument directly; speedText is updated but not read
				// again here.
				mNotification.contentView.setTextViewText(R.id.speed, speed); 
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		  	} catch (Exception e) { 
			 	logError.getInstance().LogError(e); 	
		} 
	}
}
