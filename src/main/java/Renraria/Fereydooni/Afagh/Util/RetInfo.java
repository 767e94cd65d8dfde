/*
 * Computes daily prayer times from a sun-position model and finds the next time whose alarm is
 * enabled. cal loads the location and the bahari flag from the database, turns a Gregorian date
 * into a Julian day and sets the solar fields. Zohr reads longi and equationOfTime; Sobh, Toloo,
 * Ghoroob and Maghreb offset Zohr by hour angles from T, which reads latit and declination;
 * NimeShab is built from Maghreb and Sobh. All six return "h:m" strings. DeltaTime reads the alarm
 * flags, runs cal for today, places the current time in a period and returns the seconds to the
 * next enabled time. It runs cal again for the next day when the search passes midnight. context
 * and date must be set before DeltaTime runs.
 */
package Renraria.Fereydooni.Afagh.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;

import net.pritevo.logApi.logError;

/**
 * Every result passes through mutable fields. cal overwrites the location, bahari and solar
 * fields, and each DeltaTime call overwrites the flags, period times, delta and azan, so calls on
 * one instance see each other's results.
 */
public class RetInfo 
{    
    /**
     * Seconds until the chosen alarm, as returned by DeltaTime. It keeps its last value if an
     * exception ends DeltaTime before it is assigned.
     */
    long delta;
    /**
     * Seconds since midnight of the calendar's moment, e.g. 13:05:30 gives 13*3600+5*60+30 =
     * 47130.
     */
    public int time;
    // alarm settings of each prayer time (Sobh, Toloo, Zohr, Ghoroob, Maghreb, NimeShab)
    public int GG,azan,SS,TT,ZZ,MM,NN;
    /**
     * Calendar.getInstance() runs once, when the object is built, so DeltaTime reads the date and
     * clock of that moment, not of the call.
     */
    public Calendar c = Calendar.getInstance();
    /**
     * Needed by DataBase and by the default SharedPreferences; DeltaTime and cal use it directly.
     */
    public Context context;
    /**
     * Read by Zohr as "year/month/day": the month lies between the first and last '/', the day
     * after the last, so "1403/1/21" gives month 1, day 21.
     */
    public String date;
    /**
     * bahari starts at 1 and is replaced by cal from the SETT table; when it is 1, Zohr adds an
     * hour in months 1 to 6 of date.
     */
    int bahari = 1,houre,minute,second,day,day2,mounth,year,Ztime,
    Gtime,Gminute,Ghoure,Thoure,Tminute,Mtime,Mhoure,Mminute,Stime,Shoure,Sminute,baze,Ttime,Ntime,Zminute,Zhoure;
    /**
     * Set by cal and read by the time getters: angles are in degrees, rightAscension and
     * equationOfTime in hours, longi and latit in decimal degrees.
     */
    double daysFromJ2000,meanAnomaly,meanLongitude,eclipticLongitude,radiusVector,obliquity
    ,rightAscension,declination,latit,longi,equationOfTime,julianDay;
    /**
     * Returns the seconds from the calendar's time to the next prayer time whose alarm is on, and
     * sets azan to its number: 1 Sobh, 2 Toloo, 3 Zohr, 4 Ghoroob, 5 Maghreb, 6 NimeShab. It finds
     * the current period, then tries the times in day order after it, moving to tomorrow's times
     * once today's are used up.
     */
    @SuppressWarnings("deprecation")
    public long DeltaTime (Date NowTime)
    {
    	// Any database or parse failure is logged and the method still returns the current value
    	// of delta.
    	try
    	{
			DataBase dx = new DataBase(context);
	  		  dx.openDataBase();
	  		  SQLiteDatabase db = dx.getReadableDatabase();
	  		  // Only the first row is read. Judging by the branches below, Sobh, Zohr and Maghreb
	  		  // alarms count as on for the values 1 or 2, and Toloo and Ghoroob only for 2.
	  		  Cursor cursor = db.query("Azan", new String [] {"Sobh" , "Toloo" , "Zohr" , "Ghoroob" , "Maghreb"},
	  	    		     null, null, null, null,  null);	
	  		  cursor.moveToNext();
	  		  SS = cursor.getInt(0);
	  		  TT = cursor.getInt(1);
	  		  ZZ = cursor.getInt(2);
	  		  GG = cursor.getInt(3);
	  		  MM = cursor.getInt(4);
	  		  cursor.close();
	  		  dx.close();
	  		  
	  		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	  		  // NimeShab's flag comes from preferences, not the table; the default 1 leaves it
	  		  // off, because only 2 turns it on.
	  		  NN = prefs.getInt("nimeShab", 1);
	  		  
    	       	year = c.get(Calendar.YEAR);
    	    	mounth = (c.get(Calendar.MONTH))+1;
    	    	day = c.get(Calendar.DAY_OF_MONTH);
    	    	// day2 keeps the day of the month for cal, while day is turned into the day of the
    	    	// year by the switch below.
    	    	day2=day;
    	    	// Adds the days of the earlier months, one more from March on in a leap year; e.g.
    	    	// 10 March 2024 gives 10+60 = 70, and January has no case, so it stays as is.
    	    	switch (mounth){
    	    	     case 2:
    	    			    	day = day+31;
    	    			    break;
    	    	     case 3:
    	    	    	        // && binds tighter than ||, so this reads (divisible by 4 and not
    	    	    	        // by 100) or divisible by 400, the Gregorian leap rule.
    	    	    	        if(year%4 ==0 && year%100!=0 ||year%400==0)
    	   		     		       day=day+60;
    	    	    	        else
    	    	            		day=day+59;
    	    			    break;
    	    	     case 4:
    	    		    		if(year%4 ==0 && year%100!=0 ||year%400==0)
    	   		     				day = day+91;
    	    		    		else
    	    		    			day = day+90;
    	    			    break;
    	    	     case 5:
    	    	    		if(year%4 ==0 && year%100!=0 ||year%400==0)
    	    		    		day = day+121;
    	    	    		else
    	    	    			day = day+120;
    	    		    	break;
    	    	     case 6:
    	    	    		if(year%4 ==0 && year%100!=0 ||year%400==0)
    	   		     				day = day+152;
    	   			     	else
    	   		     			day = day+151;
    	    		    	break;
    	    	     case 7:
    	    	    		if(year%4 ==0 && year%100!=0 ||year%400==0)
    	   		     				day = day+182;
    	   			     	else
    	   		     			day = day+181;
    	    		    	break;
    	    	     case 8:
    	    	        	if(year%4 ==0 && year%100!=0 ||year%400==0)
    	   		     			day = day+213;
    	   			     	else
    	   		     			day = day+212;
    	    		    	break;
    	    	     case 9:
    	    	    		if(year%4 ==0 && year%100!=0 ||year%400==0)
    	   		     				day = day+244;
    	   			     	else
    	   		     			day = day+243;
    	    		    	break;
    	    	     case 10:
    	    	        	if(year%4 ==0 && year%100!=0 ||year%400==0)
    	   		     			    day = day+274;
    	   			     	else
    	   		     			    day = day+273;
    	    		    	break;
    	    	     case 11:
    	    	    		if(year%4 ==0 && year%100!=0 ||year%400==0)
    	   		     				day = day+305;
    	   			     	else
    	   		     			day = day+304;
    	    			    break;
    	    	     case 12:
    	    	    		if(year%4 ==0 && year%100!=0 ||year%400==0)
    	   		     			day = day+335;
    		     			else
    		     		 		day = day+334;
    	    			    break;
    	    	}
    	    	houre = c.get(Calendar.HOUR_OF_DAY);
    	    	minute = c.get(Calendar.MINUTE);
    	    	second = c.get(Calendar.SECOND);
    	    	time = (houre*3600)+(minute*60)+second;
    	    	// cal must run before the getters below, because they read the location and solar
    	    	// fields it sets.
    	    	cal(year,mounth,day2);
    	    	String SSS = Sobh();
    	    	String TTT = Toloo();
    	    	String ZZZ = Zohr(); 
    	    	String GGG = Ghoroob();
    	    	String MMM = Maghreb();
    	    	String NNN = NimeShab();
				// Each "h:m" string becomes seconds since midnight, e.g. "4:52" gives 4*3600+52*60
				// = 17520.
				Stime = (Integer.parseInt(SSS.substring(0,SSS.indexOf(':')))*3600)+(Integer.parseInt(SSS.substring(SSS.indexOf(':')+1))*60);
				Ttime = (Integer.parseInt(TTT.substring(0,TTT.indexOf(':')))*3600)+(Integer.parseInt(TTT.substring(TTT.indexOf(':')+1))*60);
				Ztime = (Integer.parseInt(ZZZ.substring(0,ZZZ.indexOf(':')))*3600)+(Integer.parseInt(ZZZ.substring(ZZZ.indexOf(':')+1))*60);
				Gtime = (Integer.parseInt(GGG.substring(0,GGG.indexOf(':')))*3600)+(Integer.parseInt(GGG.substring(GGG.indexOf(':')+1))*60);
				Mtime = (Integer.parseInt(MMM.substring(0,MMM.indexOf(':')))*3600)+(Integer.parseInt(MMM.substring(MMM.indexOf(':')+1))*60); 
				Ntime = (Integer.parseInt(NNN.substring(0,NNN.indexOf(':')))*3600)+(Integer.parseInt(NNN.substring(NNN.indexOf(':')+1))*60);
				// A NimeShab hour below the Sobh hour means it falls after midnight; for "0:15"
				// against "4:52", Ntime becomes 900+86400 = 87300, so it sorts after Maghreb.
				if((Integer.parseInt(NNN.substring(0,NNN.indexOf(':')))) < (Integer.parseInt(SSS.substring(0,SSS.indexOf(':')))))
				{
					Ntime = Ntime+86400 ;
				}
				
    	    	// baze is the period the current time falls in: 1 is before Sobh, 7 is after
    	    	// NimeShab. A time equal to a boundary belongs to the period that starts there.
    	    	if(time<Stime){
    	    		baze = 1;
    	    	}else if(time>=Stime && time<Ttime){
    	    		baze = 2;
    	    	}else if(time>=Ttime && time<Ztime){
    	    		baze = 3;
    	    	}else if(time>=Ztime && time<Gtime){
    	    		baze = 4;
    	    	}else if(time>=Gtime && time<Mtime){
    	    		baze = 5;
    	    	}else if(time>=Mtime && time<Ntime){
    	    		baze = 6;
    	    	}else if(time>=Ntime){
    	    		baze = 7;
    	    	}		
    	    	// Each period checks the later times of today first and then tomorrow's times in
    	    	// order, stopping at the first enabled one.
    	    	if(baze==1)
    	    	{
        			if(SS==1 || SS==2)
					{
    	    			int _h=Integer.parseInt(SSS.substring(0,SSS.indexOf(':')));
						int _m=Integer.parseInt(SSS.substring(SSS.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					// Same-day case: the target is still ahead today, so the plain difference
    					// is positive, e.g. 17520-3600 = 13920 for 1:00 to 4:52.
    					delta=FoundTime-time;
    					azan = 1;
					}else if(TT==2)
					{
						String str = TTT;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 2;
					}else if(ZZ==1 || ZZ==2)
					{
						String str = ZZZ;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 3;
					}else if(GG==2)
					{
						String str = GGG;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 4;
					}else if(MM==1 || MM==2)
					{
						String str = MMM;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 5;
					}else if(NN==2)
					{
						String str = NNN;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
						delta=FoundTime-time;
						// NimeShab may have been passed already tonight; then the wait runs to the
						// end of the day plus FoundTime, e.g. at 3:00 with "0:15": 86400-10800+900
						// = 76500.
						if(delta<0)
							delta = (86400-time)+FoundTime;
						azan = 6;
					}else
					{
						// No alarm is on: delta becomes 0 and azan keeps whatever value it had
						// before.
						delta = 0;
					}
    	    	}else if(baze==2)
    	    	{
        			if(TT==2)
					{
    	    			String str = TTT;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 2;
					}else if(ZZ==1 || ZZ==2)
					{
						String str = ZZZ;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 3;
					}else if(GG==2)
					{
						String str = GGG;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 4;
					}else if(MM==1 || MM==2)
					{
						String str = MMM;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 5;
					}else if(NN==2)
					{
						String str = NNN;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
						delta=FoundTime-time;
						if(delta<0)
							delta = (86400-time)+FoundTime;
						azan = 6;
					}else if(SS==1 || SS==2)
					{
						// Recomputes the solar fields for the next day of the month; they stay at
						// tomorrow's values after DeltaTime returns.
						cal(year,mounth,day2+1);
						String str = Sobh();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					// Rest of today plus tomorrow's time, e.g. at 22:00 (79200) with Sobh at
    					// 4:52: 7200+17520 = 24720 seconds.
    					delta=(86400-time)+FoundTime;
    					azan = 1;
					}else
					{
						delta = 0;
					}
    	    	}else if(baze==3)
    	    	{
        			if(ZZ==1 || ZZ==2)
					{
    	    			String str = ZZZ;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 3;
					}else if(GG==2)
					{
						String str = GGG;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 4;
					}else if(MM==1 || MM==2)
					{
						String str = MMM;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 5;
					}else if(NN==2)
					{
						String str = NNN;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
						delta=FoundTime-time;
						if(delta<0)
							delta = (86400-time)+FoundTime;
						azan = 6;
					}else if(SS==1 || SS==2)
					{
						cal(year,mounth,day2+1);
						String str = Sobh();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 1;
					}else if(TT==2)
					{
						cal(year,mounth,day2+1);
						String str = Toloo();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 2;
					}else
					{
						delta = 0;
					}
    	    	}else if(baze==4)
    	    	{
        			if(GG==2)
					{
    	    			String str = GGG;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 4;
					}else if(MM==1 || MM==2)
					{
						String str = MMM;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 5;
					}else if(NN==2)
					{
						String str = NNN;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
						delta=FoundTime-time;
						if(delta<0)
							delta = (86400-time)+FoundTime;
						azan = 6;
					}else if(SS==1 || SS==2)
					{
						cal(year,mounth,day2+1);
						String str = Sobh();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 1;
					}else if(TT==2)
					{
						cal(year,mounth,day2+1);
						String str = Toloo();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 2;
					}else if(ZZ==1 || ZZ==2)
					{
						cal(year,mounth,day2+1);
						String str = Zohr();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 3;
					}else
					{
						delta = 0;
					}
    	    	}else if(baze==5)
    	    	{
        			if(MM==1 || MM==2)
					{
    	    			String str = MMM;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=FoundTime-time;
    					azan = 5;
					}else if(NN==2)
					{
						String str = NNN;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
						delta=FoundTime-time;
						if(delta<0)
							delta = (86400-time)+FoundTime;
						azan = 6;
					}else if(SS==1 || SS==2)
					{
						cal(year,mounth,day2+1);
						String str = Sobh();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 1;
					}else if(TT==2)
					{
						cal(year,mounth,day2+1);
						String str = Toloo();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 2;
					}else if(ZZ==1 || ZZ==2)
					{
						cal(year,mounth,day2+1);
						String str = Zohr();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 3;
					}else if(GG==2)
					{
						cal(year,mounth,day2+1);
						String str = Ghoroob();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 4;
					}else
					{
						delta = 0;
					}
    	    	}else if(baze==6)
    	    	{
        			if(NN==2)
					{
    	    			String str = NNN;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
						delta=FoundTime-time;
						if(delta<0)
							delta = (86400-time)+FoundTime;
						azan = 6;
					}else if(SS==1 || SS==2)
					{
						cal(year,mounth,day2+1);
						String str = Sobh();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 1;
					}else if(TT==2)
					{
						cal(year,mounth,day2+1);
						String str = Toloo();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 2;
					}else if(ZZ==1 || ZZ==2)
					{
						cal(year,mounth,day2+1);
						String str = Zohr();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 3;
					}else if(GG==2)
					{
						cal(year,mounth,day2+1);
						String str = Ghoroob();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 4;
					}else if(MM==1 || MM==2)
					{
						cal(year,mounth,day2+1);
						String str = Maghreb();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 5;
					}else
					{
						delta = 0;
					}
    	    	}else if(baze==7)
    	    	{
        			if(SS==1 || SS==2)
					{
						cal(year,mounth,day2+1);
						String str = Sobh();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 1;
					}else if(TT==2)
					{
						cal(year,mounth,day2+1);
						String str = Toloo();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 2;
					}else if(ZZ==1 || ZZ==2)
					{
						cal(year,mounth,day2+1);
						String str = Zohr();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 3;
					}else if(GG==2)
					{
						cal(year,mounth,day2+1);
						String str = Ghoroob();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 4;
					}else if(MM==1 || MM==2)
					{
						cal(year,mounth,day2+1);
						String str = Maghreb();
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
    					delta=(86400-time)+FoundTime;
    					azan = 5;
					}else if(NN==2)
					{
						// NimeShab here uses today's string rather than tomorrow's; a past value
						// wraps by the same rule as in the other periods.
						String str = NNN;
    					int _h=Integer.parseInt(str.substring(0,str.indexOf(':')));
						int _m=Integer.parseInt(str.substring(str.indexOf(':')+1));
						FoundTime=(_h*3600)+(_m*60);
						delta=FoundTime-time;
						if(delta<0)
							delta = (86400-time)+FoundTime;
						azan = 6;
					}else
					{
						delta = 0;
					}
    	    	}
    	} catch (Exception ex) {
    		logError.getInstance().LogError(ex);
	   	}
		return delta;
    }
    /**
     * Seconds since midnight of the time DeltaTime picked, from its hour and minute fields.
     */
    int FoundTime;
    /**
     * Dawn time: Zohr minus the hour angle for a sun 18 degrees below the horizon, returned as
     * "h:m" with minutes not zero-padded.
     */
    public String Sobh()
    {
    	int ti;
		String Zoh = Zohr();
		int ho = Integer.parseInt(Zoh.substring(0,Zoh.indexOf(':'))),
		    mi = Integer.parseInt(Zoh.substring(Zoh.indexOf(':')+1));
		ti = (60*ho)+mi;
		// T gives decimal hours; at latitude 0 and declination 0 it is 7.2, taken as 7 h and 12
		// min, so a Zohr of "12:4" gives 724-432 = 292 minutes, i.e. "4:52".
		double tem = T(18);
		ho = (int)tem;
		mi = (int) ((tem - ho) * 60);
		ti -= ((60*ho)+mi);
		ho = ti/60;
		mi = ti-(ho*60);
		return (ho + ":" + mi);
    }
    /**
     * Sunrise: Zohr minus the hour angle for a depression of 0.8333 degrees.
     */
    public String Toloo()
    {
    	int ti; 
		String Zoh = Zohr();
		int ho = Integer.parseInt(Zoh.substring(0,Zoh.indexOf(':'))),
		    mi = Integer.parseInt(Zoh.substring(Zoh.indexOf(':')+1));
		ti = (60*ho)+mi;
		double tem = T(0.8333);
		ho = (int)tem;
		mi = (int) ((tem - ho) * 60);
		ti -= ((60*ho)+mi);
		ho = ti/60;
		mi = ti-(ho*60);
		return (ho + ":" + mi);
    }
    /**
     * Noon in decimal hours is 15.5 minus longitude/15 minus equationOfTime; minutes are
     * truncated. E.g. longi 51.41 and equationOfTime -0.1 give 12.1727, i.e. "12:10".
     */
    public String Zohr()
    {
    	double dhohr = 15.5 - (longi/15) - equationOfTime; 
		double Hdhohr = (int) dhohr;
		double Mdhohr = (dhohr - Hdhohr) * 60;
		// date must already be set. A null or differently shaped string throws here, and callers
		// such as DeltaTime catch it.
		int this_mounth=Integer.parseInt(date.substring(date.indexOf('/')+1, date.lastIndexOf('/')));
		int this_day=Integer.parseInt(date.substring(date.lastIndexOf('/')+1));
		if(bahari==1)
		{
			if(this_mounth >= 1 && this_mounth <= 6)
			{
			
				// With bahari 1, months 1 to 6 get one extra hour, except day 31 of month 6; the
				// example above becomes "13:10".
				if(this_mounth==6 && this_day==31)
					return ((int) dhohr + ":" + (int) Mdhohr);
				else
					return (((int) dhohr)+1 + ":" + (int) Mdhohr);
			
			}else
					return ((int) dhohr + ":" + (int) Mdhohr);
				
			
		}else
		{
			return ((int) dhohr + ":" + (int) Mdhohr);
		}
		
    }
    /**
     * Sunset: Zohr plus the same 0.8333-degree hour angle that Toloo subtracts.
     */
    public String Ghoroob()
    {
    	int ti;
		String Zoh = Zohr();
		int ho = Integer.parseInt(Zoh.substring(0,Zoh.indexOf(':'))),
		    mi = Integer.parseInt(Zoh.substring(Zoh.indexOf(':')+1));
		ti = (60*ho)+mi;
		double tem = T(0.8333);
		ho = (int)tem;
		mi = (int) ((tem - ho) * 60);
		ti += ((60*ho)+mi);
		ho = ti/60;
		mi = ti-(ho*60);
		return (ho + ":" + mi);
    }
    /**
     * Zohr plus the hour angle for a 4-degree depression, plus a further 5 minutes.
     */
    public String Maghreb()
    {
    	int ti;
		String Zoh = Zohr();
		int ho = Integer.parseInt(Zoh.substring(0,Zoh.indexOf(':'))),
		    mi = Integer.parseInt(Zoh.substring(Zoh.indexOf(':')+1));
		ti = (60*ho)+mi;
		double tem = T(4);
		ho = (int)tem;
		mi = (int) ((tem - ho) * 60);
		mi += 5;
		ti += ((60*ho)+mi);
		ho = ti/60;
		mi = ti-(ho*60);
		return (ho + ":" + mi);
    }
    /**
     * Midpoint of the night from Maghreb to the next Sobh. It calls Maghreb and Sobh twice each,
     * so each parse recomputes Zohr and T.
     */
    public String NimeShab()
    {
    	int ho = Integer.parseInt(Maghreb().substring(0,Maghreb().indexOf(':'))),
			mi = Integer.parseInt(Maghreb().substring(Maghreb().indexOf(':')+1));
		int ho2 = Integer.parseInt(Sobh().substring(0,Sobh().indexOf(':'))),
			mi2 = Integer.parseInt(Sobh().substring(Sobh().indexOf(':')+1));
		// Length of the night across midnight, borrowing an hour when the minutes go negative;
		// Maghreb "19:40" and Sobh "4:50" give 9 h 10 min.
		ho2 = 24 + ho2 - ho;
		if(mi2<mi)
		{
			mi2 = 60 + mi2 - mi;
			ho2--;
		}else
		{
			mi2 = mi2 - mi;
		}
		// Halves the night in whole minutes: 550/2 = 275, i.e. 4 h 35 min, which added to 19:40
		// gives 23:75, then 24:15.
		mi2 = ((60*ho2)+mi2)/2;
		ho2 = mi2/60;
		mi2 = mi2-(60*ho2);
		ho = ho + ho2;
		mi = mi + mi2;
		if(mi>=60)
		{
			mi = mi - 60;
			ho = ho + 1;
		}
		// Wraps past midnight, so the example returns "0:15".
		if(ho>=24)
			ho = ho - 24;
		return (ho + ":" + mi);
	}
    /**
     * Converts a Gregorian year and a day of that year to a Solar Hijri "year/month/day" string.
     * The year starts on day 80 here, so the day of the year is counted from there. On an
     * exception it returns the fields reached so far.
     */
    public String ConvertDate(int year, int day)
    {
    	int ifyear = 0, ifmounth = 0, ifday = 0, idayofyear = day, iyear = year;
    	int inumdayofyear = 365;
    	boolean isleap = false;
    	try
    	{
    		// The previous Gregorian year sets both the year length used for days up to 79 and the
    		// length of month 12 below.
    		if (isleapyear(iyear-1))
    		{
    			inumdayofyear = 366;
    			isleap = true;
    		}
    		// Day 100 of 2024 gives year 1403 and day 21 of that year; day 50 of 2023 gives 1401
    		// and 365-79+50 = 336.
    		if (idayofyear > 79)
    		{
    			ifyear = iyear - 621;
    			idayofyear = idayofyear - 79;
    		}
    		else
    		{
    			ifyear = iyear - 622;
    			idayofyear = inumdayofyear - 79 + idayofyear;
    		}
    		ifday = idayofyear;
    		// Subtracts whole months in turn: 336 loses six 31-day months (186) and four 30-day
    		// months (120), leaving 30 in month index 10, so the result is "1401/11/30".
    		while (ifday > fmounthdays(ifmounth,isleap))
    		{
    			ifday -= fmounthdays(ifmounth,isleap);
    			ifmounth += 1;
    		}
    		// Makes the month 1-based for the string.
    		ifmounth += 1;
    	}catch (Exception ex) {
    		logError.getInstance().LogError(ex);
	   	}
    	return ifyear + "/" + ifmounth + "/" +ifday;
    }
    /**
     * Gregorian leap test, with && binding before ||.
     */
    public boolean isleapyear(int year)
    {
    	boolean leap = false;
    	if ((year%4) == 0 && ((year%100) != 0) || ((year%400) == 0))
    		leap = true;
    	else
    		leap = false;
    	return leap;
    }
    /**
     * Days in Solar Hijri month index k from 0: 31 for 0 to 5, 30 for 6 to 10, 29 for 11, and 0
     * for any other k.
     */
    public int fmounthdays(int k,boolean isleap)
    {
    	int ret = 0;
    	switch (k)
    	{
    	case 0:
    		ret = 31;
    		break;
    	case 1:
    		ret = 31;
    		break;
    	case 2:
    		ret = 31;
    		break;
    	case 3:
    		ret = 31;
    		break;
    	case 4:
    		ret = 31;
    		break;
    	case 5:
    		ret = 31;
    		break;
    	case 6:
    		ret = 30;
    		break;
    	case 7:
    		ret = 30;
    		break;
    	case 8:
    		ret = 30;
    		break;
    	case 9:
    		ret = 30;
    		break;
    	case 10:
    		ret = 30;
    		break;
    	case 11:
    		ret = 29;
    		break;
    	}
    	// The last month gets 30 days when isleap is set.
    	if (k == 11 && isleap)
    		ret = 30;
    	return ret;
    }
    /**
     * Loads the location and bahari, then sets the solar fields for the given Gregorian date;
     * every time getter depends on this state. Failures are logged, and the fields keep whatever
     * values were already set.
     */
    public void cal(int yeard,int mounthd, int dayd)
    {
    	try
		{
		  Cursor c = null;	
		  SQLiteDatabase db;
		  DataBase dx = new DataBase(context);
		  dx.openDataBase();
		  db = dx.getReadableDatabase();
          // The Mood column of NEWPLACE's first row decides where the coordinates come from: 1
          // means a stored city, anything else means NEWPLACE's own values.
          c = db.query("NEWPLACE", new String [] {"Mood"},
	    		     null, null, null, null,  null);
    	  c.moveToNext();
  		  int Mood = c.getInt(0);
  		  c.close();
  		  db.close();
  		  if(Mood==1)
  		  {
          		  DataBase dxx = new DataBase(context);
          		  dxx.openDataBase();
          		  db = dxx.getReadableDatabase();
          		  c = db.query("SETT", null,
    	      		     null, null, null, null,  null);
          		  
    	      	  c.moveToNext();
    	      	  int ShahrCode;
      			  // SETT columns are read by position: index 1 is the city code and index 2 the
      			  // bahari flag.
      			  ShahrCode = c.getInt(1);
      			  bahari = c.getInt(2);
      			  c.close();
      			  // Looks up the coordinates of that city code in SETTING, stored as
      			  // "degrees:minutes" strings.
      			  c = db.query("SETTING", new String [] {"Longitude","Latitude"}, "ShahrCode="+ShahrCode,
  	    		     null, null, null,  null);
        
        		   	  c.moveToNext();
        	   	  String Lo,La;
        		  Lo=c.getString(0);
        		  La=c.getString(1);
        		  // Minutes are turned into two-digit hundredths and appended after the point. For
        		  // example, "51:25" gives 25*100/60 = 41, so the value is 51.41; "38:04" gives 38.06.
        		  int longiHundredths=(Integer.parseInt(Lo.substring(Lo.indexOf(':')+1))*100)/60;
        		  longi=Double.parseDouble(Lo.substring(0,Lo.indexOf(':'))+'.'+(longiHundredths<10?"0":"")+longiHundredths);    
        		  int latitHundredths=(Integer.parseInt(La.substring(La.indexOf(':')+1))*100)/60;
        		  latit=Double.parseDouble(La.substring(0,La.indexOf(':'))+'.'+(latitHundredths<10?"0":"")+latitHundredths);  
        		  c.close();
        		  
    	  }else
    	  {
                  DataBase dxx = new DataBase(context);
  	    	      dxx.openDataBase();
  	    	      db = dxx.getReadableDatabase();
  	    		  c = db.query("NEWPLACE", new String [] {"Longitude","Latitude"},
  	    	    		     null, null, null, null,  null);
  	    	      c.moveToNext();
    	      String Lo,La;
    		  Lo=c.getString(0);
    		  La=c.getString(1);
    		  // Here the separator is '.', but the digits after it are still minutes, so "51.25"
    		  // becomes 51.41 by the same arithmetic as above.
    		  int longiHundredths=(Integer.parseInt(Lo.substring(Lo.indexOf('.')+1))*100)/60;
    		  longi=Double.parseDouble(Lo.substring(0,Lo.indexOf('.'))+'.'+(longiHundredths<10?"0":"")+longiHundredths);    
    		  int latitHundredths=(Integer.parseInt(La.substring(La.indexOf('.')+1))*100)/60;
    		  latit=Double.parseDouble(La.substring(0,La.indexOf('.'))+'.'+(latitHundredths<10?"0":"")+latitHundredths);  
    		  c.close();
    		  
    		      
              Cursor bahariCursor = db.query("SETT", new String [] {"Bahari"},
      	    		null, null, null, null,  null);
              // bahari is only replaced when SETT has a row; otherwise the previous value stays.
              if(bahariCursor.moveToNext())
              {
                  bahari = bahariCursor.getInt(0);
              }
              bahariCursor.close();
    	  }
          db.close();
  		  int year = yeard;
    	  // Treats January and February as months 13 and 14 of the previous year, as the Julian
    	  // day formula needs.
    	  if (mounthd <= 2){
    			year-=1;
    			mounthd+=12;
    		  }
    		  // year/100 is integer division before floor, e.g. 1999 gives A = 19 and B = 2-19+4 =
    		  // -13.
    		  double A = Math.floor((year / 100));
    		  double B = 2 - A + Math.floor((A / 4));
    		  // Julian day at 0h UT; 1 January 2000 gives 2452653+428+1-13-1524.5 = 2451544.5.
    		  julianDay = Math.floor((365.25*(year + 4716)))
    						     + Math.floor((30.6001*(mounthd + 1)))
    						     + dayd + B - 1524.5;
          		  // Days from the epoch JD 2451545.0, e.g. -0.5 for 1 January 2000.
          		  daysFromJ2000 = julianDay - 2451545.0;
          		  // Low-precision solar model: mean anomaly and mean longitude in degrees, wrapped
          		  // to 0 to 360 by fix.
          		  meanAnomaly = fix(357.529  +  0.98560028 * daysFromJ2000);
          		  meanLongitude = fix(280.459  +  0.98564736 * daysFromJ2000);
          		  eclipticLongitude = fix (meanLongitude
          									+ 1.915 * Math.sin(Math.toRadians (meanAnomaly))
          									+ 0.020 * Math.sin(Math.toRadians ( 2*meanAnomaly )));
          		  radiusVector = 1.00014 - 0.01671*Math.cos(Math.toRadians (meanAnomaly))
          				  + -0.00014 * Math.cos(Math.toRadians (2*meanAnomaly));
          		  obliquity = 23.439 - 0.00000036 * daysFromJ2000;
          		  // The approximate atan2 returns radians; dividing by 15 and then converting to
          		  // degrees gives hours, because toDegrees is linear.
          		  rightAscension = atan2 (Math.cos(Math.toRadians (obliquity))
          				  * Math.sin(Math.toRadians (eclipticLongitude)),
          				  Math.cos(Math.toRadians (eclipticLongitude)))/ 15;
          		  rightAscension = Math.toDegrees(rightAscension);//Converts radians to degrees.
          		  rightAscension = fixh (rightAscension);
          		  // Declination comes from the series arcsin, in radians, and is then converted to
          		  // degrees.
          		  declination = arcsin(Math.sin(Math.toRadians (obliquity))
          				  * Math.sin(Math.toRadians (eclipticLongitude)));//Arc sine, in radians.
          		  declination = Math.toDegrees(declination);//Converts radians to degrees.
          		  // Equation of time in hours: mean longitude in hours minus right ascension.
          		  equationOfTime = meanLongitude / 15 - rightAscension;
          		  // Only a magnitude above 1 hour counts as wrapped through 24, e.g. 23.95 becomes
          		  // -0.05.
          		  if(Math.abs(equationOfTime)>1){
          			  equationOfTime-=24;
          		  }		   
		}catch (Exception ex) {
	   		logError.getInstance().LogError(ex);
	   	}
       }
    /**
     * Wraps degrees into 0 to 360, e.g. -10 gives -10 - (-1)*360 = 350.
     */
    private double fix(double a)
    {
    	a = a - Math.floor((a / 360)) * 360;
        return a < 0 ? a + 360 : a;
    }
    /**
     * Same wrap for hours into 0 to 24, e.g. 25.5 gives 1.5.
     */
    private double fixh(double a)
    {
    	a = a - Math.floor((a / 24)) * 24;
        return a < 0 ? a + 24 : a;
    }
    /**
     * Arc sine in radians from 30 series terms. A value below -1 or above 1 gives NaN through
     * Math.sqrt, and an exception leaves res at its partial sum.
     */
    private double arcsin(double z)
    {
    	int N = 30;
    	double tmp1, tmp2, res = 0;
    	try
    	{
	    	// Near zero it uses the power series: the sum over k of prod(0.5,k) z^(2k+1) / ((2k+1)
	    	// k!).
	    	if (Math.abs(z) <= 0.5){
	    		for (int k = 0; k < N; k++)
	    		{
	    			tmp1 = prod(0.5, k);
	                tmp2 = 1;
	                for (int i = 0; i < (k * 2 + 1); i++)
	                {
	                	tmp2 = tmp2 * z;
	                }
	                tmp1 = tmp1 * tmp2;
	                tmp1 = tmp1 / (k * 2 +1);
	                tmp1 = tmp1 / fact(k);
	                res += tmp1;
	            }
	    	}else if (z > 0.5){
	    		// Above 0.5, the same coefficients are used in powers of (1-z)/2; the sum scaled
	    		// by sqrt(2(1-z)) is subtracted from pi/2.
	    		for (int k = 0; k < N; k++)
	    		{
	                tmp1 = prod(0.5, k);
	                tmp2 = 1;
	                for (int i = 0; i < k; i++)
	                {
	                	tmp2 = tmp2 * ((1 - z) / 2);
	                }
	                tmp1 = tmp1 * tmp2;
	                tmp1 = tmp1 / (k * 2 +1);
	                tmp1 = tmp1 / fact(k);
	                res += tmp1;
	            }
	    		res = res * (Math.sqrt(2) * Math.sqrt(1 - z));
	    		res = Math.PI/ 2- res;
	    	}else{
	    		for (int k = 0; k < N; k++)
	            {
	                tmp1 = prod(0.5, k);
	                tmp2 = 1;
	                for (int i = 0; i < k; i++)
	                {
	                	tmp2 = tmp2 * ((1 + z) / 2);
	                }
	                tmp1 = tmp1 * tmp2;
	                tmp1 = tmp1 / (k * 2 +1);
	                tmp1 = tmp1 / fact(k);
	                res += tmp1;
	            }
	    		// The mirror case below -0.5 expands in (1+z)/2 and subtracts pi/2, so the result
	    		// is negative.
	    		res = res * (Math.sqrt(2) * Math.sqrt(1 + z)) - (Math.PI/ 2);
	    	}
    	} catch (Exception ex) {
	   		logError.getInstance().LogError(ex);
	   	}
		return res;
    }
    /**
     * Rising factorial a(a+1)...(a+n-1); n = 0 gives 1 and prod(0.5,3) = 0.5*1.5*2.5 = 1.875.
     */
    private double prod(double a, int n)
    {
    	double res = 1;
    	for (int k = 0; k < n; k++)
        {
            res *= k + a;
        }
        return res;
    }
    /**
     * n! as a double, so the largest value used here, 29!, does not overflow; 0 and 1 give 1.
     */
    private double fact(int n)
    {
    	double res = 1;
		for (int i = 2; i <= n; i++)
		{
			res *= i;
		}
		return res;
    }
    /**
     * Polynomial approximation of atan2 in radians. x=1, y=0 gives pi/4-0.7854, close to 0, and
     * x=0, y=1 gives r=-1 and about 1.5708.
     */
    public double atan2(double y,double x)
    {
    	double coeff_1 = Math.PI/4;
        double coeff_2 = 3*coeff_1;
        double angle;
        // The tiny addition keeps the denominator nonzero when x and y are both 0.
        double abs_y = Math.abs(y)+1.e-10f;
        double r;
        if (x >= 0) {
            r = (x - abs_y) / (x + abs_y);
            angle = coeff_1;
        }
        else {
            r = (x + abs_y) / (abs_y - x);
            angle = coeff_2;
        }
        // Corrects the base angle pi/4 or 3pi/4 by a cubic in r, which lies between -1 and 1.
        angle += (0.1963f * r * r - 0.9817f) * r;
        if (y < 0) return(-angle);     // negate if in quad III or IV
        else return(angle);
    }
    /**
     * Hour angle in hours between noon and the moment the sun is a degrees below the horizon, as
     * arccos of a1/a2 written as 90 minus arcsin. At latitude 0 and declination 0, a = 0 gives
     * 90/15 = 6 and a = 18 gives (90+18)/15 = 7.2.
     */
    public double T(double a)
	{
		double a1 = 0 - Math.sin(Math.toRadians(a)) - (Math.sin(Math.toRadians(latit)) *
				Math.sin(Math.toRadians(declination)));
		double a2 = Math.cos(Math.toRadians(latit)) * Math.cos(Math.toRadians(declination));
		return (90 - Math.toDegrees(arcsin(a1/a2)))/15;
	}
}
