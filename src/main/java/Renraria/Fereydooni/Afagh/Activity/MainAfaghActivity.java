/*
 * Builds the home screen: a city label, a converted date string and a three-column grid of nine
 * menu entries that open other screens. onCreate wires the views and starts SetContent. Its
 * background step reads and adjusts database values, loads Mood and the city name, and turns
 * today's Gregorian date into a day of the year for ConvertDate. Its UI step then fills the label,
 * the date and the grid. Fields such as Mood, date, list and image are shared between that task
 * and the click handlers.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.Adapter.AdapterGrid;
import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;
import Renraria.Fereydooni.Afagh.Util.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.pritevo.aboutapi.AboutActivity;
import net.pritevo.commentapi.CommentActivity;
import net.pritevo.commentapi.NetworkUtils;
import net.pritevo.logApi.logError;
import net.pritevo.updateappapi.AuthenticationService;

/**
 * Acts as its own listener for the pray-time button and for taps on grid cells, so both handlers
 * use this activity's fields.
 */
@SuppressLint("NewApi") public class MainAfaghActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	@Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so the analytics tracker sees each visible period of
        // this screen.
        EasyTracker.getInstance(this).activityStart(this);
    }

     @Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	/**
	 * Gregorian date parts filled on the background thread. ConvertDate later overwrites mounth
	 * with the converted month.
	 */
	GridView listView;
	private int year;
	private int mounth;
	private int day;
	
	/**
	 * Result of ConvertDate in the form year/month/day. It is set in doInBackground and shown in
	 * onPostExecute.
	 */
	public String date;
	public Calendar c = Calendar.getInstance();
	TextView textViewShahr;
	/**
	 * Read from the first row of NEWPLACE. It chooses where the city name comes from and which
	 * screen grid position 3 opens.
	 */
	int Mood;
	Typeface typeface;
	/**
	 * Holds -1 until read from preferences. Only the value 0 makes labels go through
	 * ArabicUtilities.reshape.
	 */
	int isFarsi = -1;
	SharedPreferences FarsiPrefs;
	TextView txt_date;
	Button btn_pray_time;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			// Must run before setContentView; the platform rejects window features requested after
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.main);
			txt_date = (TextView) findViewById(R.id.textView2);
			btn_pray_time = (Button) findViewById(R.id.owghat_btn);
			
			FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        	isFarsi  = FarsiPrefs.getInt("isfarsi", -1);
			
       	    // One font loaded from assets and reused for the city label, the date and the update
       	    // dialog.
       	    typeface = Typeface.createFromAsset(getAssets(),"fonts/tradbdo.ttf");
       	    textViewShahr = (TextView) this.findViewById(R.id.textView4);
       	    textViewShahr.setTypeface(typeface);
       	    textViewShahr.setTextColor(Color.rgb(70, 50 , 0));
       	    
       	    SetContent sc = new SetContent();
			
			// On Honeycomb and later the task goes to the thread-pool executor rather than the
			// default serial one. Older versions use plain execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        		sc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else
				sc.execute();
		}catch(Exception e){
			logError.getInstance().LogError(e);
		}
	}
	
	/**
	 * Does its database and date work off the UI thread. AsyncTask runs onPostExecute on the UI
	 * thread only after doInBackground returns, so the fields written here are ready when they are
	 * displayed.
	 */
	public class SetContent extends AsyncTask<String, Void, Void>{

		/**
		 * Stays empty if the lookups below throw, and the label then shows no city.
		 */
		String ShahrName = "";
		@Override
		protected void onPreExecute() {
	         super.onPreExecute();
	    }
		@Override
		protected Void doInBackground(String... params) {
			try{
				SQLiteDatabase sd = new DataBase(getApplicationContext()).getReadableDatabase();
				Cursor cur = sd.query("Azan", new String[]{"Volum"}, null, null, null, null, null);
				// Only the first row of Azan is read. The write below targets the row with _id=1.
				cur.moveToNext();
				int MoazenName = cur.getInt(0);
				cur.close();
				sd.close();
				
				// multiples of ten are reset to zero
				if( MoazenName == 10 || MoazenName == 20 || MoazenName == 30 || MoazenName == 40 ||
						MoazenName == 50 || MoazenName == 60 || MoazenName == 70 || MoazenName == 80 ||
						MoazenName == 90 || MoazenName == 100){
					// Only exact values such as 10 or 50 become 0. Values like 15 or 110 are
					// written back unchanged.
					MoazenName = 0;
				}
				
				// write the value back
				SQLiteDatabase sd1 = new DataBase(getApplicationContext()).getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("Volum", MoazenName);
				sd1.update("Azan", cv, "_id=1", null);
				sd1.close();
				
				DataBase db = new DataBase(getApplicationContext());
	        	SQLiteDatabase sd2 = db.getReadableDatabase();
	        	Cursor cur1 = sd2.query("NEWPLACE", new String[]{"Mood"}, null, null, null, null, null);
				cur1.moveToNext();
				Mood = cur1.getInt(0);
				cur1.close();
				sd2.close();
			
			
				SQLiteDatabase sd3 = db.getReadableDatabase();
				DataBase dbHelper = new DataBase(getApplicationContext());
				
				// With Mood 1, SETT column 1 gives a city code, and SETTING is searched for it;
				// column 1 of that result is ShahrName. Otherwise the name is column 4 of the
				// first NEWPLACE row.
				if(Mood == 1){
					Cursor cur3 = sd3.query("SETT", null, null, null, null, null, null);
					cur3.moveToNext();
					int ShahrCode = cur3.getInt(1);
					Cursor cur4 = sd3.query("SETTING", new String[] {"OstanCode" , "ShahrName"}, "ShahrCode=" + ShahrCode, null, null, null, null);
					cur4.moveToNext();
					ShahrName = cur4.getString(1);
					cur4.close();
					cur3.close();
				}else{
					Cursor cur2 =sd3.query("NEWPLACE", null, null, null, null, null, null);
    				cur2.moveToNext();
    	        	ShahrName = cur2.getString(4);
    	        	cur2.close();
		        }
				
				
				Date d = new Date();
				c.setTime(d);
		    	year = c.get(Calendar.YEAR);
		    	mounth = c.get(Calendar.MONTH);
		    	day = c.get(Calendar.DAY_OF_MONTH);
		    	// Calendar months are zero-based, so this makes January 1. The switch then adds
		    	// the days of the earlier months to give the day of the year. Example: 5 March in
		    	// a non-leap year gives 5 + 59 = 64. January has no case and keeps its day of
		    	// month.
		    	mounth++;
		    	
		    	switch(mounth){
		    	case 2: day += 31;
		    		break;
		    	case 3:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day += 60;
		    		}else day +=59;
		    		break;
		    	
		    	case 4:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day += 91;
		    		}else day +=90;
		    		break;
		    		
		    	case 5:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day += 121;
		    		}else day +=120;
		    		break; 
		    	
		    	case 6:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day += 152;
		    		}else day +=151;
		    		break;
		    	
		    	case 7:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day += 182;
		    		}else day +=181;
		    		break;
		    	case 8:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day += 213;
		    		}else day +=212;
		    		break;
		    		
		    	case 9:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day += 244;
		    		}else day +=243;
		    		break;
			
		    	case 10:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day += 274;
		    		}else day += 273;
		    		break;
			
		    	case 11:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day +=305;
		    		}else day += 304;
		    		break;
		    		
		    	case 12:if((year % 4) ==0 && (year % 100 != 0) || (year % 400) == 0){
		    		day +=335;
	    			}else day += 334;
	    			break;
		    	}
		    // Any exception above is logged and date stays unset. onPostExecute still builds the
		    // grid.
		    date = ConvertDate(year,day);
			sd3.close();
			}catch(Exception e){
				logError.getInstance().LogError(e);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try{
				if(isFarsi ==0)
					textViewShahr.setText(ArabicUtilities.reshape(ShahrName));
				else
					textViewShahr.setText(ShahrName);

				txt_date.setTypeface(typeface);
				txt_date.setTextColor(Color.rgb(70, 50 , 0));
				txt_date.setText(date);
				// image and list are parallel: entry i of each forms grid cell i, and onItemClick
				// switches on that same index.
				image.add(R.drawable.clock);
				image.add(R.drawable.alarm);
				image.add(R.drawable.reminder);
				image.add(R.drawable.place);
				image.add(R.drawable.setting);
				image.add(R.drawable.info);
				image.add(R.drawable.help);
				image.add(R.drawable.comment);
				image.add(R.drawable.update);
				if(isFarsi == 0) {
					list.add(ArabicUtilities.reshape("نمایش ساعات شرعی"));
					list.add(ArabicUtilities.reshape("فعال سازی اذان گو"));
					list.add(ArabicUtilities.reshape("یادآوری عبادات"));
					list.add(ArabicUtilities.reshape("تنظیم مکان"));
					list.add(ArabicUtilities.reshape("تنظیمات"));
					list.add(ArabicUtilities.reshape("درباره نرم افزار"));
					list.add(ArabicUtilities.reshape("راهنمای نرم افزار"));
					list.add(ArabicUtilities.reshape("نظردهی"));
					list.add(ArabicUtilities.reshape("بروزرسانی"));
				}
				else {
					list.add("نمایش ساعات شرعی");
					list.add("فعال سازی اذان گو");
					list.add("یادآوری عبادات");
					list.add("تنظیم مکان");
					list.add("تنظیمات");
					list.add("درباره نرم افزار");
					list.add("راهنمای نرم افزار");
					list.add("نظردهی");
					list.add("بروزرسانی");
				}
				// The click listener is attached only here, after Mood has been read, so grid taps
				// never see an unread Mood.
				listView = (GridView)findViewById(R.id.gridView1);
				listView.setOnItemClickListener(MainAfaghActivity.this);
				AdapterGrid adapter = new AdapterGrid(getApplicationContext(), list, image );
				adapter.setActivity(MainAfaghActivity.this);
				listView.setAdapter(adapter); 
				listView.setNumColumns(3);
		
				btn_pray_time.setOnClickListener(MainAfaghActivity.this);
			}catch(Exception e){
				logError.getInstance().LogError(e);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Subtracts an offset of 79 days and a year offset of 621 or 622 from the Gregorian year and
	 * day of the year. Then whole months from fmounthdays are peeled off until the remainder fits.
	 * Example: (2023, 100) gives year 1402 and day 21. That fits month index 0, so the result is
	 * "1402/1/21".
	 */
	public String ConvertDate(int year, int dayofyear){
		int iyear = year;
		int idayofyear = dayofyear;
		int ifyear = 0;
		int ifmounth = 0;
		int ifday = 0;
		try{
		boolean isleap ;
		int inumdayofyear = 365;
		
		// The previous Gregorian year sets both the leap flag and the length used when the day
		// falls on or before 79.
		isleap = isleapyear(iyear-1);
		// check whether is leapyear or not   
		if (isleapyear(iyear-1)) inumdayofyear = 366;
		
		if (idayofyear > 79)  {
			ifyear = iyear - 621;
			ifday = idayofyear - 79;
		}else{
			ifyear =iyear - 622;
			// Example: (2021, 10) with 2020 leap gives 366 - 79 + 10 = 297, in year 1399. Six
			// 31-day months leave 111, and three 30-day months leave 21. The result is
			// "1399/10/21".
			ifday = inumdayofyear - 79 + idayofyear;
		}

		while(ifday > fmounthdays(ifmounth, isleap)){
			ifday -=fmounthdays(ifmounth, isleap);
			ifmounth++;	
		}
		
		// Turns the zero-based month index into a 1-based month for the string and the mounth
		// field.
		ifmounth++;
		mounth = ifmounth;
		
		}catch(Exception e){
			logError.getInstance().LogError(e);
		}
		return ifyear + "/" + ifmounth + "/" + ifday;
	}
	
	/**
	 * Gregorian rule: divisible by 4 but not by 100, or divisible by 400. Example: 1900 is false
	 * and 2000 is true.
	 */
	public boolean isleapyear(int year){
		boolean l;
		l = false;
		if(((year % 4) == 0) && ((year % 100) != 0) || ((year % 400) == 0)) l=true;
		return l;
	}
	
	/**
	 * Month index 0 to 11: six months of 31 days, five of 30, and a last of 29, which becomes 30
	 * when isleap is set. Any other index returns 0.
	 */
	public int fmounthdays(int ifmounth, boolean isleap){
		int ret = 0;
		switch(ifmounth){
		case 0: ret = 31;
					break;
		case 1: ret = 31;
					break;
		case 2: ret = 31;
					break;
		case 3: ret = 31;
					break;
		case 4: ret = 31;
					break;
		case 5: ret = 31;
					break;
		case 6: ret = 30;
					break;
		case 7: ret = 30;
					break;
		case 8: ret = 30;
					break;
		case 9: ret = 30;
					break;
		case 10: ret = 30;
					break;
		case 11: ret = 29;
					break;
		}
		if (ifmounth == 11 && isleap) ret = 30;
		return ret;
	}
	
	@Override
	public void onClick(android.view.View v){
		try{
			if(v.getId() == R.id.owghat_btn){
				Intent in = new Intent(getApplicationContext(), OwghatShareeActivity.class);
				// Opens the same screen as grid position 0, using request code 0.
				startActivityForResult(in, 0);
			}
		}catch(Exception e){
			logError.getInstance().LogError(e);
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Called after finish() so the activity is already finishing when Utils.CallAutoStart
		// runs.
		Utils.CallAutoStart(this);
	}
	
	
	/**
	 * Filled once by onPostExecute and handed to AdapterGrid. The grid position index mirrors
	 * these lists.
	 */
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<Integer> image = new ArrayList<Integer>();

	
	@Override
	public void onItemClick(AdapterView<?> list_v, View v, int i, long arg3) {
		try{
			switch(i){
			case 0:
			{
				Intent in = new Intent(getApplicationContext() , OwghatShareeActivity.class);
				startActivityForResult(in, 0);
			}break;
			case 1:
			{
				Intent in = new Intent(getApplicationContext() , ActivateActivity.class);
				in.putExtra("Mood", 1);
				startActivity(in);
			}break;
			case 2:
			{
				Intent in = new Intent(getApplicationContext() , AlarmListActivity.class);
				startActivity(in);
			}break;
			case 3:
			{
				// Positions 3 and 4 finish this activity before starting the next screen, so back
				// does not return here.
				finish();
				if(Mood == 1){
					Intent in = new Intent(getApplicationContext(), SettingActivity.class);
					startActivity(in);
				}else{
					Intent in = new Intent(getApplicationContext(), NewPlaceActivity.class);
					startActivity(in);
				}
			}break;
			case 4:
			{
				finish();
				Intent in = new Intent(getApplicationContext(), FontSettingActivity.class);
				startActivity(in);
			}break;
			case 5:
			{
            	Intent aboutInt = new Intent(getApplicationContext() , AboutActivity.class);
            	// The product id is sent as the String "22" here and in position 8, but as an int
            	// in position 7.
            	aboutInt.putExtra(getString(R.string.product_id), "22");
                aboutInt.putExtra(getString(R.string.version_code) , String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                startActivity(aboutInt);
			}break;
			case 6:
			{
				// Positions 6 to 8 need a network. Without one they show the same toast and start
				// nothing.
				if(NetworkUtils.isNetworkAvailable((getApplicationContext()))){
					Intent in = new Intent(getApplicationContext(), HelpActivity.class);
					in.putExtra("type", "help");
					startActivity(in);
				}else{
					Toast.makeText(getApplicationContext() , getString(R.string.rpt_net_unavailable) ,Toast.LENGTH_LONG).show();
				}
			}break;
			case 7:
			{
				if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
					Intent in = new Intent(getApplicationContext() , CommentActivity.class);
		        	in.putExtra(getString(R.string.product_id), 22);
		        	startActivity(in);
			   }else
				Toast.makeText(getApplicationContext(), getString(R.string.rpt_net_unavailable), Toast.LENGTH_LONG).show();
			}break;
			case 8:
			{
				if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
					
					// The dialog only informs the user, and its OK button just dismisses it. The
					// update request itself goes out as the broadcast below.
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_update);
					TextView txt_dialog_title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
					txt_dialog_title.setTypeface(typeface);
					TextView txt_dialog = (TextView) dialog.findViewById(R.id.txt_dialog);
					txt_dialog.setTypeface(typeface);
					Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
					btn_ok.setTypeface(typeface);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
						}
					});
					dialog.show();
					
					// Sent as a broadcast aimed at AuthenticationService, carrying the product id
					// and the app name as its notification title.
					Intent in = new Intent(this, AuthenticationService.class);
					in.putExtra(getString(R.string.bndl_product_id), "22");
					in.putExtra(getString(R.string.bndl_noti_title), getString(R.string.app_name));
			        sendBroadcast(in);
				
			   }else
				Toast.makeText(getApplicationContext(), getString(R.string.rpt_net_unavailable), Toast.LENGTH_LONG).show();
			}break;
			}
		}catch(Exception e){
			// Any failure while building an intent, such as a missing package for the version
			// lookup, is logged, and no screen opens.
			logError.getInstance().LogError(e);
		}
	}
	
}
