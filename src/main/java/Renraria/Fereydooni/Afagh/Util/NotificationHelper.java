/*
 * Posts one status-bar notification showing the given text and the current hour and minute, which
 * when tapped sends a broadcast aimed at StopPlayerService. Every call uses the same notification
 * ID, so a new notification replaces the one already shown. The Android version decides between a
 * custom RemoteViews layout and the standard layout filled by setLatestEventInfo.
 */
package Renraria.Fereydooni.Afagh.Util;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.StopPlayerService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.Calendar;

import net.pritevo.logApi.logError;

public class NotificationHelper {
	private Context mContext;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	public final int THIS_PHONE_IS_RECEIVER = 1;

	public NotificationHelper(Context context) {
		this.mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void createNotification(String notifyTxt) {
		String time = "";

		Calendar nowtime = Calendar.getInstance();

		// Hour and minute are not zero-padded, so 7:05 shows as 7:5.
		time = time + "هم اکنون: " + nowtime.get(Calendar.HOUR_OF_DAY) + ":" + nowtime.get(Calendar.MINUTE);
		
		try {
			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			int icon = R.drawable.ic_launcher;
			long when = System.currentTimeMillis();
			int sdk = Build.VERSION.SDK_INT;
			String os = Build.VERSION.RELEASE;

			// The PendingIntent sent to stop the player if the user selects this notification
			int NOTIFICATION_ID = 569152;
			Intent notiIntent = new Intent();
			notiIntent.setClass(mContext, StopPlayerService.class);
			// The fixed request code with FLAG_UPDATE_CURRENT means repeated calls reuse one
			// PendingIntent, refreshing its intent instead of creating another.
			PendingIntent pi = PendingIntent.getBroadcast(mContext, NOTIFICATION_ID,
					notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// API 11 and up get the custom layout, with the text in txt_notify and the time in
			// txt_notify_time.
			if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
				mNotification = new Notification(icon, notifyTxt, when);
				RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
				contentView.setTextViewText(R.id.txt_notify, notifyTxt);
				contentView.setTextViewText(R.id.txt_notify_time, time);
				mNotification.contentView = contentView;
				mNotification.contentIntent = pi;

				// FLAG_AUTO_CANCEL removes the notification once the user taps it.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			} else {
				// API 10 splits by release string: 2.3.3 and 2.3.4 use the standard layout, any
				// other release at that level the custom one.
				if (sdk == Build.VERSION_CODES.GINGERBREAD_MR1) {
					if ((os.equals("2.3.3")) || (os.equals("2.3.4"))) {
						mNotification = new Notification(icon, notifyTxt, when);

						mNotification.flags = Notification.FLAG_AUTO_CANCEL;

						mNotification.setLatestEventInfo(mContext, notifyTxt, time, pi);
						mNotificationManager.notify(NOTIFICATION_ID, mNotification);
					} else {
						mNotification = new Notification(icon, notifyTxt, when);
						RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
						contentView.setTextViewText(R.id.txt_notify, notifyTxt);
						contentView.setTextViewText(R.id.txt_notify_time, time);
						mNotification.contentView = contentView;
						mNotification.contentIntent = pi;
						
						mNotification.flags = Notification.FLAG_AUTO_CANCEL;
						mNotificationManager.notify(NOTIFICATION_ID, mNotification);
					}
				} else {
					// Below API 10 the standard layout is used, with the text as title and the
					// time as content.
					mNotification = new Notification(icon, notifyTxt, when);

					mNotification.flags = Notification.FLAG_AUTO_CANCEL;

					mNotification.setLatestEventInfo(mContext, notifyTxt, time, pi);
					mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				}
			}			
		} catch (Exception ex) {
			// On any failure nothing is posted; the message is printed and the exception logged.
			System.out.println(ex.getMessage());
			logError.getInstance().LogError(ex);
		}
	}
}
