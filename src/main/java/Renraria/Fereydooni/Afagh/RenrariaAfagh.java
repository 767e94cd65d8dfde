/*
 * Shows a splash screen, prepares the two databases, then waits one second on a background thread
 * and hands control to the main activity. A first launch is detected by the missing "isfarsi"
 * preference. On that launch it also schedules a daily broadcast to SetAlarm. It then shows the
 * same sentence twice, once raw and once passed through ArabicUtilities.reshape, and saves 1 or 0
 * depending on which one is tapped before the thread starts. Later launches start the thread at
 * once.
 */
package Renraria.Fereydooni.Afagh;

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
import android.widget.TextView;

import java.io.IOException;

public class RenrariaAfagh extends Activity implements Runnable{
    
	/**
	 * The first-run listeners and later launches share this one Thread instance, so it may be
	 * started only once on any path.
	 */
	Thread thread=new Thread (this);
	SharedPreferences FarsiPrefs;
	/**
	 * -1 means no preference has been stored yet, which marks the first launch.
	 */
	int isFarsi=-1;
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
       setContentView(R.layout.splash);
                            
       //ietialise Data Base
       DataBase db=new DataBase(this);
   	   // Failures in either database step are only printed, so startup still goes on to the splash
   	   // transition.
   	   try{
   		   db.createDataBase();
   	   }
   	   catch (IOException e) {
 		e.printStackTrace();
   	   }

   	   try{
   	    	   db.openDataBase();
   	    	   db.close();
   	    }catch(Exception e ){e.printStackTrace();}

   	   
   	   DataBaseForAlarm dbA=new DataBaseForAlarm(this);
       
   	   
   	   try{
   		   dbA.createDataBase();
   	   }
   	   catch (IOException e) {
 		e.printStackTrace();
   	   }

   	   try{
   		   dbA.openDataBase();
   		   dbA.close();
   	    }catch(Exception e ){e.printStackTrace();}
   	    
   	    FarsiPrefs=PreferenceManager.getDefaultSharedPreferences(this);
   	    isFarsi=FarsiPrefs.getInt("isfarsi", -1);
   	    FarsiPrefs.getBoolean("update",false);
   	    
   	    if(isFarsi==-1){
   	    	AlarmManager am=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent setalarmIntent=new Intent();
			setalarmIntent.setClass(this,SetAlarm.class);
			// A trigger time of 0 is already past, so AlarmManager delivers the first broadcast at
			// once and then repeats it every 86,400,000 ms, which is one day.
			PendingIntent pi=PendingIntent.getBroadcast(this, 0, setalarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP, 0, 1000*3600*24, pi);
			
   	    	setContentView(R.layout.farsi_setting);
   	    	TextView farsiTxt=(TextView)findViewById(R.id.textq1);
   	    	TextView NotFarsi=(TextView)findViewById(R.id.textq2);
			farsiTxt.setText("این متن صحیح است.");

			NotFarsi.setText(ArabicUtilities.reshape("این متن صحیح است."));
			
   	    	farsiTxt.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				SharedPreferences.Editor PrefsEditor=FarsiPrefs.edit();
    				PrefsEditor.putInt("isfarsi", 1);
    				PrefsEditor.commit();
    				
    		    	// A Thread can be started only once, so it is started only while it is still new.
    		    	if(thread.getState()==Thread.State.NEW)
    		    		thread.start();
    				
    			}
    		});
       
   	    	NotFarsi.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				SharedPreferences.Editor PrefsEditor=FarsiPrefs.edit();
    				PrefsEditor.putInt("isfarsi", 0);
    				PrefsEditor.commit();
    				
    		    	if(thread.getState()==Thread.State.NEW)
    		    		thread.start();
    				
    			}
    		});
       
   	    }else{
   	    	thread.start();
   	    	
   	    }
   	    
   	    
   	    }
    

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		try{
			// wait needs this object's monitor; calling it outside the synchronized block would
			// throw IllegalMonitorStateException.
			synchronized (this) {
				wait(1000);
				// finish comes before startActivity, so pressing back in main does not return to
				// the splash.
				this.finish();
				Intent i=new Intent(this.getApplicationContext(),main.class);
				i.putExtra("first", 10);
				startActivity(i);
			}
		}catch(InterruptedException ex)
		{
			
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setContentView(R.layout.splash);
		// The splash layout is set again on every configuration change, whichever layout was
		// showing before.
		super.onConfigurationChanged(newConfig);
	}
	
    
    
}
