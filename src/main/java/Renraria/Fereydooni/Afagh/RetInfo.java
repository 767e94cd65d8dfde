/*
 * Computes daily prayer times for a stored location from an approximate position of the sun, and
 * the number of seconds from the current time of day to the next prayer whose azan setting is
 * enabled. DeltaTime reads the settings and calls cal, which loads the coordinates and fills the
 * shared solar fields for one date. It then calls Sobh, Toloo, Zohr, Ghoroob and Maghreb, which
 * all start from Zohr and add or subtract a span from T. Those methods read only fields that cal
 * sets, so cal must run first, and a later cal call for the next day replaces today's values.
 * Times pass between methods as "H:M" strings with no zero padding.
 */
package Renraria.Fereydooni.Afagh;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;

public class RetInfo{

	/**
	 * DeltaTime and cal use this to open DataBase, so it must be set before either is called.
	 */
	public Context context;
	
	// azan settings per prayer time (Sobh, Toloo, Zohr, Ghoroob, Maghreb)
	public int SS;
	public int TT;
	public int ZZ;
	public int GG;
	public int MM;
	/**
	 * DeltaTime sets this to 1, 2, 3, 4 or 5 for Sobh, Toloo, Zohr, Ghoroob or Maghreb. It keeps
	 * its previous value when no azan is enabled.
	 */
	public int azan;
	/**
	 * Seconds since midnight, set by DeltaTime.
	 */
	public int time;
	
	
	//Athan Time
	
	String date;
	/**
	 * Filled by cal for the last date passed to it. Angles are in degrees, while rightAscension
	 * and equationOfTime are in hours.
	 */
	double julianDay;
	double daysSinceEpoch;
	double eclipticLongitude;
	double meanAnomaly;
	double meanLongitude;
	double equationOfTime;
	double earthRadius;
	double rightAscension;
	double declination;
	/**
	 * Longitude and latitude in decimal degrees, loaded from the database by cal.
	 */
	double longi;
	double latit;
	double obliquity;
	/**
	 * Calendar.getInstance() runs when the object is created, so DeltaTime works from that moment
	 * unless c is replaced.
	 */
	public Calendar c = Calendar.getInstance();
	/**
	 * In DeltaTime, day becomes the day of the year while day2 keeps the day of the month for cal.
	 */
	int mounth, day, houre, minute, second, year,day2;
	/**
	 * Each cal call reads this from the SETT table. When it is 1, Zohr, and every time derived
	 * from it, shows one hour later in months 1 to 6, except month 6 day 31.
	 */
	int bahari = 1;
	
	
	//Athan Delta Times
	
	long delta;
	/**
	 * Stime to Mtime hold today's five times as seconds since midnight. FoundTime holds the chosen
	 * one, which may be tomorrow's.
	 */
	int baze,Stime,Ttime,Ztime,Gtime,Mtime,FoundTime;
	int Shoure, Sminute, Thoure, Tminute, Zhoure, Zminute, Ghoure, Gminute, Mhoure, Mminute;
	
