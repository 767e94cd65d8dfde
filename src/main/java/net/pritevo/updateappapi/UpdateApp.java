/*
 * A broadcast receiver that downloads a newer apk of the host app and opens the system installer
 * for it. onReceive takes the target version and product id from the extras, builds a download URL
 * with device identifiers and starts DownloadFile. DownloadFile saves to
 * ExampleApps/<package>_<version>.apk under the external files directory, reports percentages
 * through NotificationDownloading and, once finished, hands the file to runApk. runApk installs
 * only when isSignedLikeInstalled finds the same package name and signature set as the installed
 * app. The fields downloaded, previousProgress and previousTime are shared by the receiver and its
 * task.
 */
package net.pritevo.updateappapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

import net.pritevo.logApi.logError;

public class UpdateApp extends BroadcastReceiver {

	Context context;
	private NotificationDownloading notificationDownloading;
	/**
	 * Id of the progress notification; it differs from 4562, the id AuthenticationService uses for
	 * the update prompt.
	 */
	int notificationId = 347;
	public int newVersion;
	/**
	 * Highest percent published so far; progress is published only when it rises, so at most about
	 * 100 updates.
	 */
	int previousProgress = 0;
	String name = "notif / name";
	long previousTime;
	/**
	 * download_status values: 0 means nothing finished, DOWNLOAD a download completed in this
	 * task, WAS_DOWNLOADED a complete file was already present.
	 */
	static final int DOWNLOAD = 1;
	/**
	 * Bytes written so far; it is 0 for a fresh receiver, so each task opens the file for
	 * overwrite rather than append.
	 */
	int downloaded = 0;
	int downloadPercent;
	int progressPercent;
	String APK_NAME;
	static String PRODUCT_ID = "";
	static final String SAVE_DIR = "ExampleApps/";
	static final int WAS_DOWNLOADED = 2;

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			this.context = context;
			// getInt gives 0 when the key is absent, which yields a file name ending in _0.apk.
			newVersion = intent.getExtras().getInt(context.getString(R.string.bndl_broadCast_newVersion));
			APK_NAME = context.getPackageName();
			PRODUCT_ID = intent.getExtras().getString(context.getString(R.string.bndl_product_id));
			notificationDownloading = new NotificationDownloading(context,
					APK_NAME,
					this.context.getString(R.string.txt_title_down_notif), "");

			String url = context.getString(R.string.url_downlaod_apk);
			/********************************* SIM INFO ****************************************************/
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String simId = telMgr.getSimSerialNumber();
			String devId = telMgr.getDeviceId();
			String mobileNo = "";
			/*********************************** run download ***************************************/
			DownloadFile downloadFile = new DownloadFile();
			Toast.makeText(context,
					context.getString(R.string.txt_is_downloading),
					Toast.LENGTH_LONG).show();

