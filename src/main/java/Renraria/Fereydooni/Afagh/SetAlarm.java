/*
 * Handles the daily broadcast by filling a RetInfo with today's times. For each active alarm row
 * that matches today, it schedules a one-shot broadcast to ShowAlarm at the chosen time shifted by
 * the row's minute offset. setOwghat must run before the row loop because it builds the RetInfo
 * that the time lookups read. Alarms whose moment has already passed today are skipped and left to
 * the next daily run.
 */
package Renraria.Fereydooni.Afagh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;

public class SetAlarm extends BroadcastReceiver {
	 
	/**
	 * This is null until setOwghat runs, and it is rebuilt on every broadcast.
	 */
	RetInfo RI;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Calendar cal=Calendar.getInstance();
		Date date=new Date();
		cal.setTime(date);
		int nowHoure=	cal.getTime().getHours();        
		int nowMinute=cal.getTime().getMinutes();
		int day=	cal.getTime().getDay();
		
		// Maps Date.getDay (0 for Sunday through 6 for Saturday) onto the stored numbering 1 to 7,
		// where Saturday is 1. Saturday gives 6+2=8, which wraps to 1; Sunday gives 2 and Friday
		// gives 7.
		day+=2;
		if(day>=8)
			day-=7;
		
		setOwghat(context);
		
		DataBaseForAlarm dbA=new DataBaseForAlarm(context);
		SQLiteDatabase db=dbA.getReadableDatabase();
		Cursor cur=db.query("Alarm", new String[]{"Id","Title","Minute","BeforeAfter","Owghat","Day","Active","Audio"}, null, null, null, null, null);
		
		while(cur.moveToNext())
		{
			// A Day value of 8 matches every day, and a value of 1 in column 6 marks the row as
			// active.
			if((cur.getInt(5)==day||cur.getInt(5)==8 )&&cur.getInt(6)==1){
				int time=cur.getInt(2);
				time*=60;
				String oghat="";
				if(cur.getInt(4)==1){
					oghat=RI.Sobh();
				}
				else if(cur.getInt(4)==2){
					oghat=RI.Toloo();
				}
				else if(cur.getInt(4)==3){
					oghat=RI.Zohr();
				}
				else if(cur.getInt(4)==4){
					oghat=RI.Ghoroob();
				}
				else if(cur.getInt(4)==5){
					oghat=RI.Maghreb();
				}
				else if(cur.getInt(4)==6){
					oghat=RI.NimeShab();
				}
				
				
				// The looked-up time is split at its colon, so "12:30" gives 12 hours and 30
				// minutes.
				int houre=Integer.parseInt(oghat.substring(0,oghat.indexOf(':')));
				int minute=Integer.parseInt(oghat.substring(oghat.indexOf(':')+1));
				
				// This gives the seconds until firing: BeforeAfter 1 subtracts the offset and any
				// other value adds it. For example, a target of 12:30, a current time of 10:00 and
				// an offset of 15 minutes before give 45000-36000-900=8100.
				if(cur.getInt(3)==1)
					time=(houre*3600+minute*60)-nowHoure*3600-nowMinute*60-time;
				else 
					time=time+(houre*3600+minute*60)-nowHoure*3600-nowMinute*60;

				if(time>0){
					cal=Calendar.getInstance();
					AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent showAlarmIntent=new Intent();
					showAlarmIntent.setClass(context,ShowAlarm.class);
					showAlarmIntent.putExtra("requestCode", cur.getInt(0));
					
					// The row Id serves as the request code, so each alarm gets its own
					// PendingIntent, and a later run replaces that alarm instead of adding
					// another.
					PendingIntent pi=PendingIntent.getBroadcast(context, cur.getInt(0), showAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+time*1000, pi);
				}
			}
		}
		cur.close();
		db.close();
		
	}
	
	
	public void setOwghat(Context context){

		// Each call makes a new RetInfo bound to this context and fills it for today's date.
		RI=new RetInfo();
		RI.context=context;
		
		Calendar cal=Calendar.getInstance();
		Date date=new Date();
		cal.setTime(date);
		
		int year=cal.get(Calendar.YEAR);
		int mounth=cal.get(Calendar.MONTH) +1;//mah
		int day=cal.get(Calendar.DAY_OF_MONTH);
		
		
		
		
		RI.cal(year, mounth, day);
		
		// day of the year
	 		switch (mounth) {
	 			
	 		// Turns the day of the month into a day of the year by adding the days of all earlier
	 		// months, plus one from March on in leap years. For example, 5 March in a leap year
	 		// gives 5+60=65.
	 		case 1:
	 			
	 			break;
	 		case 2:  				day+=31;
	 			break;
	 		case 3:  				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0))
	 				day+=60;
	 			else
	 				day+=59;
	 			
	 			break;
	 		case 4:  				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0)) 
	 				day+=91;
	 			else
	 				day+=90;
	 					
	 			break;
	 		case 5:  				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0)) 
	 				day+=121;
	 			
	 			else 
	 				day+=120;
	 			
	 			break;
	 		case 6:  				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0))
	 				day+=152;
	 			else 
	 				day+=151;
	 					
	 			break;
	 		case 7:    				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0))
	 				day+=182;
	 			else
	 				day+=181;

	 			break;
	 		case 8:				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0))
	 				day+=213;
	 			
	 			else
	 				day+=212;
	 			
	 			break;
	 		case 9:  				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0))
	 				day+=244;
	 			else
	 				day+=243;
	 			break;
	 		case 10:  				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0))
	 				day+=274;
	 			else
	 				day+=273;
	 			break;
	 		case 11:  				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0))
	 				day+=305;
	 			else
	 				day+=304;
	 			break;
	 		case 12:  				
	 			if(((year%4==0) && (year%100!=0)) || (year%400==0)) 
	 				day+=335;
	 			
	 			else
	 				day+=334;
	 					
	 			break;
	 		}		

	 		RI.date=RI.ConvertDate(year, day);
	}
}
