/*
 * Runs the closing screen: it shows the Exit.txt asset text and offers buttons to quit, open the
 * website, download the app package in the background, or open OwghatSharee. Quitting, by button
 * or by Back, goes through CallAutoStart, which releases WakeLocker, works out today's day of the
 * year for RetInfo, stores the azan choice and alarm value in the Alarm row with _id 1, and
 * schedules a wake-up broadcast to MyReceiver. The download task reads isFarsi, which onCreate
 * sets before any button can be tapped.
 */
package Renraria.Fereydooni.Afagh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

public class exit extends Activity implements OnClickListener {
	SharedPreferences FarsiPrefs;
	int isFarsi = -1;
	TextView textView1;
	Button button;
	/**
	 * Created once per activity instance: onPreExecute shows a progress dialog on the UI thread,
	 * doInBackground downloads off it, and onPostExecute dismisses the same dialog held in
	 * progress.
	 */
	AsyncTask<Void, Void, Void> download = new AsyncTask<Void, Void, Void>() {
		Dialog progress;

		@Override
		protected void onPreExecute() {
			String MessageDialog, TitleDialog;
			if (isFarsi == 0) {
				MessageDialog = ArabicUtilities.reshape("لطفا منتظر بمانید...");
				TitleDialog = ArabicUtilities.reshape("در حال پردازش اطلاعات");
			} else {
				MessageDialog = "لطفا منتظر بمانید...";
				TitleDialog = "در حال پردازش اطلاعات";
			}
			progress = ProgressDialog.show(exit.this, TitleDialog, MessageDialog);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			DownloadFile();
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.exit);
		FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi = FarsiPrefs.getInt("isfarsi", -1);
		textView1 = (TextView) this.findViewById(R.id.TextView07);
		Typeface font1 = Typeface.createFromAsset(this.getAssets(),
				"fonts/tradbdo.ttf");
		textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70, 50, 0));
		textView1.setGravity(getResources().getInteger(R.integer.right));
		if (isFarsi == 0)
			textView1.setText(ArabicUtilities
					.reshape(ReadFile("Text/Exit.txt")));
		else
			textView1.setText(ReadFile("Text/Exit.txt"));

		// The same button field is reused for each view in turn, so after onCreate it refers only
		// to owghat_btn; labels are reshaped only when isFarsi is 0.
		button = (Button) this.findViewById(R.id.Button01);
		button.setOnClickListener(this);
		if (isFarsi == 0)
			button.setText(ArabicUtilities.reshape("خروج"));
		button = (Button) this.findViewById(R.id.Button03);
		button.setOnClickListener(this);
		if (isFarsi == 0)
			button.setText(ArabicUtilities.reshape("بروزرسانی"));
		button = (Button) this.findViewById(R.id.Button02);
		button.setOnClickListener(this);
		if (isFarsi == 0)
			button.setText(ArabicUtilities.reshape("وب سایت"));
		button = (Button) this.findViewById(R.id.owghat_btn);
		button.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.Button01) {
			CallAutoStart();
			this.finish();
		} else if (v.getId() == R.id.Button02) {
			// finish only marks the activity for closing, so the browser intent below is still
			// started.
			this.finish();
			Intent viewIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("http://mc.renraria.net"));
			startActivity(viewIntent);
		} else if (v.getId() == R.id.Button03) {
			// a task runs only once: a second tap leaves the first download alone
			if (download.getStatus() == AsyncTask.Status.PENDING)
				download.execute();
		} else if (v.getId() == R.id.owghat_btn) {
			Intent intent = new Intent(getApplicationContext(),
					OwghatSharee.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Copies the URL stream into RenrariaAfagh.apk under the app's external files directory in
	 * 1024-byte chunks, overwriting any earlier copy; read returns -1 at the end, which ends the
	 * loop.
	 */
	public void DownloadFile() {
		try {

			File root = getExternalFilesDir(null);
			URL url = new URL("http://mc.renraria.net/Product/RenrariaAfagh.apk");
			InputStream in = url.openStream();
			FileOutputStream output = new FileOutputStream(new File(root,
					"RenrariaAfagh.apk"));
			int length;
			byte[] buffer = new byte[1024];
			while ((length = in.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.close();
			in.close();
		} catch (final Exception e) {
			// this runs on the task's worker thread: the toast is shown on the UI thread
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(exit.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * Works as in HelpActivity: the joined lines lose their first character, and a read failure
	 * shows a toast.
	 */
	public String ReadFile(String FileName) {
		String res = null;
		try {

			InputStream in = getAssets().open(FileName);

			if (in != null) {
				InputStreamReader input = new InputStreamReader(in);
				BufferedReader buffreader = new BufferedReader(input);
				String line = "";
				res = "";
				while ((line = buffreader.readLine()) != null) {
					res += line + "\n";
				}
				in.close();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					e.toString() + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return res.substring(1);
	}

	@Override
	public void onBackPressed() {
		// Back acts like the exit button; CallAutoStart finishes the activity itself.
		CallAutoStart();
	}

	public void CallAutoStart() {
		WakeLocker.release();
		// finish does not stop this method; the rest still runs and schedules the alarm.
		this.finish();

		AlarmManager alarmManager_ = (AlarmManager) this
				.getApplicationContext().getSystemService(
						Context.ALARM_SERVICE);
		Intent intent = new Intent(this.getApplicationContext(),
				MyReceiver.class);
		Calendar cal = Calendar.getInstance();
		// Request code 0 with no flags yields the same PendingIntent each time, so setting it
		// again replaces any earlier alarm for MyReceiver.
		PendingIntent pending = PendingIntent.getBroadcast(this
				.getApplicationContext(), 0, intent, 0);

		RetInfo RI = new RetInfo();
		Date date = new Date();
		RI.context = getApplicationContext();
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to get 1 for January.
		int mounth = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		RI.cal(year, mounth, day);

		// turn the day of month into the day of the year
		switch (mounth) {
		// Each case adds the days of all earlier months, one more from March on in a leap year
		// (divisible by 4 but not by 100, or by 400): 5 March 2024 gives 5 + 60 = 65, and 5 March
		// 2023 gives 5 + 59 = 64. January falls to default and stays unchanged.
		case 2:
			day += 31;
			break;
		case 3:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 60;
			else
				day += 59;
			break;
		case 4:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 91;
			else
				day += 90;
			break;
		case 5:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 121;
			else
				day += 120;
			break;
		case 6:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 152;
			else
				day += 151;
			break;
		case 7:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 182;
			else
				day += 181;
			break;
		case 8:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 213;
			else
				day += 212;
			break;
		case 9:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 244;
			else
				day += 243;
			break;
		case 10:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 274;
			else
				day += 273;
			break;
		case 11:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 305;
			else
				day += 304;
			break;
		case 12:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				day += 335;
			else
				day += 334;
			break;
		default:
			break;
		}
		RI.date = RI.ConvertDate(year, day);
		// DeltaTime's result is multiplied by 1000 to give milliseconds, so it is taken as seconds
		// from now.
		long delta = RI.DeltaTime(date) * 1000L;
		int Azan_Alarm = 0;

		// Azan values 1, 3 and 5 copy RI.SS, RI.ZZ and RI.MM, values 2 and 4 store 2, and any
		// other value leaves 0.
		if (RI.azan == 1)
			Azan_Alarm = RI.SS;
		else if (RI.azan == 2)
			Azan_Alarm = 2;
		else if (RI.azan == 3)
			Azan_Alarm = RI.ZZ;
		else if (RI.azan == 4)
			Azan_Alarm = 2;
		else if (RI.azan == 5)
			Azan_Alarm = RI.MM;

		DataBase mHelper = new DataBase(this);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("Alarm", Azan_Alarm);
		cv.put("Azan", RI.azan);
		// update changes only an existing row with _id 1; if that row is absent, nothing is
		// written.
		db.update("Alarm", cv, "_id=1", null);
		db.close();

		// With a zero delta no alarm is set; otherwise it fires at the time read into cal at the
		// start of this method plus delta.
		if (delta != 0) {
			alarmManager_.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()
					+ delta, pending);
		}

	}
}