			// Same identifiers as the update check, plus an empty MobileNo value.
			downloadFile.execute(url + "?Id=" + PRODUCT_ID + "&SIMId=" + simId
					+ "&DevId=" + devId + "&Brand=" + Build.BRAND + "&Model="
					+ Build.DEVICE + "&MobileNo=" + mobileNo);
			/*************************************** end download **************************************/

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	class DownloadFile extends AsyncTask<String, Integer, String> {
		/**
		 * Evaluated when DownloadFile is constructed, so context must already be set, as onReceive
		 * does before creating it.
		 */
		File root = context.getExternalFilesDir(null);
		boolean fileExist = false;
		int download_status = 0;

		/**
		 * Creates the save directory and checks whether the apk already exists
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				File saveDir = new File(root, SAVE_DIR);
				boolean success = saveDir.exists();
				// mkdir creates only the last directory level; the files directory above it
				// already exists when getExternalFilesDir returns it.
				if (!saveDir.exists()) {
					success = saveDir.mkdir();
				}
				/**************** chack if file exist ************/
				if (success) {
					// Example: package com.x and version 42 give ExampleApps/com.x_42.apk.
					File file = new File(root, SAVE_DIR + APK_NAME + "_"
							+ newVersion + ".apk");
					if (file.exists()) {
						this.fileExist = true;
					}
				}
				/**************** prepare time ********************/
				previousTime = System.currentTimeMillis();

			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				int count = 0;
				File file = new File(root, SAVE_DIR + APK_NAME + "_"
						+ newVersion + ".apk");
				// length() is 0 when the file does not exist.
				long apk_length = file.length();
				/********************** if file does not exist start download *******************/
				if (this.fileExist == false) {
					notificationDownloading
							.createNotification(
									notificationId,
									context.getString(R.string.txt_title_down_notif));
					OutputStream output;
					if (downloaded == 0)
						output = new FileOutputStream(file);
					else
						output = new FileOutputStream(file, true);

					byte data[] = new byte[1024];

					while ((count = input.read(data)) != -1) {
						downloaded += count;
						// Multiplying by 100L keeps the product in long range for files above
						// about 21 MB. Example: 5120 of 10240 bytes gives 50. A length of -1 gives
						// negative percents that are never published, and 0 throws
						// ArithmeticException, caught below with download_status left at 0.
						downloadPercent = (int) ((downloaded * 100L) / lenghtOfFile);
						if (downloadPercent > previousProgress) {
							previousProgress = downloadPercent;
							publishProgress(downloadPercent, lenghtOfFile);
						}
						// writing data to file
						output.write(data, 0, count);

						if (this.isCancelled()) {
							break;
						}
					}
					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();
					this.download_status = DOWNLOAD;
				}
				/********************** if file size is smaller than new version size
				 * **********************/
				else if (apk_length < lenghtOfFile) {
					file.delete();
					OutputStream output;
					if (downloaded == 0)
						output = new FileOutputStream(file);
					else
						output = new FileOutputStream(file, true);

					notificationDownloading
							.createNotification(
									notificationId,
									context.getString(R.string.txt_title_down_notif));

					byte data[] = new byte[1024];

					while ((count = input.read(data)) != -1) {
						downloaded += count;
						downloadPercent = (int) ((downloaded * 100L) / lenghtOfFile);
						if (downloadPercent > previousProgress) {
							previousProgress = downloadPercent;
							publishProgress(downloadPercent, lenghtOfFile);
						}
						// writing data to file
						output.write(data, 0, count);

						if (this.isCancelled()) {
							break;
						}
					}
					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();
					this.download_status = DOWNLOAD;
				}
				// download was completely before
				else {
					input.close();
					this.download_status = WAS_DOWNLOADED;
					runApk(root);
				}
			} catch (Exception e) {
				Log.e("Error: ", String.valueOf(e));
				logError.getInstance().LogError(e);
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
			// Milliseconds since onPreExecute recorded previousTime.
			long totalTime = (System.currentTimeMillis() - previousTime);
			progressPercent = progress[0];
			// progress percent per millisecond
			long speed = (progressPercent / totalTime);

			// The speed line shows the percent as "n / 100".
			notificationDownloading.setData(progressPercent + " / 100",
					progressPercent);

		}

		/**
		 * After completing background task notify the user and run the apk
		 * ***
		 */

		protected void onPostExecute(String unused) {
			// The install runs only after a download finished in this task. download_status stays
			// 0 if an exception occurred: nothing is installed and the progress notification goes.
			if (this.download_status == DOWNLOAD) {
				Toast.makeText(context,
						context.getString(R.string.txt_download_complete),
						Toast.LENGTH_LONG).show();
				notificationDownloading.completed();
				runApk(root);
			} else if (this.download_status == WAS_DOWNLOADED) {
				Toast.makeText(context,
						context.getString(R.string.txt_was_downloaded),
						Toast.LENGTH_LONG).show();
			} else {
				notificationDownloading.completed();
			}

			super.onPostExecute(unused);
		}
	}

	/******************************************* run downloaded apk ********************************************/

	private void runApk(File root) {
		try {
			File apk = new File(root, SAVE_DIR + APK_NAME + "_"
					+ newVersion + ".apk");
			if (!isSignedLikeInstalled(apk)) {
				apk.delete();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(apk),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

	}

	/**
	 * True only when the archive parses, carries signatures, has this app's package name and has
	 * exactly the installed app's set of signatures.
	 */
	private boolean isSignedLikeInstalled(File apk) throws Exception {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
				PackageManager.GET_SIGNATURES);
		if (installed.signatures == null) {
			return false;
		}
		// Set comparison ignores order and collapses duplicates; a subset or superset of the
		// installed signatures fails.
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	}

}
