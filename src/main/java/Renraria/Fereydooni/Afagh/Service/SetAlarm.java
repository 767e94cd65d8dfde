/*
 * Schedules the day's reminders from the Alarm table of DataBaseForAlarm. onReceive first calls
 * setOwghat, which rebuilds RI for today's day of the year, then reads every row. For each active
 * row due today or every day, it takes a time string from one of six RetInfo methods and shifts it
 * by the row's minutes before or after. It then sets a one-shot alarm that opens
 * MainAfaghAzanActivity, and times already past move ahead by a day or a week. The cursor and
 * database are closed in finally on every path.
 */
package Renraria.Fereydooni.Afagh.Service;

import Renraria.Fereydooni.Afagh.Activity.MainAfaghAzanActivity;
import Renraria.Fereydooni.Afagh.Util.DataBaseForAlarm;
import Renraria.Fereydooni.Afagh.Util.RetInfo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;

import net.pritevo.logApi.logError;

public class SetAlarm extends BroadcastReceiver{
	/**
	 * Assigned only by setOwghat, which onReceive calls before reading it; each call replaces it.
	 */
	RetInfo RI;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		DataBaseForAlarm database = new DataBaseForAlarm(context);
		Cursor cur = null;
		try{
			Calendar calendar = Calendar.getInstance();
			Date d = new Date();
			calendar.setTime(d);
			// weekday index with Saturday as 1 and Friday as 7
			int day = calendar.getTime().getDay();
			// getDay counts Sunday as 0, so Sunday becomes 2 and Saturday 8, which is wrapped
			// below to 1.
			day = day+2;
			if(day>=8) day = day - 7;
			
			setOwghat(context);
			
			SQLiteDatabase db = database.getReadableDatabase();
			// Column indexes read below follow this array: 0 Id, 2 Minute, 3 BeforeAfter, 4
			// Owghat, 5 Day, 6 Active.
			cur=db.query("Alarm", new String[]{"Id","Title","Minute","BeforeAfter","Owghat","Day","Active","Audio"}, null, null, null, null, null);
	        while(cur.moveToNext())
	        {
	        	// day 8 means every day
	        	if((cur.getInt(5)==day || cur.getInt(5)==8) && cur.getInt(6)==1)
	        	{
	        		int time=cur.getInt(2);
	        		String azan="";
	        		// Owghat 1 to 6 picks the time string; any other value leaves azan empty, so
	        		// the parse below throws and the outer catch ends the loop, skipping later
	        		// rows.
	        		if(cur.getInt(4)==1)
	            		azan=RI.Sobh();
	            	else if(cur.getInt(4)==2)
	            		azan=RI.Toloo();
	            	else if(cur.getInt(4)==3)
	            		azan=RI.Zohr();
	            	else if(cur.getInt(4)==4)
	            		azan=RI.Ghoroob();
	            	else if(cur.getInt(4)==5)
	            		azan=RI.Maghreb();
	            	else if(cur.getInt(4)==6)
	            		azan=RI.NimeShab();
	        				        		
	        		// The hour is the text before the first colon and the minute is the rest, so
	        		// 5:07 gives 5 and 7.
	        		int houre= Integer.parseInt(azan.substring(0,azan.indexOf(':')));
	        		int minute= Integer.parseInt(azan.substring(azan.indexOf(':')+1));
	        		Calendar calendar1;
	        		// BeforeAfter 1 moves the time earlier by Minute and any other value moves it
	        		// later: 12:30 with 10 minutes gives 12:20 or 12:40 today.
	        		if(cur.getInt(3)==1)
	        		{
		        		calendar1 = Calendar.getInstance();
		        		calendar1.set(Calendar.HOUR_OF_DAY, houre);
		                calendar1.set(Calendar.MINUTE, minute);
		                calendar1.set(Calendar.SECOND, 0);
		                calendar1.add(Calendar.MINUTE,-time);
	        		}
	        		else
	        		{
	        			calendar1 = Calendar.getInstance();
		        		calendar1.set(Calendar.HOUR_OF_DAY, houre);
		                calendar1.set(Calendar.MINUTE, minute);
		                calendar1.set(Calendar.SECOND, 0);
		                calendar1.add(Calendar.MINUTE,time);
	        		}
	        		
	        		Calendar calendar2= Calendar.getInstance();
	                // A time not after now moves ahead one day for an every-day row or seven days
	                // for a weekday row; adding to DAY_OF_WEEK adds whole days.
	                if(calendar1.getTimeInMillis()<=calendar2.getTimeInMillis())
	                	calendar1.add(Calendar.DAY_OF_WEEK,cur.getInt(5)==8 ? 1 : 7);
	                
	                // Rows whose Minute is 0 or less set no alarm.
	                if(time>0)
	                {
	                	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		                Intent showAlarmIntent = new Intent();
		                showAlarmIntent.setClass(context, MainAfaghAzanActivity.class);
		                showAlarmIntent.putExtra("isAzan", false);
		                showAlarmIntent.putExtra("requestCode", cur.getInt(0));
		                // The row Id is the request code, so each run replaces the reminder's earlier alarm.
		                PendingIntent pi = PendingIntent.getActivity(context, cur.getInt(0), showAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		                am.set(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), pi);
	                }
	        	}
	        }
        	
        }catch(Exception ex){
			logError.getInstance().LogError(ex);
		}finally{
			if(cur!=null) cur.close();
			database.close();
		}
	}
	
	/**
	 * Passes today's Gregorian year, month and day to RI.cal, then the year and day of the year to
	 * ConvertDate. If the try fails, ConvertDate still runs with whatever year and day were
	 * reached, or 0 if they were never read.
	 */
	public void setOwghat(Context context) {
		RI= new RetInfo();
		int year=0;
		int day=0;
		try{
			RI.context=context;
			Calendar c = Calendar.getInstance();
			Date d = new Date();
			c.setTime(d);
	        year = c.get(Calendar.YEAR);
			int mounth = c.get(Calendar.MONTH)+1;
			day = c.get(Calendar.DAY_OF_MONTH);
			RI.cal(year, mounth, day);
			// turn the day of month into the day of year
			switch(mounth){
				// Same offsets as in BootSetter: month 12, day 1 gives 336 in a leap year and 335
				// otherwise.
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
			
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
		
		RI.date=RI.ConvertDate(year, day);
	}
}
