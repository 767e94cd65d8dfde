/*
 * Alarm screen that plays a sound when it opens, shows which of five events is due, and schedules
 * the next alarm before closing. onCreate reads the first row of the Alarm table: its second
 * column chooses between a recording picked from the Azan table and a fixed alarm sound, and its
 * third column chooses the label. CallAutoStart works out the next event through RetInfo, writes
 * that event and its sound choice back to the same Alarm row for the next launch, and sets an
 * AlarmManager wake-up aimed at MyReceiver. It is reached from Button01, the back key and the
 * player's completion broadcast, or at once when the isActive preference is false.
 */
package Renraria.Fereydooni.Afagh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class main2 extends Activity implements View.OnClickListener {

	Button button;
	SharedPreferences FarsiPrefs;
	/**
	 * Holds -1 when the preference is unset; only 0 switches text to the ArabicUtilities.reshape
	 * form.
	 */
	int isFarsi = -1;
	/**
	 * Created once in onCreate's active path and reused by every stopService call, so each stop
	 * targets PlayerService_main.
	 */
	Intent playerService; 
	/**
	 * Stays null when isActive is false, which is why onDestroy checks it before unregistering.
	 */
	onCompletedPlayer onPlayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main2);
        
		FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi = FarsiPrefs.getInt("isfarsi",-1);
		// Defaults to true, so the alarm plays unless the preference was stored as false.
		boolean isActive = FarsiPrefs.getBoolean("isActive", true);			
		
		if(isActive)
		{
			
			button = (Button) findViewById(R.id.Button01);
			button.setOnClickListener(this);
			button = (Button) findViewById(R.id.Button02);
			button.setOnClickListener(this);
			button = (Button) findViewById(R.id.Button03);
			button.setOnClickListener(this);
			
			// Requires at least one row in Alarm; columns 1 and 2 are read by position and must
			// stay the Alarm and Azan values that CallAutoStart writes.
			DataBase DB = new DataBase(this);
 			DB.openDataBase();
 			SQLiteDatabase db = DB.getReadableDatabase();
 			Cursor cur = db.query("Alarm",null,null,null, null, null, null);
			cur.moveToNext();
			 
			int Azan_Alarm = cur.getInt(1);
			int Azan = cur.getInt(2);
			cur.close();
			db.close();
			
			if(playerService == null)
				playerService = new Intent(this, PlayerService_main.class);
			
			// A stored 1 plays a recording chosen from the Azan table; any other value, including
			// the 2 that CallAutoStart stores for events 2 and 4, plays the fixed alarm sound.
			if(Azan_Alarm==1){
				SQLiteDatabase db0 = new DataBase(this).getReadableDatabase();
			    Cursor cur0 = db0.query("Azan",new String[]{"Volum"},null,null, null, null, null);
			    cur0.moveToNext();
			    int Moazen = cur0.getInt(0);
			    cur0.close();
			    db0.close();
				
			    // Values 0 to 6 map to azan1 to azan7; any other value adds no moazen extra.
			    switch(Moazen)
				{	
				case 0:				
					playerService.putExtra("moazen", R.raw.azan1);
					break;
				case 1:				
					playerService.putExtra("moazen", R.raw.azan2);
					break;
				case 2:				
					playerService.putExtra("moazen", R.raw.azan3);
					break;
				case 3:				
					playerService.putExtra("moazen", R.raw.azan4);
					break;
				case 4:				
					playerService.putExtra("moazen", R.raw.azan5);
					break;
				case 5:				
					playerService.putExtra("moazen", R.raw.azan6);
					break;
				case 6:				
					playerService.putExtra("moazen", R.raw.azan7);
					break;		
				}

			
				startService(playerService);
				
				// The player service broadcasts the "reciever" action when playback ends, which
				// schedules the next alarm through CallAutoStart. It is unregistered in onDestroy.
				onPlayer = new onCompletedPlayer();
		    	registerReceiver(onPlayer,new IntentFilter("reciever"));
			}
			else
			{
				playerService.putExtra("moazen", R.raw.alarm);
				startService(playerService);	
				
				onPlayer = new onCompletedPlayer();
		    	registerReceiver(onPlayer,new IntentFilter("reciever"));
			}	
			
			String AzanText = "";
			// Azan numbers 1 to 5 each select one of five fixed labels; any other number leaves
			// the text empty.
			switch(Azan)
			{
			case 1:
				if(isFarsi == 0)				 
					AzanText = ArabicUtilities.reshape("وقت شرعی اذان صبح");										
				else
					AzanText = "وقت شرعی اذان صبح";
				break;
			case 2:
				if(isFarsi == 0)				 
					AzanText = ArabicUtilities.reshape("وقت شرعی طلوع آفتاب");										
				else
					AzanText = "وقت شرعی طلوع آفتاب";
				break;
			case 3:
				if(isFarsi == 0)				 
					AzanText = ArabicUtilities.reshape("وقت شرعی اذان ظهر");										
				else
					AzanText = "وقت شرعی اذان ظهر";
				break;
			case 4:
				if(isFarsi == 0)				 
					AzanText = ArabicUtilities.reshape("وقت شرعی غروب آفتاب");										
				else
					AzanText = "وقت شرعی غروب آفتاب";
				break;
			case 5:
				if(isFarsi == 0)				 
					AzanText = ArabicUtilities.reshape("وقت شرعی اذان مغرب");										
				else
					AzanText = "وقت شرعی اذان مغرب";
				break;
			}
			
			TextView textView = (TextView) findViewById(R.id.Textview); 
			Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
			textView.setTypeface(font1);
			
			if(isFarsi == 0)				 
            	textView.setText(ArabicUtilities.reshape(AzanText));										
			else
				textView.setText(AzanText);
			
			TextView textView1 = (TextView) findViewById(R.id.textView4); 
			font1 = Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
			textView1.setTypeface(font1);		
						
			// Only the reshaped case sets this second notice; otherwise textView4 keeps its layout
			// text.
			if(isFarsi == 0)
            	textView1.setText("Text\t"+"به علت تفاوت اوقات شرعی تقویم ها، رعایت احتیاط چند دقیقه را بنمایید");
			
		}
		else
		{					
			// With alarms switched off nothing is played or shown; the next alarm is scheduled and
			// the screen closes.
			CallAutoStart();
		}

	}

	@Override
	public void onClick(View v) {
		
		// Button01 stops playback and schedules the next alarm; Button03 stops playback and
		// returns to main without rescheduling.
		if(v.getId() == R.id.Button01)
		{											
			stopService(playerService);
			CallAutoStart();
		}
		else if(v.getId() == R.id.Button02)
		{
			Intent intent = new Intent(getApplicationContext(),activate.class);
			intent.putExtra("Mood", 2);
			startActivityForResult(intent,0);			
		}
		else if(v.getId() == R.id.Button03)
		{			
		    stopService(playerService);
			finish();
			Intent i = new Intent(getApplicationContext(),main.class);
			i.putExtra("first", 10);
       		startActivity(i);
		}
	}
	
	/**
	 * finish() only marks the activity to close, so every step below still runs. RetInfo is fed
	 * the calendar date and then the day of year; its azan number and a derived sound choice go to
	 * Alarm row _id=1 for onCreate's next launch.
	 */
	public void CallAutoStart()
	{
		WakeLocker.release();
		finish();
		final AlarmManager alarmManager_ = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    	Intent intent = new Intent(getApplicationContext(), MyReceiver.class);
		Calendar cal = Calendar.getInstance();     	    	
     	// Request code 0 and the same MyReceiver intent yield the same PendingIntent on each call,
     	// so AlarmManager.set replaces the alarm set earlier instead of adding a second one.
     	PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
 		RetInfo RI = new RetInfo();

     	Date date = new Date();			    
      	
 		RI.context = getApplicationContext();
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);
		int year = c.get(Calendar.YEAR);
		// Calendar months run 0 to 11, hence the +1 so that the switch below uses 1 to 12.
		int mounth = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		RI.cal(year,mounth,day);
		int Azan_Alarm = 0;

		// convert day of month to day of year
		switch (mounth)
		{		
			// Each case adds the days of all earlier months, one more from March on in leap years
			// (divisible by 4 but not 100, or by 400). March 15 gives 15 + 60 = 75 in a leap year
			// and 74 otherwise; January has no case and keeps its day.
			case 2:
			{
				day += 31;
				break;
			}
			case 3:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
				day += 60;
				else
					day += 59;
				break;
			}
			case 4:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
					day += 91;
				else
					day += 90;
				break;
			}
			case 5:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
					day += 121;
				else
					day += 120;								
				break;
			}
			case 6:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
					day += 152;
				else
					day += 151;
				break;
			}
			case 7:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
					day += 182;
				else
					day += 181;
				break;
			}
			case 8:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
					day += 213;
				else
					day += 212;
				break;
			}
			case 9:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
					day += 244;
				else
					day += 243;
				break;
			}
			case 10:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
					day += 274;
				else
					day += 273;
				break;
			}
			case 11:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
					day += 305;
				else
					day += 304;
				break;
			}
			case 12:
			{
				if((year%4==0 && year%100!=0) || (year%400==0))
					day += 335;
				else
					day += 334;
				break;
			}
		}
		
		RI.date = RI.ConvertDate(year,day);
		long delta = RI.DeltaTime(date);
		// Multiplied by 1000 before being added to cal's millisecond time, so DeltaTime's result
		// is treated as seconds.
		delta *= 1000;
		
		// Events 2 and 4 always store 2, which onCreate treats as the plain alarm sound; 1, 3 and
		// 5 copy a value from RI; any other event leaves 0.
		if(RI.azan == 1)
			Azan_Alarm = RI.SS;
		else if(RI.azan == 2)
			Azan_Alarm = 2;
		else if(RI.azan == 3)
			Azan_Alarm = RI.ZZ;
		else if(RI.azan == 4)
			Azan_Alarm = 2;
		else if(RI.azan == 5)
			Azan_Alarm = RI.MM;
        		
   		SQLiteDatabase db = new DataBase(this).getWritableDatabase();
 		ContentValues cv = new ContentValues();
 		     	
 		cv.put("Alarm", Azan_Alarm);
 		cv.put("Azan", RI.azan);
 		
 		// Only row _id=1 is updated; nothing is inserted if that row is missing.
 		db.update("Alarm", cv, "_id=1", null);
 		db.close();
			
		// A zero delta schedules no alarm.
		if(delta != 0)
     		alarmManager_.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+delta,pending); 	
	}
	
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // A window's type can't change once attached; this flag lets it show above the lock screen.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(onPlayer != null)
			unregisterReceiver(onPlayer);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		super.onKeyDown(keyCode, msg);	         
		
		// HOME closes the screen without stopping the player service; BACK stops playback and
		// reschedules just like Button01.
		if (keyCode == KeyEvent.KEYCODE_HOME ){  
			finish();
        }
		else if(keyCode == KeyEvent.KEYCODE_BACK)
		{			
			stopService(playerService);
			CallAutoStart();
		}
			
		return false;
	}
	
	/**
	 * Inner non-static receiver so it can call the enclosing activity's CallAutoStart; it hears
	 * only the "reciever" action it is registered for in onCreate.
	 */
	public class onCompletedPlayer extends BroadcastReceiver{ 		
		@Override
		public void onReceive(Context context, Intent intent) {   
			
			CallAutoStart();			
		}
		
	}   

}
