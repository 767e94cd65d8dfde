/*
 * Handles whatever broadcast it receives by scheduling two alarms and showing a long toast.
 * CallAutoStart works out today's day of the year and passes it, with the date, to RetInfo. It
 * stores the chosen values in row 1 of the Alarm table and sets a one-shot wake-up alarm that
 * broadcasts to MyReceiver after the delta RetInfo returns. onReceive then sets a daily repeating
 * alarm that broadcasts to SetAlarm, which schedules the day's reminders. Failures in either
 * method are logged and do not leave the receiver.
 */
package Renraria.Fereydooni.Afagh.Service;

import Renraria.Fereydooni.Afagh.Util.DataBase;
import Renraria.Fereydooni.Afagh.Util.RetInfo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import net.pritevo.logApi.logError;

public class BootSetter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	try{
        	CallAutoStart(context);
        	Toast.makeText(context, "آوای نمونه فعال گردید.", Toast.LENGTH_LONG).show();
        	
    		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    		Intent setalarmIntent = new Intent();
    		setalarmIntent.setClass(context, SetAlarm.class);
    		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every run,
    		// so setting it again replaces the earlier repeating alarm instead of adding a second
    		// one.
    		PendingIntent pi = PendingIntent.getBroadcast(context, 0,setalarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    		// Trigger time 0 is already past, so the first SetAlarm broadcast fires at once, then
    		// again every day.
    		am.setRepeating(AlarmManager.RTC_WAKEUP, 0,AlarmManager.INTERVAL_DAY, pi);
    	}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
    }
    
    
    private void CallAutoStart(Context context) {
    	try{
	    	AlarmManager alarmManager_;
	    	
	    	alarmManager_ = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	    	Intent intent = new Intent(context.getApplicationContext(), MyReceiver.class);
	        // cal is read here, before the RetInfo and database work, and the MyReceiver alarm
	        // fires at this instant plus delta.
	        Calendar cal = Calendar.getInstance();
	        // Flags 0 and request code 0 give the same PendingIntent each time, so a later set
	        // replaces this alarm rather than stacking another.
	        PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), 0,intent, 0);
	        
	        RetInfo RI = new RetInfo();
			Date date = new Date();
			RI.context=context.getApplicationContext();
			
			Calendar c = Calendar.getInstance();
			Date d = new Date();
			c.setTime(d);
	        int year = c.get(Calendar.YEAR);
			int mounth = c.get(Calendar.MONTH)+1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			RI.cal(year, mounth, day);
			// turn the day of month into the day of year
			switch(mounth){
				// Each case adds the days of the months before it, with one extra from March on in
				// a leap year. Month 3, day 5 gives 65 in a leap year and 64 otherwise, and
				// January keeps its day unchanged.
				case 1:
					break;
				case 2:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
						day +=31;
					else
						day +=31;
					break;
				case 3:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
						day +=60;
					else
						day +=59;
					break;
				case 4:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
						day +=91;
					else
						day +=90;
					break;
				case 5:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
						day +=121;
					else
						day +=120;
					break;
				case 6:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
						day +=152;
					else
						day +=151;
					break;
				case 7:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
						day +=182;
					else
						day +=181;
					break;
				case 8:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
						day +=213;
					else
						day +=212;
					break;
				case 9:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
	        			day +=244;
					else
	        			day +=243;
	        		break;
				case 10:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
						day +=274;
					else
						day +=273;
	        		break;
				case 11:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
						day +=305;
					else
						day +=304;
					break;
				case 12:
					if (year%4 == 0 && year%100 != 0 || year%400 == 0)
	        			day +=335;
					else
	        			day +=334;
	        		break;
			}
			// Stays 0 when azan is outside 1 to 5.
			int Azan_Alarm=0;
			
			RI.date=RI.ConvertDate(year, day);		
			// The 1000L literal makes the product long, so a large return value cannot overflow
			// int; the result is added to the alarm time in milliseconds below.
			long delta = RI.DeltaTime(date)*1000L;
			
			// For azan 1, 3 and 5 the stored value comes from a matching RetInfo field; for 2 and
			// 4 it is the fixed value 2.
			if(RI.azan==1) Azan_Alarm=RI.SS;
			else if(RI.azan==2) Azan_Alarm=2;
			else if(RI.azan==3) Azan_Alarm=RI.ZZ;
			else if(RI.azan==4) Azan_Alarm=2;
			else if(RI.azan==5) Azan_Alarm=RI.MM;
			
			SQLiteDatabase db = new DataBase(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
	    	cv.put("Alarm", Azan_Alarm);
	    	cv.put("Azan", RI.azan);
	    	// Only the row with _id 1 is touched; if no such row exists, update changes nothing
	    	// and raises no error.
	    	db.update("Alarm", cv,"_id="+1,null);
			db.close();
	        
	        // A zero delta sets no MyReceiver alarm, though the database row above has already
	        // been updated.
	        if(delta!=0)
	        alarmManager_.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis()+delta, pending);
    	}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
    }
}
