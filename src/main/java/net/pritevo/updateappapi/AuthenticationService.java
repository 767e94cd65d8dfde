/*
 * A broadcast receiver that asks a server whether a newer version of the host app exists and, if
 * so, posts a notification whose tap broadcasts to UpdateApp. onReceive copies the product id and
 * title from the intent extras and starts OnRecieveCheckUpdateTask off the main thread. That task
 * records the package name and, when an active network exists, calls notification. notification
 * reads the installed version code through getInstalledApps, pings a fixed host, fetches the
 * server's version with getDetail and compares the two as integers. The fields context,
 * PACKAGE_NAME, versionNum and newVersion carry state along this path, so PACKAGE_NAME must be set
 * before getInstalledApps runs.
 */
package net.pritevo.updateappapi;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.pritevo.logApi.logError;

@SuppressLint("NewApi")
public class AuthenticationService extends BroadcastReceiver {

	Handler timerHandler_for_receive_message;
	Handler timerHandler_for_receive_delivery_message;
	ConnectivityManager connectivityManager;
	NetworkInfo activeNetInfo;
	NetworkInfo mobNetInfo;
	Context context;
	/**
	 * Static, so shared by every instance; written in doInBackground and read by getInstalledApps
	 * and the RemoteViews, which both need it non-null.
	 */
	static String PACKAGE_NAME;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * Version number parsed from the server's first reply line; it is also put into the broadcast
	 * to UpdateApp.
	 */
	int newVersion;
	MediaPlayer mp;
	/**
	 * Installed versionCode found by getInstalledApps; it stays 0 when the package isn't found, so
	 * then any positive server version counts as newer.
	 */
	int versionNum;
	int screenWith = 320;
	/**
	 * Fixed id, so a later update notification replaces the earlier one instead of adding a
	 * second.
	 */
	int NOTIFICATION_ID = 4562;
	String PRODUCT_ID = "";
	String unicUrl = "";
	String notiTitle = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Kept so the background task and isNetworkAvailable can reach system services after
			// onReceive returns.
			this.context = context;
			// If the intent has no extras, getExtras() returns null and this throws; the catch
			// below logs it and no check starts.
			PRODUCT_ID = intent.getExtras().getString(
					context.getString(R.string.bndl_product_id));
			notiTitle = intent.getExtras().getString(
					context.getString(R.string.bndl_noti_title));
			OnRecieveCheckUpdateTask onRecieveCheckUpdateTask = new OnRecieveCheckUpdateTask();
			// From API 11, execute() runs AsyncTasks one at a time, so the thread pool executor is
			// named to let this check run alongside other tasks.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				onRecieveCheckUpdateTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				onRecieveCheckUpdateTask.execute();
			}
		} catch (Exception e) {
			logError.getInstance().LogError(e);
		}
	}

	class OnRecieveCheckUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Must come before notification(), since getInstalledApps compares each package
			// against PACKAGE_NAME.
			PACKAGE_NAME = context.getPackageName();
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);
			screenWith = metrics.widthPixels;

			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetInfo = connectivityManager.getActiveNetworkInfo();
			mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Only checks that some active network exists; notification checks again with
			// isConnectedOrConnecting.
			if (activeNetInfo != null) {
				notification(context);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Opens the URL given as first parameter and returns only the first line of the reply; on an
	 * IOException it logs and returns "", and an empty body gives null from readLine.
	 */
	public class getDetail extends AsyncTask<String, Void, String> {
		Context context;

		public getDetail(Context context) {
			this.context = context;
		}

		protected synchronized void onPreExecute() {
		}

		protected synchronized String doInBackground(String... Url) {
			String firstLine = "";
			try {
				URL url = new URL(Url[0]);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						url.openStream()));
				try {
					firstLine = in.readLine();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				logError.getInstance().LogError(e);
			}

			return firstLine;
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null result means there is no default network; connecting counts as available.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the system ping command once, blocks until it exits and returns its exit code, where 0
	 * means the host replied.
	 */
	public static int pingHost(String host) throws IOException,
			InterruptedException {
		Runtime runtime = Runtime.getRuntime();
		Process proc = runtime.exec("ping -c 1 " + host);
		proc.waitFor();
		int exit = proc.exitValue();
		Log.e("ping result: ", exit + "");
		return exit;

	}

	private void notification(Context mContext) {
		try {
			// Fills versionNum first so the comparison below uses the installed version code.
			getInstalledApps(mContext);
			if (isNetworkAvailable()) {
				// Any exit code other than 0 skips the version check silently.
				if (pingHost("google.com") == 0) {
					getDetail gDetail = new getDetail(mContext);
					/********************************* SIM INFO ****************************************************/
					TelephonyManager telMgr = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					String simId = telMgr.getSimSerialNumber();
					String devId = telMgr.getDeviceId();

					// The query sends the product id, SIM serial, device id, brand and device
					// name, followed by a fixed OS parameter.
					unicUrl = mContext.getString(R.string.url_bazar) + "?Id="
							+ PRODUCT_ID + "&SIMId=" + simId + "&DevId="
							+ devId + "&Brand=" + Build.BRAND + "&Model="
							+ Build.DEVICE + "&OS=5";
					gDetail.execute(unicUrl);
					String programDetails = null;
					try {
						// get() blocks this background thread until getDetail finishes;
						// interruption or an execution failure leaves programDetails null, so no
						// notification is shown.
						programDetails = gDetail.get();
					} catch (InterruptedException e) {
						logError.getInstance().LogError(e);
					} catch (ExecutionException e) {
						logError.getInstance().LogError(e);
					}
					/******************************* Show Notification ************************************************/
					if (!(programDetails == null || programDetails.equals(""))) {
						// The line must be a plain integer; other text throws
						// NumberFormatException, caught by the outer catch. Example: reply "42"
						// with versionNum 41 posts the notification, "41" does not.
						newVersion = Integer.valueOf(programDetails);

						if (versionNum < newVersion) {
							mNotificationManager = (NotificationManager) mContext
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent notifyIntent = new Intent();
							notifyIntent.setClass(mContext, UpdateApp.class);
							notifyIntent.putExtra(
									mContext.getString(R.string.bndl_product_id),
									PRODUCT_ID);
							notifyIntent.putExtra(mContext.getString(R.string.bndl_broadCast_newVersion), newVersion);
							// A broadcast PendingIntent, so a tap reaches the UpdateApp receiver;
							// FLAG_UPDATE_CURRENT replaces the extras of an existing one, so the
							// latest newVersion is delivered.
							PendingIntent intent = PendingIntent.getBroadcast(
									mContext, 0,
									notifyIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							int icon;

							// Finds the launcher icon by resource name in the host package;
							// getIdentifier returns 0 when there is no such drawable.
							icon = context
									.getResources()
									.getIdentifier(
											"ic_launcher",
											"drawable",
											context.getPackageName());

							CharSequence tickerText = mContext
									.getString(R.string.txt_notification_update_text);
							CharSequence tickerTitle = notiTitle;
							long when = System.currentTimeMillis();

							mNotificationManager = (NotificationManager) mContext
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNotification = new Notification(icon, tickerText,
									when);

							RemoteViews contentView = new RemoteViews(
									PACKAGE_NAME, R.layout.noti);
							contentView.setTextViewText(R.id.txt_notify,
									tickerText);
							// The title from the intent extras gets a trailing colon before the
							// update text.
							contentView.setTextViewText(R.id.txt_title_notify,
									tickerTitle + ":");
							mNotification.contentView = contentView;

							mNotification.contentIntent = intent;
							// Auto-cancel removes the entry once the user taps it.
							mNotification.flags = Notification.FLAG_AUTO_CANCEL;
							mNotificationManager.notify(NOTIFICATION_ID,
									mNotification);

						}
					}
				}
			}
		} catch (Exception e) {
			logError.getInstance().LogError(e);
		}

	}

	/**
	 * Scans every installed package for PACKAGE_NAME and copies its versionCode into versionNum;
	 * without a match versionNum keeps its earlier value.
	 */
	private void getInstalledApps(Context context) throws Exception {
		List<PackageInfo> packs = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (PACKAGE_NAME.equals(p.packageName)) {
				versionNum = p.versionCode;
			}
		}
	}
}
