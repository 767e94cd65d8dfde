/*
 * Runs the app's main menu screen. On creation it normalizes a stored volume value in the
 * database, shows the chosen city's name, and shows today's date converted into a year/month/day
 * whose year starts at Gregorian day 80. It then fills a three-column grid of nine entries whose
 * click positions open the other screens. Leaving through the back key schedules the next alarm
 * from RetInfo's result and stores it in the Alarm table. A background check compares the
 * installed version code with one fetched by `connect`. The update entry downloads the new package
 * into app storage, with a progress dialog, and opens the installer.
 */
package Renraria.Fereydooni.Afagh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class main extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {  

	/**
	 * Shared calendar, set to the current time in onCreate before the date fields are read from
	 * it.
	 */
	public Calendar c = Calendar.getInstance();
	private int year;
	/**
	 * Holds the Gregorian month (1 to 12) while onCreate builds the day of year; ConvertDate then
	 * overwrites it with the converted month.
	 */
	private int mounth;
	private int day;
	public String date;
	SharedPreferences FarsiPrefs;
	/**
	 * Read from the "isfarsi" preference; -1 when it is unset. In onCreate only 0 sends text
	 * through ArabicUtilities.reshape before display.
	 */
	int isFarsi=-1;


	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Runs parallel to `list`: entry i is the icon for label i, and both are handed to the grid
	 * adapter.
	 */
	ArrayList<Integer> image= new ArrayList<Integer>();
	
	/**
	 * First-row value of NEWPLACE.Mood. It picks both where the city name is read from and which
	 * screen the place entry opens.
	 */
	int Mood;  //for newplace
	/**
	 * Version number at index 5 of the fetched details; it also names the downloaded file
	 * Afagh_<newVersion>.apk.
	 */
	int newVersion;
	TextView textView0; //for city name
	GridView listView;
	/**
	 * Set in DownloadFile.onPreExecute; when true, the background, progress and post-execute steps
	 * do nothing.
	 */
	boolean isExist=false;

	boolean update;
	String versionName;
	int versionNum;

	final int progress_bar_type = 0;
	DownloadFile downloadFile;
	ProgressDialog mProgressDialog;
	/**
	 * Running byte count of the download. It is the numerator of the progress percentage, and when
	 * it is non-zero at the start the file is opened for appending.
	 */
	int downloaded = 0;
	static final String unicUrl = "http://mc.appstore.example/mobile/Bazar.aspx?Id=";
	/**
	 * Item id appended to both the details and download addresses.
	 */
	int id = 22;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		FarsiPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		// The launching intent must carry extras, since getExtras() is used without a null check;
		// "first" equal to 10 starts the version check.
		Bundle result = this.getIntent().getExtras();
		if(result.getInt("first") == 10) {
			new updateSynch().execute();      //check for newversion

		}
		isFarsi=FarsiPrefs.getInt("isfarsi", -1);
		update=FarsiPrefs.getBoolean("update",false);


		//city name set
		Typeface font1= Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
		
		textView0=(TextView) findViewById(R.id.textView4);
		textView0.setTypeface(font1);
		textView0.setTextColor(Color.rgb(70,50,0));





		// Reads Volum from the first Azan row. Each multiple of 10 from 10 to 100 becomes 0, and
		// any other value is kept.
		DataBase db0=new DataBase(this);
		SQLiteDatabase DB0=db0.getReadableDatabase();
		Cursor ct0=DB0.query("Azan", new String []{"Volum"},null,null,null,null,null);
		ct0.moveToNext();

		int MoazenName=ct0.getInt(0);
		ct0.close();
		DB0.close();
		if(MoazenName==10)
			MoazenName=0;
		else if(MoazenName==20)
			MoazenName=0;
		else if(MoazenName==30)
			MoazenName=0;
		else if(MoazenName==40)
			MoazenName=0;
		else if(MoazenName==50)
			MoazenName=0;
		else if(MoazenName==60)
			MoazenName=0;
		else if(MoazenName==70)
			MoazenName=0;
		else if(MoazenName==80)
			MoazenName=0;
		else if(MoazenName==90)
			MoazenName=0;
		else if(MoazenName==100)
			MoazenName=0;


		// Writes the value back to the row with _id=1 whether or not it changed.
		DataBase db=new DataBase(this);
		SQLiteDatabase DB1st=db.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("Volum", MoazenName);
		DB1st.update("Azan", cv,"_id=1" ,null);
		DB1st.close();


		//set city
		DataBase database=new DataBase(this);
		SQLiteDatabase DB2=database.getReadableDatabase();
		// Only the first NEWPLACE row is read, so that table must hold at least one row.
		Cursor ct=DB2.query("NEWPLACE", new String []{"Mood"}, null, null, null, null, null);
		ct.moveToNext();

		Mood=ct.getInt(0);
		ct.close();
		DB2.close();
		String ShahrName;
		if (Mood==1){
			database=new DataBase(this);
			DB2=database.getReadableDatabase();
			ct = DB2.query("SETT", null, null, null, null, null, null);
			ct.moveToNext();


			// With Mood 1 the city code is the second column of the first SETT row, and the name
			// is looked up in SETTING by that code.
			int ShahrCode=ct.getInt(1);
			ct.close();
			Cursor  cu2= DB2.query("SETTING", new String[] {"OstanCode","ShahrName"}, "ShahrCode="+ShahrCode, null, null, null, null);
			cu2.moveToNext();
			ShahrName = cu2.getString(1);
			cu2.close();
			DB2.close();
		}
		else{
			database=new DataBase(this);
			DB2=database.getReadableDatabase();
			ct = DB2.query("NEWPLACE", null, null, null,null,null, null);
			ct.moveToNext();

			// Any other Mood takes the name from the fifth column of the first NEWPLACE row.
			ShahrName = ct.getString(4);
			DB2.close();
		
		}
		
		if(isFarsi==0)
			textView0.setText(ArabicUtilities.reshape(ShahrName));
		else
			textView0.setText(ShahrName);
		



		//set date 
		Date d = new Date();
		c.setTime(d);
		year = c.get(Calendar.YEAR);
		mounth = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		// Turns the month/day into a day of the year by adding the days of the earlier months,
		// plus one from March on in leap years; for example, 10 May in a leap year gives
		// 10+121=131.
		switch (mounth) {
		case 2:
			day = day + 31;
			break;
		case 3:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 60;
			else
				day = day + 59;
			break;
		case 4:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 91;
			else
				day = day + 90;
			break;
		case 5:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 121;
			else
				day = day + 120;
			break;
		case 6:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 152;
			else
				day = day + 151;
			break;
		case 7:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 182;
			else
				day = day + 181;
			break;
		case 8:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 213;
			else
				day = day + 212;
			break;
		case 9:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 244;
			else
				day = day + 243;
			break;
		case 10:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 274;
			else
				day = day + 273;
			break;
		case 11:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 305;
			else
				day = day + 304;
			break;
		case 12:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 335;
			else
				day = day + 334;
			break;
		}
		// ConvertDate also sets `mounth` to the converted month as a side effect.
		date = ConvertDate(year, day);

		textView0 = (TextView)findViewById(R.id.textView2);
		textView0.setTypeface(font1);
		textView0.setTextColor(Color.rgb(70,50,0));
		

		textView0.setText(date);


		//set items of list
		image.add(R.drawable.clock);
		image.add(R.drawable.alarm);
		image.add(R.drawable.reminder);
		image.add(R.drawable.place);
		image.add(R.drawable.setting);
		image.add(R.drawable.info);
		image.add(R.drawable.help);
		// The eighth icon slot holds a flag, 0 or 1 from the "update" preference, rather than a
		// drawable id.
		if(!update)
			image.add(0);
		else
			image.add(1);
		image.add(R.drawable.exit);





		// The label order must match the positions handled in onItemClick: 0 is the first entry
		// and 8 the last.
		if(isFarsi==0){
			list.add(ArabicUtilities.reshape("نمایش ساعات شرعی"));
			list.add(ArabicUtilities.reshape("فعال سازی اذان گو"));
			list.add(ArabicUtilities.reshape("یادآوری عبادات"));
			list.add(ArabicUtilities.reshape("تنظیم مکان"));
			list.add(ArabicUtilities.reshape("تنظیمات"));
			list.add(ArabicUtilities.reshape("درباره نرم افزار"));
			list.add(ArabicUtilities.reshape("راهنمای نرم افزار"));
			list.add(ArabicUtilities.reshape("بروزرسانی"));
			list.add(ArabicUtilities.reshape("خروج"));

		}
		else{
			list.add("نمایش ساعات شرعی");
			list.add("فعال سازی اذان گو");
			list.add("یادآوری عبادات");
			list.add("تنظیم مکان");
			list.add("تنظیمات");
			list.add("درباره نرم افزار");
			list.add("راهنمای نرم افزار");
			list.add("بروزرسانی");
			list.add("خروج");
		}

		listView = (GridView)findViewById(R.id.gridView1); 
		listView.setOnItemClickListener(this);
		gridAdapter adapter=new gridAdapter(this, list, image);
		adapter.setActivity(this);
		listView.setAdapter(adapter);
		// Nine entries in three columns make three rows.
		listView.setNumColumns(3);



		Button button=(Button) findViewById(R.id.button1);
		button.setOnClickListener(this);

	}


	public void onClick(View v) {
		if (v.getId()==R.id.button1){
			Intent intent = new Intent(getApplicationContext(),OwghatSharee.class);
			startActivityForResult(intent,0);
		}
		
	}

	
	/**
	 * Converts a Gregorian year and 1-based day of year, e.g. 2023 and day 1: day ≤ 79, so the
	 * year is 2023-622=1401 and the day of year is 365-79+1=287. The month loop then gives
	 * 1401/10/11. For day 80 of 2023 it gives 1402/1/1.
	 */
	public String ConvertDate(int year, int day) {

		int iyear = year, idayofyear = day, ifyear, ifdayofyear, ifday, ifmounth;
		boolean isleap = false;
		int inumdayofyear = 365;
		// Leap status is taken from the previous Gregorian year. It sets both the length of the
		// year being carried over and the 30-day last month.
		isleap = isleapyear(iyear - 1);

		if (isleap == true)
			inumdayofyear = 366;

		// Gregorian day 80 is day 1 of the new year, so days 1 to 79 belong to the previous
		// converted year.
		if (idayofyear > (79))
		{
			ifyear = iyear - 621;
			ifdayofyear = idayofyear - 79;
		}
		else
		{
			ifyear = iyear - 622;
			ifdayofyear = inumdayofyear - 79 + idayofyear;
		}

		ifmounth = 0;
		ifday = ifdayofyear;
		// Subtracts whole month lengths until the remainder fits in the current month. ifmounth
		// stays 0-based until the increment after the loop.
		while (ifday > fmounthdays(ifmounth, isleap))
		{
			ifday = ifday - fmounthdays(ifmounth, isleap);
			ifmounth++;
		}

		ifmounth++;
		mounth = ifmounth;

		return ifyear + "/" + ifmounth + "/" + ifday;

	}

	public boolean isleapyear(int year) {
		boolean leap;
		leap = false;
		if ((((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0))
			leap = true;

		return leap;
	}

	/**
	 * Returns the length of 0-based month k: 31 for 0 to 5, 30 for 6 to 10, 29 for 11 (30 when
	 * isleap), and 0 for any other k.
	 */
	public int fmounthdays(int k, boolean isleap) {

		int m = 0;
		switch (k) {
		case 0:
			m = 31;
			break;
		case 1:
			m = 31;
			break;
		case 2:
			m = 31;
			break;
		case 3:
			m = 31;
			break;
		case 4:
			m = 31;
			break;
		case 5:
			m = 31;
			break;
		case 6:
			m = 30;
			break;
		case 7:
			m = 30;
			break;
		case 8:
			m = 30;
			break;
		case 9:
			m = 30;
			break;
		case 10:
			m = 30;
			break;
		case 11:
			m = 29;
			break;
		}
		if (k == 11 && isleap == true)
			m = m + 1;
		return m;
	}
	
	public void onBackPressed() {

		CallAutoStart();
	}
	/**
	 * Runs on back press. It releases the wake lock and finishes the screen, then asks RetInfo for
	 * the seconds until the next event. It stores the chosen alarm value in the Alarm table and,
	 * when that delay is non-zero, sets a wake-up alarm that broadcasts to MyReceiver.
	 */
	public void CallAutoStart() {
		WakeLocker.release();
		finish();
		AlarmManager alarmManager_= (AlarmManager) getApplicationContext().getSystemService(getApplicationContext().ALARM_SERVICE);

		int Azan_Alarm=0;
		Intent intent = new Intent(getApplicationContext(), MyReceiver.class);
		Calendar cal = Calendar.getInstance();
		
		// Request code 0 with the same intent yields the same PendingIntent each time, so
		// AlarmManager.set replaces any alarm set earlier through it.
		PendingIntent pending = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		RetInfo RI=new RetInfo();
		Date date=new Date();

		long delta=0;
		RI.context=getApplicationContext();
		Calendar c = Calendar.getInstance();
		int year, mounth, day;
		Date d =new Date();
		c.setTime(d);
		year = c.get(Calendar.YEAR);
		mounth = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		// RetInfo.cal gets the calendar month and day before `day` is replaced by the day of year
		// below.
		RI.cal(year,mounth,day);

		switch (mounth) {
		case 2:
			day = day + 31;
			break;
		case 3:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 60;
			else
				day = day + 59;
			break;
		case 4:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 91;
			else
				day = day + 90;
			break;
		case 5:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 121;
			else
				day = day + 120;
			break;
		case 6:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 152;
			else
				day = day + 151;
			break;
		case 7:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 182;
			else
				day = day + 181;
			break;
		case 8:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 213;
			else
				day = day + 212;
			break;

		case 9:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 244;
			else
				day = day + 243;
			break;
		case 10:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 274;
			else
				day = day + 273;
			break;
		case 11:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 305;
			else
				day = day + 304;
			break;
		case 12:
			if ((((year % 4) == 0) && ((year % 100) != 0))
					|| ((year % 400) == 0))
				day = day + 335;
			else
				day = day + 334;
			break;
		}

		RI.date=RI.ConvertDate(year, day);
		// DeltaTime's result is multiplied by 1000 to get milliseconds, matching
		// cal.getTimeInMillis().
		delta=RI.DeltaTime(date)*1000L;
		
		// RI.azan 1, 3 and 5 take RetInfo's SS, ZZ and MM fields; 2 and 4 store the constant 2.
		// Any other value leaves 0.
		if(RI.azan==1)
			Azan_Alarm=RI.SS;
		else if (RI.azan==2)
			Azan_Alarm=2;
		else if (RI.azan==3)
			Azan_Alarm=RI.ZZ;
		else if (RI.azan==4)
			Azan_Alarm=2;
		else if (RI.azan==5)
			Azan_Alarm=RI.MM;
		
		DataBase database=new DataBase(this);
		SQLiteDatabase DBw=database.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("Alarm", Azan_Alarm);
		cv.put("Azan", RI.azan);
		DBw.update("Alarm", cv, "_id=1",null);
		DBw.close();
		if(delta!=0)
			alarmManager_.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + delta, pending);
		

	}

	/**
	 * The position is the grid index, in the order the labels were added in onCreate.
	 */
	public void onItemClick(AdapterView<?> list, View item, int position , long rowId){
		switch(position){
		case 0:
		{
			Intent intent = new Intent(getApplicationContext(),OwghatSharee.class);
			startActivityForResult(intent,0);
		}
		break;
		
		case 1:
		{
			Intent intent = new Intent(getApplicationContext(),activate.class);
			intent.putExtra("Mood", 1);
			startActivity(intent);
		}
		break;
		
		case 2:
		{
			Intent intent = new Intent(getApplicationContext(),AlarmList.class);
			startActivity(intent);
		}
		break;
		
		
		case 3:
		{
			// The place, settings and exit entries finish this screen before starting the next
			// one, so it is not left on the back stack.
			finish();
			if(Mood==1){
				Intent intent = new Intent(getApplicationContext(),setting.class);
				startActivity(intent);
			}
			
			else{
				Intent intent = new Intent(getApplicationContext(),newplace.class);
				startActivity(intent);
			}
		}
		break;
		
		case 4:
		{
			finish();
			Intent intent = new Intent(getApplicationContext(),setting_font.class);
			startActivity(intent);
		}
		break;
		
		case 5:
		{
			Intent intent = new Intent(getApplicationContext(),help.class);
			intent.putExtra("type", "about");
			startActivity(intent);
		}
		break;
		
		case 6:
		{
			Intent intent = new Intent(getApplicationContext(),help.class);
			intent.putExtra("type", "help");
			startActivity(intent);
		}
		break;
		
		case 7:
			Update();
		break;
		
		
		case 8:
		{
			finish();
			Intent intent = new Intent(getApplicationContext(),exit.class);
			startActivity(intent);
		}
		break;
		}
	}
	
	/**
	 * Refreshes versionNum from the package manager, then checks the network. It fetches the item
	 * details off the UI thread and, in onPostExecute, starts DownloadFile with the download
	 * address.
	 */
	public void Update(){
		
		getInstalledApps();
		
		final connect co = new connect(this);
		boolean success = co.isNetworkAvailable();
		if(!success)
		{
			if(isFarsi==1)
				Toast.makeText(main.this, "امکان دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(main.this, ArabicUtilities.reshape("امکان دسترسی به اینترنت وجود ندارد"), Toast.LENGTH_SHORT).show();
		}
		else{
			final String URL = unicUrl + id;
			// the details are fetched off the UI thread; the download starts when they have come
			new AsyncTask<Void, Void, ArrayList<String>>() {
				@Override
				protected ArrayList<String> doInBackground(Void... params) {
					return co.getDetail(URL);
				}

				@Override
				protected void onPostExecute(ArrayList<String> programDetails) {
					// Fewer than six details means no version entry at index 5, so nothing is
					// downloaded.
					if(programDetails.size() < 6)
						return;
					newVersion=Integer.valueOf(programDetails.get(5));

					downloadFile= new DownloadFile();
					TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					String simId=telMgr.getSimSerialNumber();
					String mobileNo="";  //MSISDN

					// The download address carries the item id, the SIM serial number,
					// Build.BRAND, Build.DEVICE and an empty mobile number.
					downloadFile.execute("http://mc.appstore.example/Mobile/Download.aspx?Id="+id+"&SIMId="+simId+"&Brand="+Build.BRAND+"&Model="+Build.DEVICE+"&MobileNo="+mobileNo);
				}
			}.execute();
		}

		
		
	}
	
	
	// Loader
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only progress_bar_type builds a dialog: a horizontal 0 to 100 bar whose cancel stops the
		// task. Every other id returns null.
		switch (id) {
		case progress_bar_type: 
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Downloading file. Please wait...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					// Cancelling the task also deletes the partial file, so a later attempt does
					// not find it and run the installer on it.
					downloadFile.cancel(true);
					File file = new File(getExternalFilesDir(null), "AfaghApps/Afagh_"+newVersion+".apk");
					file.delete();
					Toast.makeText(getApplicationContext(),"بروزرسانی نرم افزار کنسل شد!",Toast.LENGTH_LONG).show();
				}
			});
			mProgressDialog.show();

			return mProgressDialog;
		default:
			return null;
		}
	}

	private void runApk(File root)
	{
		//for install
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(root, "AfaghApps/Afagh_"+newVersion+".apk")), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	// download the file
	class DownloadFile extends AsyncTask<String, String, String> {

		/**
		 * App-specific external storage. The AfaghApps folder and the package file are built on
		 * it.
		 */
		File root = getExternalFilesDir(null);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isExist=false;
			// An installed version code at or above the fetched one skips the download.
			if (versionNum >= newVersion ) {
				isExist=true;
				Toast.makeText(getApplicationContext(),"این فایل قبلا دانلود شده است.",Toast.LENGTH_SHORT).show();
			}
			else {
				File fi = new File(root,"AfaghApps");
				boolean success = fi.exists();      //check folder

				// When the folder cannot be created, isExist is set and nothing is downloaded.
				if(!fi.exists())    //create directory if it's not exist
				{
					success = fi.mkdir();
				}
				if (success) {
					File file = new File(root, "AfaghApps/Afagh_"+newVersion+".apk");       //check file
					if (!file.exists()) {
						showDialog(progress_bar_type);
					} 
					else {
						runApk(root);
						isExist=true;
					}
				} 
				else    //no folder: nothing is downloaded
					isExist=true;
			}
		}
		@Override
		protected String doInBackground(String... f_url) {
			// A null result here is ignored by onPostExecute, because isExist is still true.
			if (isExist)    //nothing to download, or the file is already there
				return null;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();

				int lenghtOfFile = conection.getContentLength();

				InputStream input = new BufferedInputStream(url.openStream(),8192);

				File file  = new File(root, "AfaghApps/Afagh_"+newVersion+".apk");

				OutputStream output;
				// With `downloaded` non-zero from an earlier run, the new bytes are appended to
				// the existing file.
				if(downloaded==0)  //yani vaghti az avval dounload nashode bashe
					output = new FileOutputStream(file);
				else
					output = new FileOutputStream(file, true);   //append 

				byte data[] = new byte[1024];

				int count;
				while ((count = input.read(data)) != -1) 
				{
					downloaded+=count;
					// Percentage of the reported content length: 512000 of 1024000 bytes gives
					// "50".
					publishProgress(""+((downloaded*100)/lenghtOfFile));
					output.write(data, 0, count);
					// After a cancel the loop stops. AsyncTask then calls onCancelled rather than
					// onPostExecute, so no installer is run.
					if( isCancelled() )
						break;
				}    

				output.flush();
				output.close();
				input.close();
				return file.getPath();
			} catch (Exception e) 
			{
				Log.e("Error: ", String.valueOf(e));
			}
			return null;
		}
		protected void onProgressUpdate(String... progress) {
			if (!isExist)
				mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs only when a download was started: it closes the dialog, then installs the
			// package or reports failure.
			if (!isExist){
				dismissDialog(progress_bar_type);
				if (result == null) {    //the download failed: drop its partial file, keep the update flag
					new File(root, "AfaghApps/Afagh_"+newVersion+".apk").delete();
					Toast.makeText(getApplicationContext(),"بروزرسانی نرم افزار کنسل شد!",Toast.LENGTH_LONG).show();
					return;
				}
				// Clears the "update" preference set by updateSynch, so the flag icon is reset on
				// the next start.
				SharedPreferences.Editor editor=FarsiPrefs.edit();
				editor.putBoolean("update",false);
				editor.commit();
				runApk(root);
				finish();
			}
			super.onPostExecute(result);
		}
	}

	//check update
	private void getInstalledApps() {

		// Scans every installed package for this app's own name and copies its version code and
		// name into the fields.
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for(int i=0;i<packs.size();i++) {
			PackageInfo p = packs.get(i);
			if (p.packageName.equals(getPackageName())){
				versionNum = p.versionCode;
				versionName=p.versionName;
			}
		}
	}

	//check for a new version of program in background (Asynkron)
	class updateSynch extends AsyncTask <String,Void,Void> {   
		/**
		 * In the background it fills versionNum, fetches the version at index 5 when the network
		 * is up, and sets the "update" preference when the installed code is lower. onPostExecute
		 * shows a toast on the UI thread in the same case.
		 */
		protected Void doInBackground(String... params) {
			getInstalledApps();

			connect co = new connect(main.this);
			boolean success = co.isNetworkAvailable();
			if(success){
				String URL = unicUrl + id;
				ArrayList<String> programDetails = co.getDetail(URL);
				if(programDetails.size() > 5)
					newVersion=Integer.valueOf(programDetails.get(5));
			}

			// newVersion stays at its previous value, 0 on first use, when the network or the
			// details are missing, so the flag is then not set.
			if(versionNum<newVersion) {
				SharedPreferences.Editor editor=FarsiPrefs.edit();
				editor.putBoolean("update",true);
				editor.commit();}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Same test as in doInBackground, repeated here because toasts have to be shown on the
			// UI thread.
			if(versionNum<newVersion)
			{
				Toast.makeText(getApplicationContext(), "نسخه جدید نرم افزار را از قسمت بروزرسانی بروز نمایید", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}  
}