	/**
	 * Returns the seconds until the next enabled azan and sets azan, or returns 0 when none is
	 * enabled. Sobh, Zohr and Maghreb count as enabled for setting 1 or 2, Toloo and Ghoroob only
	 * for 2. The current time comes from field c.
	 */
	public long DeltaTime(Date NowTime) {
		//reading the azan settings from the database
		
		
		DataBase db=new DataBase(context);
		db.openDataBase();
		SQLiteDatabase data=db.getReadableDatabase();
		// Only the first row of Azan is read. Its columns 1 to 5 hold the Sobh, Toloo, Zohr,
		// Ghoroob and Maghreb settings in that order.
		Cursor c5 = data.query("Azan", null, null,null,null,null, null);
		c5.moveToNext();
		SS=c5.getInt(1);
		TT=c5.getInt(2);
		ZZ=c5.getInt(3);
		GG=c5.getInt(4);
		MM=c5.getInt(5);
		c5.close();
		data.close();
		

        year=c.get(Calendar.YEAR);
        mounth=c.get(Calendar.MONTH)+1;
        day=c.get(Calendar.DAY_OF_MONTH);
		day2=day;
        // Turns the day of the month into the day of the year by adding the days of earlier
        // months, with one more from March on in leap years; e.g. 15 March 2024 gives 60 + 15 =
        // 75.
        switch (mounth) {
		case 2:  day+=31;break;
		case 3:  if((year%4==0 && year%100!=0)||(year%400==0)) day+=60;else day+=59; break;
		case 4:  if((year%4==0 && year%100!=0)||(year%400==0)) day+=91;else day+=90; break;
		case 5:  if((year%4==0 && year%100!=0)||(year%400==0)) day+=121;else day+=120; break;
		case 6:  if((year%4==0 && year%100!=0)||(year%400==0)) day+=152;else day+=151; break;
		case 7:  if((year%4==0 && year%100!=0)||(year%400==0)) day+=182;else day+=181; break;
		case 8:  if((year%4==0 && year%100!=0)||(year%400==0)) day+=213;else day+=212; break;
		case 9:  if((year%4==0 && year%100!=0)||(year%400==0)) day+=244;else day+=243; break;
		case 10: if((year%4==0 && year%100!=0)||(year%400==0)) day+=274;else day+=273; break;
		case 11: if((year%4==0 && year%100!=0)||(year%400==0)) day+=305;else day+=304; break;
		case 12: if((year%4==0 && year%100!=0)||(year%400==0)) day+=335;else day+=334; break;
	}
        houre=c.get(Calendar.HOUR_OF_DAY);
        minute=c.get(Calendar.MINUTE);
        second=c.get(Calendar.SECOND);
        // e.g. 14:30:15 gives 14*3600 + 30*60 + 15 = 52215.
        time=houre*3600+minute*60+second;
		
		// Passes the day of the month, so the solar fields describe today before the five times
		// are read.
		cal(year , mounth , day2);
		
		String SSS = Sobh();
		String TTT = Toloo();
		String ZZZ = Zohr();
		String GGG = Ghoroob();
		String MMM = Maghreb();
		
		// Each "H:M" string becomes seconds since midnight, e.g. "12:7" gives 43620. The strings
		// carry no seconds.
		int Sho = Integer.parseInt(SSS.substring(0,SSS.indexOf(':')));
		int Smi = Integer.parseInt(SSS.substring(SSS.indexOf(':')+1));
		Stime = Sho*3600 + Smi*60;
		
		int Tho = Integer.parseInt(TTT.substring(0,TTT.indexOf(':')));
		int Tmi = Integer.parseInt(TTT.substring(TTT.indexOf(':')+1));		
		Ttime = Tho*3600 + Tmi*60;

		int Zho = Integer.parseInt(ZZZ.substring(0,ZZZ.indexOf(':')));
		int Zmi = Integer.parseInt(ZZZ.substring(ZZZ.indexOf(':')+1));		
		Ztime = Zho*3600 + Zmi*60;

		int Gho = Integer.parseInt(GGG.substring(0,GGG.indexOf(':')));
		int Gmi = Integer.parseInt(GGG.substring(GGG.indexOf(':')+1));		
		Gtime = Gho*3600 + Gmi*60;

		int Mho = Integer.parseInt(MMM.substring(0,MMM.indexOf(':')));
		int Mmi = Integer.parseInt(MMM.substring(MMM.indexOf(':')+1));		
		Mtime = Mho*3600 + Mmi*60;
		
		
		// period of the day the current time falls in; a time equal to a boundary belongs to the
		// period that starts there
		if (time < Stime)
		{
			baze = 1;
		}
		else if (time >= Stime && time < Ttime)
		{
			baze = 2;
		}
		else if (time >= Ttime && time < Ztime)
		{
			baze = 3;
		}
		else if (time >= Ztime && time < Gtime)
		{
			baze = 4;
		}
		else if (time >= Gtime && time < Mtime)
		{
			baze = 5;
		}
		else if (time >= Mtime)
		{
			baze = 6;
		}
		
		
		// pick the next enabled azan after the current period
		
		if (baze ==1)
		{
			if (SS==1 || SS == 2)
			{
				String sttime = SSS;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':')+ 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 1;
				
			}
			else if(TT == 2)
			{
				String sttime = TTT;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':')+ 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 2;
			}
			else if ((ZZ == 1 || ZZ == 2))
			{
				String sttime = ZZZ;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 3;	
			}
			else if ((GG == 2))
			{
				String sttime = GGG;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 4;	
			}
			else if ((MM == 1 || MM == 2))
			{
				String sttime = MMM;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 5;	
			}
			else
			{
				// With nothing enabled the result is 0, and azan is not touched.
				delta = 0;
			}	
		
		}
		else if (baze == 2)
		{
			if (TT == 2)
			{
				String sttime = TTT;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 2;
			}
			else if((ZZ == 1 || ZZ == 2))
			{
				// Today's Zohr is still ahead.
				String sttime = ZZZ;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 3;	
			}
			else if ((GG == 2))
			{
				String sttime = GGG;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 4;	
			}
			else if ((MM == 1 || MM == 2))
			{
				String sttime = MMM;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 5;	
			}
			else if ((SS == 1 || SS == 2))
			{
				// Recomputes the solar fields for tomorrow. A day2 + 1 past the month's end still
				// gives the right date, because cal adds the day linearly into the Julian day.
				// Later calls to the time methods now return tomorrow's values.
				cal(year , mounth , day2 + 1);
				String sttime = Sobh();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				// Adds a full day, e.g. now 22:00 (79200) and tomorrow's Sobh at 5:38 (20280) give
				// 20280 - 79200 + 86400 = 27480 seconds.
				delta += 86400;
				
				azan = 1;	
			}
			else
			{
				delta = 0;
			}	
		}
		else if (baze == 3)
		{
			
			if((ZZ == 1 || ZZ == 2))
			{
				String sttime = ZZZ;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 3;	
			}
			else if ((GG == 2))
			{
				String sttime = GGG;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 4;	
			}
			else if ((MM == 1 || MM == 2))
			{
				String sttime = MMM;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 5;	
			}
			else if ((SS == 1 || SS == 2))
			{
				cal(year , mounth , day2 + 1);
				String sttime = Sobh();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				delta += 86400;
				
				azan = 1;	
			}
			else if(TT == 2)
			{
				cal(year , mounth , day2 + 1);
				String sttime = Toloo();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				delta += 86400;
				
				azan = 2;
			}
			else
			{
				delta = 0;
			}	
		}
		else if (baze == 4)
		{
			if ((GG == 2))
			{
				String sttime = GGG;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 4;	
			}
			else if ((MM == 1 || MM == 2))
			{
				String sttime = MMM;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 5;	
			}
			else if ((SS == 1 || SS == 2))
			{
				cal(year , mounth , day2 + 1);
				String sttime = Sobh();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				delta += 86400;
				
				azan = 1;	
			}
			else if(TT == 2)
			{
				cal(year , mounth , day2 + 1);
				String sttime = Toloo();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				delta += 86400;
				
				azan = 2;
			}
			else if((ZZ == 1 || ZZ == 2))
			{
				cal(year , mounth , day2 + 1);
				String sttime = Zohr();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				delta += 86400;
				
				azan = 3;	
			}
			else
			{
				delta = 0;
			}
			
		}
		else if (baze == 5)
		{
			if ((MM == 1 || MM == 2))
			{
				String sttime = MMM;
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				
				azan = 5;	
			}
			else if ((SS == 1 || SS == 2))
			{
				cal(year , mounth , day2 + 1);
				String sttime = Sobh();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				delta += 86400;
				
				azan = 1;	
			}
			else if(TT == 2)
			{
				cal(year , mounth , day2 + 1);
				String sttime = Toloo();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				delta += 86400;
				
				azan = 2;
			}
			else if((ZZ == 1 || ZZ == 2))
			{
					cal(year , mounth , day2 + 1);
					String sttime = Zohr();
					int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
					int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
					FoundTime = Star_hour*3600 + Star_min*60;
					delta = FoundTime - time;
					delta += 86400;
					
					azan = 3;	
			}
			else if ((GG == 2))
			{
					cal(year , mounth , day2 + 1);
					String sttime = Ghoroob();
					int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
					int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
					FoundTime = Star_hour*3600 + Star_min*60;
					delta = FoundTime - time;
					delta += 86400;
					
					azan = 4;	
			}
			else
			{
				delta = 0;	
			}	
		}
		else if (baze == 6)
		{
			// After Maghreb every prayer is tomorrow's, so each branch here first moves cal to the
			// next day.
			if ((SS == 1 || SS == 2))
			{
				cal(year , mounth , day2 + 1);
				String sttime = Sobh();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				delta += 86400;
				
				azan = 1;	
			}
			else if(TT == 2)
			{
				cal(year , mounth , day2 + 1);
				String sttime = Toloo();
				int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
				int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
				FoundTime = Star_hour*3600 + Star_min*60;
				delta = FoundTime - time;
				delta += 86400;
				
				azan = 2;
			}
			else if((ZZ == 1 || ZZ == 2))
			{
					cal(year , mounth , day2 + 1);
					String sttime = Zohr();
					int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
					int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
					FoundTime = Star_hour*3600 + Star_min*60;
					delta = FoundTime - time;
					delta += 86400;
					
					azan = 3;	
			}
			else if ((GG == 2))
			{
					cal(year , mounth , day2 + 1);
					String sttime = Ghoroob();
					int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
					int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
					FoundTime = Star_hour*3600 + Star_min*60;
					delta = FoundTime - time;
					delta += 86400;
					
					azan = 4;	
			}
			else if ((MM == 1 || MM == 2))
			{
					cal(year , mounth , day2 + 1);
					String sttime = Maghreb();
					int Star_hour = Integer.parseInt(sttime.substring(0, sttime.indexOf(':')));
					int Star_min = Integer.parseInt(sttime.substring(sttime.indexOf(':') + 1));
					FoundTime = Star_hour*3600 + Star_min*60;
					delta = FoundTime - time;
					delta += 86400;
					
					azan = 5;	
			}
			else
			{
				delta = 0;
			}	
		}
		
	
		return delta;
	}
	
	/**
	 * Subtracts T(18), the hours between the sun 18 degrees below the horizon and noon, from Zohr.
	 * E.g. Zohr "12:7" (727 minutes) and T(18) = 6.5 (390 minutes) give 337 minutes, returned as
	 * "5:37".
	 */
	public String Sobh() {
		
		String day = Zohr();
		int ho = Integer.parseInt(day.substring(0, day.indexOf(':')));
		int mi = Integer.parseInt(day.substring(day.indexOf(':') + 1));
		int ti = ho * 60 + mi;
		
		double tem = T(18);

		ho = (int) tem;

		// The fraction of an hour becomes whole minutes by truncation, so 6.99 hours counts as 6 h
		// 59 min.
		double mii = (tem - ho) * 60;

		mi = (int) mii;

		int ti2 = ho * 60 + mi;

		ti = ti - ti2;

		ho = ti / 60;

		mi = ti - (ho * 60);

		return (ho + ":" + mi);

	}
	
	/**
	 * Same steps as Sobh, but with T(0.8333), a shorter span before Zohr.
	 */
	public String Toloo() {
		String day = Zohr();

		int ho = Integer.parseInt(day.substring(0, day.indexOf(':')));
		int mi = Integer.parseInt(day.substring(day.indexOf(':') + 1));
		int ti = ho * 60 + mi;

		double tem = T(0.8333);

		ho = (int) tem;

		double mii = (tem - ho) * 60;

		mi = (int) mii;

		int ti2 = ho * 60 + mi;

		ti = ti - ti2;

		ho = ti / 60;

		mi = ti - (ho * 60);

		return (ho + ":" + mi);
	}

	/**
	 * e.g. longi 51.50 and equationOfTime -0.05 give 15.5 - 3.4333 + 0.05 = 12.1167 hours. That is
	 * returned as "12:7" with minutes truncated, or as "13:7" when an hour is added below.
	 */
	public String Zohr() {
		double dhohr = 15.5 - longi / 15 - equationOfTime;

		double Hdhohr = (int) dhohr;

		double Mdhohr = (dhohr - Hdhohr) * 60;

		// date must hold "y/m/d" text whenever a time method runs. The month is read between the
		// two slashes and the day after the last one.
		int this_mounth = Integer.parseInt(date.substring(
				date.indexOf('/') + 1, date.lastIndexOf('/')));

		int this_day = Integer.parseInt(date
				.substring(date.lastIndexOf('/') + 1));

		// Only the hour part gains one; the minutes are unchanged.
		if (bahari == 1 && (this_mounth >= 1 && this_mounth <= 6)) {
			if (this_mounth == 6 && this_day == 31)
				return ((int) dhohr + ":" + (int) Mdhohr);

			else
				return ((int) dhohr + 1 + ":" + (int) Mdhohr);
		} else
			return ((int) dhohr + ":" + (int) Mdhohr);
	}

	/**
	 * Mirrors Toloo around Zohr by adding the T(0.8333) span, e.g. 727 + 390 = 1117 minutes gives
	 * "18:37".
	 */
	public String Ghoroob() {
		String day = Zohr();

		int ho = Integer.parseInt(day.substring(0, day.indexOf(':')));
		int mi = Integer.parseInt(day.substring(day.indexOf(':') + 1));
		int ti = ho * 60 + mi;

		double tem = T(0.8333);

		ho = (int) tem;

		double mii = (tem - ho) * 60;

		mi = (int) mii;

		int ti2 = ho * 60 + mi;

		ti = ti + ti2;

		ho = ti / 60;

		mi = ti - (ho * 60);

		return (ho + ":" + mi);

	}

	public String Maghreb() {
		String day = Zohr();

		int ho = Integer.parseInt(day.substring(0, day.indexOf(':')));
		int mi = Integer.parseInt(day.substring(day.indexOf(':') + 1));
		int ti = ho * 60 + mi;

		double tem = T(4);

		ho = (int) tem;

		double mii = (tem - ho) * 60;

		// The five extra minutes go into the total before it is split, so 58 + 5 minutes still
		// carries into the hour.
		mi = (int) mii + 5;

		int ti2 = ho * 60 + mi;

		ti = ti + ti2;

		ho = ti / 60;

		mi = ti - (ho * 60);

		return (ho + ":" + mi);
	}

	/**
	 * Midpoint between Maghreb and the following Sobh, both from the same solar fields. E.g.
	 * Maghreb 19:10 and Sobh 5:37 span 627 minutes, half is 313, and 19:10 + 5:13 = 24:23 wraps to
	 * "0:23".
	 */
	public String NimeShab() {
		int ho, mi, hos, mis;

		String day = Maghreb();
		String day2 = Sobh();
		ho = Integer.parseInt(day.substring(0, day.indexOf(':')));
		mi = Integer.parseInt(day.substring(day.indexOf(':') + 1));
		hos = Integer.parseInt(day2.substring(0, day2.indexOf(':')));
		mis = Integer.parseInt(day2.substring(day2.indexOf(':') + 1));

		// Counts the span across midnight and borrows an hour when Sobh's minutes are smaller,
		// e.g. 19:40 to 5:20 gives 9 h 40 min.
		hos += 24 - ho;
		if (mis < mi) {
			mis += 60 - mi;
			hos--;
		} else {
			mis -= mi;
		}

		int ti2 = ((hos * 60) + mis) / 2;

		int ho2 = ti2 / 60;
		ho += ho2;
		mi += ti2 - (ho2 * 60);

		if (mi >= 60) {
			mi -= 60;
			ho++;
		}
		// Minutes were already brought below 60, so one wrap of the hour is enough.
		if (ho >= 24) {
			ho = ho - 24;
		}

		return (ho + ":" + mi);
	}

	/**
	 * Converts a Gregorian year and day of the year into "y/m/d" in a calendar whose months 1 to 6
	 * have 31 days, months 7 to 11 have 30, and month 12 has 29 or 30. Day 80 and later start a
	 * year offset by 621. Earlier days belong to the year offset by 622 and continue from its day
	 * 287, or 288 after a leap Gregorian year. E.g. 2023 day 100 gives "1402/1/21", and 2023 day
	 * 50 gives "1401/11/30".
	 */
	public String ConvertDate(int year, int day) {

		int inumdayofyear = 365, ifyear, ifdayofyear, ifmonth = 0, ifday;

		int iyear = year, idayofyear = day;

		boolean isleap = false;
		// The leap status of the previous Gregorian year sets both the day count before the
		// boundary and whether month 12 has 30 days.
		if (isleapyear(iyear - 1)) {
			inumdayofyear = 366;
			isleap = true;
		}
		if (idayofyear > 79) {

			ifyear = iyear - 621;
			ifdayofyear = idayofyear - 79;

		} else {

			ifyear = iyear - 622;
			ifdayofyear = (inumdayofyear - 79) + idayofyear;

		}

		ifday = ifdayofyear;

		// Removes whole month lengths until the rest fits. ifmonth is a 0-based index here and
		// becomes 1-based after the loop.
		while (ifday > fmounthdays(ifmonth, isleap)) {
			ifday -= fmounthdays(ifmonth, isleap);
			ifmonth++;
		}
		ifmonth++;

		return (ifyear + "/" + ifmonth + "/" + ifday);
	}

	public boolean isleapyear(int year) {

		boolean leap = false;
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
			leap = true;
		return leap;
	}

	/**
	 * k is a 0-based month index; any index outside 0 to 11 returns 0.
	 */
	public int fmounthdays(int k, boolean isleap) {
		int ret = 0;

		switch (k) {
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

		if (k == 11 && isleap)
			ret = 30;
		return ret;
	}

	/**
	 * Loads the coordinates and bahari, then computes the Julian day and sun position for the
	 * given date into the fields. When Mood in NEWPLACE is 1, the city code from SETT is looked up
	 * in SETTING; any other value uses the coordinates stored in NEWPLACE itself.
	 */
	public void cal(int yeard, int mounthd, int dayd) {
		DataBase db = new DataBase(context);
		db.openDataBase();
		SQLiteDatabase data = db.getReadableDatabase();

		Cursor c = data.query("NEWPLACE", new String[] { "Mood" }, null, null,
				null, null, null);
		c.moveToNext();
		int Mood = c.getInt(0);
		c.close();
		data.close();

		if (Mood == 1) {
			db = new DataBase(context);
			db.openDataBase();
			data = db.getReadableDatabase();

			c = data.query("SETT", null, null, null, null, null, null);
			c.moveToNext();
			// Only the first row of SETT is read: column 1 is the city code and column 2 is
			// bahari.
			int ShahrCode = c.getInt(1);
			bahari = c.getInt(2);
			c.close();

			c = data.query("SETTING", new String[] { "Longitude", "Latitude" },
					"ShahrCode=" + ShahrCode, null, null, null, null);
			c.moveToNext();
			String Lo = c.getString(0), La = c.getString(1);

			// Stored values are "degrees:minutes". Minutes become two-digit hundredths through
			// integer math, so "51:30" gives a = 50 and longi = 51.50, and "38:04" gives 38.06.
			int a = (Integer.parseInt(Lo.substring(Lo.indexOf(':') + 1)));
			a = a * 100 / 60;
			longi = Double.parseDouble(Lo.substring(0, Lo.indexOf(':')) + "."
					+ (a < 10 ? "0" : "") + a);

			a = (Integer.parseInt(La.substring(La.indexOf(':') + 1)));
			a = a * 100 / 60;
			latit = Double.parseDouble(La.substring(0, La.indexOf(':')) + "."
					+ (a < 10 ? "0" : "") + a);
			c.close();
			data.close();
		} else {
			db = new DataBase(context);
			db.openDataBase();
			data = db.getReadableDatabase();

			c = data.query("NEWPLACE", null, null, null, null, null, null);
			c.moveToNext();
			// The colon becomes a decimal point as it stands, so "51:30" parses as 51.30 with the
			// minutes taken as decimal digits.
			longi = Double.parseDouble(c.getString(5).replace(':', '.'));
			latit = Double.parseDouble(c.getString(6).replace(':', '.'));
			c.close();
			data.close();

			db = new DataBase(context);
			db.openDataBase();
			data = db.getReadableDatabase();

			c = data.query("SETT", null, null, null, null, null, null);
			c.moveToNext();
			bahari = c.getInt(2);
			c.close();
			data.close();
		}

		// January and February count as months 13 and 14 of the previous year, as the Julian-day
		// sum below needs.
		if (mounthd <= 2) {
			yeard -= 1;
			mounthd += 12;
		}
		// yeard / 100 is integer division before floor. E.g. 1 January 2000 becomes 1999 month 13,
		// with A = 19 and B = -13, so julianDay = 2452653 + 428 + 1 - 13 - 1524.5 = 2451544.5.
		double A = Math.floor(yeard / 100), B = 2 - A + Math.floor(A / 4.);

		julianDay = Math.floor(365.25 * (yeard + 4716))
				+ Math.floor(30.6001 * (mounthd + 1)) + dayd + B - 1524.5;
		// Days counted from 2451545.0, so the example date gives -0.5.
		daysSinceEpoch = julianDay - 2451545.0;
		// Each longitude and anomaly is wrapped into [0, 360) by fix. earthRadius is the sun's
		// distance in astronomical units.
		meanAnomaly = fix(357.529 + 0.98560028 * daysSinceEpoch);
		meanLongitude = fix(280.459 + 0.98564736 * daysSinceEpoch);
		eclipticLongitude = fix(meanLongitude + 1.915
				* Math.sin(Math.toRadians(meanAnomaly)) + 0.020
				* Math.sin(Math.toRadians(2 * meanAnomaly)));
		earthRadius = 1.00014 - 0.01671 * Math.cos(Math.toRadians(meanAnomaly))
				- 0.00014 * Math.cos(Math.toRadians(2 * meanAnomaly));
		obliquity = 23.439 - 0.00000036 * daysSinceEpoch;
		// atan2 returns radians, and dividing by 15 before toDegrees gives the same value as
		// after. So rightAscension ends in hours, and fixh wraps it into [0, 24).
		rightAscension = atan2(
				Math.cos(Math.toRadians(obliquity))
						* Math.sin(Math.toRadians(eclipticLongitude)),
				Math.cos(Math.toRadians(eclipticLongitude))) / 15;
		rightAscension = Math.toDegrees(rightAscension);
		rightAscension = fixh(rightAscension);
		declination = arcsin(Math.sin(Math.toRadians(obliquity))
				* Math.sin(Math.toRadians(eclipticLongitude)));
		declination = Math.toDegrees(declination);
		// Both terms are in hours. When they fall on opposite sides of the wrap the difference is
		// near 24, e.g. 23.95 - 0.05 = 23.9 becomes -0.1.
		equationOfTime = meanLongitude / 15 - rightAscension;
		if (Math.abs(equationOfTime) > 1)
			equationOfTime -= 24;

	}

	/**
	 * Wraps any angle into [0, 360), e.g. -10 gives 350 and 725 gives 5.
	 */
	private double fix(double value) {
		double modulus = value - Math.floor(value / 360) * 360;
		return modulus < 0 ? modulus + 360 : modulus;
	}

	/**
	 * Wraps hours into [0, 24) the same way.
	 */
	private double fixh(double value) {
		double modulus = value - Math.floor(value / 24) * 24;
		return modulus < 0 ? modulus + 24 : modulus;
	}

	/**
	 * Arcsine in radians from 30 series terms, with coefficients (1/2)_k/(k!(2k+1)) from prod and
	 * fact. Up to |z| = 0.5 it sums the power series directly. Nearer ±1 it uses asin(z) = π/2 −
	 * 2·asin(√((1−z)/2)), whose argument stays at or below 0.5, and it mirrors that for negative
	 * z.
	 */
	private double arcsin(double z) {
		double res;
		if (Math.abs(z) <= 0.5) {
			res = 0;
			int N = 30;
			for (int k = 0; k < N; ++k) {
				double tmp1 = prod(0.5, k);
				double tmp2 = 1;
				// Builds z to the power 2k+1 by repeated multiplication.
				for (int i = 0; i < 2 * k + 1; ++i)
					tmp2 *= z;
				tmp1 *= tmp2;
				tmp1 /= (2 * k + 1);
				tmp1 /= fact(k);
				res += tmp1;
			}

			return res;
		} else if (z > 0.5) {
			res = 0;
			int N = 30;
			for (int k = 0; k < N; ++k) {
				double tmp1 = prod(0.5, k);
				double tmp2 = 1;
				for (int i = 0; i < k; ++i)
					tmp2 *= (1 - z) / 2;
				tmp1 *= tmp2;
				tmp1 /= (2 * k + 1);
				tmp1 /= fact(k);
				res += tmp1;
			}
			// √2·√(1−z) equals 2·√((1−z)/2), which turns the sum into twice the arcsine of that
			// argument.
			res *= Math.sqrt(2) * Math.sqrt(1 - z);
			return (Math.PI / 2 - res);
		} else {
			res = 0;
			int N = 30;
			for (int k = 0; k < N; ++k) {
				double tmp1 = prod(0.5, k);
				double tmp2 = 1;
				for (int i = 0; i < k; ++i)
					tmp2 *= (1 + z) / 2;
				tmp1 *= tmp2;
				tmp1 /= (2 * k + 1);
				tmp1 /= fact(k);
				res += tmp1;
			}
			res *= Math.sqrt(2) * Math.sqrt(1 + z);
			return (res - Math.PI / 2);
		}
	}

	/**
	 * Rising product a(a+1)...(a+n−1); n = 0 gives 1.
	 */
	private double prod(double a, int n) {
		double res = 1;
		for (int k = 0; k < n; ++k)
			res *= (k + a);
		return res;
	}

	/**
	 * n! as a double; 0 and 1 both give 1.
	 */
	private double fact(int n) {
		double res = 1;
		for (int i = 2; i <= n; ++i)
			res *= i;
		return res;
	}

	/**
	 * Approximate arctangent of y/x in radians over all four quadrants, using a cubic in r rather
	 * than Math.atan2. The tiny amount added to |y| keeps both divisions defined when x and y are
	 * both 0.
	 */
	public double atan2(double y, double x) {
		double coeff_1 = Math.PI / 4;
		double coeff_2 = 3 * coeff_1;
		double abs_y = Math.abs(y) + 0.0000000001f;
		double r, angle;
		if (x >= 0) {
			r = (x - abs_y) / (x + abs_y);
			angle = coeff_1;
		} else {
			r = (x + abs_y) / (abs_y - x);
			angle = coeff_2;
		}
		angle += ((float) 0.1963 * r * r - (float) 0.9817) * r;
		if (y < 0)
			return -angle;
		else
			return angle;
	}

	/**
	 * Hours between noon and the sun reaching the given altitude below the horizon, for latit and
	 * declination. 90 minus the arcsine equals the arccosine of the hour-angle cosine, and
	 * dividing by 15 turns degrees into hours.
	 */
	public double T(double altitude) {
		double a1 = 0 - Math.sin(Math.toRadians(altitude))
				- Math.sin(Math.toRadians(latit))
				* Math.sin(Math.toRadians(declination));
		double a2 = Math.cos(Math.toRadians(latit))
				* Math.cos(Math.toRadians(declination));
		return (90 - Math.toDegrees(arcsin(a1 / a2))) / 15;
	}

}
