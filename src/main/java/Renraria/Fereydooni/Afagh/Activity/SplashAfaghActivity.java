/*
 * Shows the splash screen and prepares the two databases: createDataBase builds each one, then it
 * is opened once and closed. On the first launch, when "isfarsi" is still -1, it schedules an
 * hourly broadcast to SetAlarm. It then shows one sentence twice, plain and reshaped, and stores 1
 * or 0 in "isfarsi" depending on which one is tapped. Either tap, or any later launch, starts the
 * single thread. That thread waits three seconds, then closes this screen and opens
 * MainAfaghActivity with "first" set to 10. onConfigurationChanged rebuilds whichever layout
 * applies and starts the thread only if it is still new.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.SetAlarm;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;
import Renraria.Fereydooni.Afagh.Util.DataBaseForAlarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.IOException;

import net.pritevo.logApi.logError;

public class SplashAfaghActivity extends Activity implements Runnable
{
	SharedPreferences FarsiPrefs;
	Thread thread;
	int isFarsi=-1;

	public SplashAfaghActivity()
	{
		super();
		// A Thread can be started only once, so every start call checks that it is still new. A
		// second start, even after the thread has finished, would throw.
		thread =new Thread(this);		
	}

	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.splash);		
			DataBase database=new DataBase(this);
			// An IOException from createDataBase is only printed. The open and close that follow
			// still run.
			try
			{
				database.createDataBase();
			}
			catch (IOException e) {e.printStackTrace();}
			
			try
			{
				database.openDataBase();
				database.close();
			}
			catch (Exception e){logError.getInstance().LogError(e);}

			DataBaseForAlarm alarmDatabase=new DataBaseForAlarm(this);			
			try
			{
				alarmDatabase.createDataBase();
			}
			catch (IOException e){e.printStackTrace();}
			
			try
			{
				alarmDatabase.openDataBase();
				alarmDatabase.close();
			}
			catch (Exception e){logError.getInstance().LogError(e);}
			
			FarsiPrefs=PreferenceManager.getDefaultSharedPreferences(this);
			isFarsi=FarsiPrefs.getInt("isfarsi", -1);
			FarsiPrefs.getBoolean("update", false);
			
			 
			if(isFarsi==-1)	// baraye bar aval ajra shodane barname
			{				
				AlarmManager alarmManager =(AlarmManager) getSystemService(Context.ALARM_SERVICE);		
				Intent setalarmIntent=new Intent();
				setalarmIntent.setClass(this,SetAlarm.class);	
				PendingIntent pendingIntent= PendingIntent.getBroadcast(this, 0, setalarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				// A trigger time of 0 is already past, so the first broadcast goes out at once.
				// After that it repeats every 60 * 60 * 1000 = 3,600,000 ms, one hour.
				// FLAG_UPDATE_CURRENT reuses the same PendingIntent, with request code 0.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60 * 60 * 1000, pendingIntent);
				
				
				setContentView(R.layout.farsi_setting);
				
				TextView text1=(TextView)findViewById(R.id.textq1);
				TextView text2=(TextView)findViewById(R.id.textq2);
				
				// The sentence is shown raw and reshaped. Tapping the raw one stores 1, and
				// tapping the reshaped one stores 0, which is the value that makes other screens
				// reshape their text.
				text1.setText("این متن صحیح است.");
				text2.setText(ArabicUtilities.reshape("این متن صحیح است."));				
							
				text1.setOnClickListener(new View.OnClickListener()
				{					
					public void onClick(View arg0)
					{
						SharedPreferences.Editor edit=FarsiPrefs.edit();
						edit.putInt("isfarsi",1);
						edit.commit();
						
						if(SplashAfaghActivity.this.thread.getState()==Thread.State.NEW)
							SplashAfaghActivity.this.thread.start();	
					}
				});	
				
				text2.setOnClickListener(new View.OnClickListener()
				{
					
					public void onClick(View arg0)
					{
						SharedPreferences.Editor edit=FarsiPrefs.edit();
						edit.putInt("isfarsi",0);
						edit.commit();
						
						if(SplashAfaghActivity.this.thread.getState()==Thread.State.NEW)
							SplashAfaghActivity.this.thread.start();			
					}
				});
				
			}
			else
			{
				// Returning users skip the choice and go straight to the timed hand-off.
				thread.start();
			
			}			
		}
		catch (Exception ex){logError.getInstance().LogError(ex);}
	}

	/**
	 * wait needs the monitor of this, hence the synchronized block. It returns after 3000 ms
	 * unless notified. finish and startActivity are then called from this background thread.
	 */
	public void run()
	{
		try
		{
			synchronized (this)
			{
				wait(3000);
				finish();
				Intent intent=new Intent(getApplicationContext(),MainAfaghActivity.class);
				intent.putExtra("first", 10);
				startActivity(intent);
			}
		}
		catch (Exception ex) {logError.getInstance().LogError(ex);}
	}
	
	/**
	 * Rebuilds the layout without going through onCreate, so the database setup and alarm
	 * scheduling are not repeated. The NEW-state checks keep a thread that was already started
	 * from being started again.
	 */
	public void onConfigurationChanged(Configuration newConfig) 
	{
		isFarsi=FarsiPrefs.getInt("isfarsi", -1);
		if(isFarsi==-1) //baraye bar aval ajra shodane barname
		{
			setContentView(R.layout.farsi_setting);
			
			TextView text1=(TextView)findViewById(R.id.textq1);
			TextView text2=(TextView)findViewById(R.id.textq2);
			
			text1.setText("این متن صحیح است.");
			text2.setText(ArabicUtilities.reshape("این متن صحیح است."));				
						
			text1.setOnClickListener(new View.OnClickListener()
			{					
				
				public void onClick(View arg0)
				{
					isFarsi=1;
					SharedPreferences.Editor edit=FarsiPrefs.edit();
					edit.putInt("isfarsi",isFarsi);
					edit.commit();	
					
					// The choice layout is swapped back to the splash layout before the thread
					// starts.
					setContentView(R.layout.splash);
					
					if(thread.getState()==Thread.State.NEW)
						thread.start();
				}
			});	
			
			text2.setOnClickListener(new View.OnClickListener()
			{					
				
				public void onClick(View arg0)
				{
					isFarsi=1;
					
					SharedPreferences.Editor edit=FarsiPrefs.edit();
					edit.putInt("isfarsi",0);
					edit.commit();	
					
					setContentView(R.layout.splash);
					
					if(thread.getState()==Thread.State.NEW)
						thread.start();
				}
			});
			
		}
		else
		{			
			setContentView(R.layout.splash);		
			
			if(thread.getState()==Thread.State.NEW)
				thread.start();
		}
		super.onConfigurationChanged(newConfig);
	}
}
