/*
 * Fills each placed instance of this widget with ShahrName, today's converted date and all six
 * times at once in txt_time1 to txt_time6. onUpdate reads the preferences and the database, then
 * calls RetString, which sets RI and fills owghat with the times only, already passed through
 * showFarsiNumber. The view text depends on that call running first. Nothing here schedules a
 * further update.
 */
package Renraria.Fereydooni.Afagh;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Date;

public class Widget2 extends AppWidgetProvider {

	/**
	 * Set by RetString; onUpdate reads only its date.
	 */
	RetInfo RI;
	Calendar c;
	SharedPreferences FarsiPrefs;
	
	RemoteViews remoteViews;
	/**
	 * Copied from the "isfarsi" preference; only 0 turns on reshaping.
	 */
	int isFarsi = -1;
	/**
	 * Six bare times with no labels, their digits already mapped by showFarsiNumber.
	 */
	String[] owghat = new String[6];
	
	
	@SuppressLint("NewApi")
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		   
		ComponentName thisWidget = new ComponentName(context, Widget2.class);
	      int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	      // Every instance of this provider is rebuilt, not only those in appWidgetIds.
	      for (int widgetId : allWidgetIds) {
	      remoteViews = new RemoteViews(context.getPackageName(),
	          R.layout.widget2);
	      
	      FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	      isFarsi = FarsiPrefs.getInt("isfarsi", -1);

	      if(FarsiPrefs.getBoolean("isActive", true))
	    	  remoteViews.setImageViewResource(R.id.btn_activation , R.drawable.activated);
	      else
	    	  remoteViews.setImageViewResource(R.id.btn_activation , R.drawable.deactivated);
	      
		  SQLiteDatabase db = (new DataBase(context)).getReadableDatabase();
		  // Only the first row is read, so NEWPLACE must hold at least one row, or getInt fails on
		  // the empty cursor.
		  Cursor cur = db.query("NEWPLACE", new String[]{"Mood"}, null, null, null, null, null);
		  cur.moveToNext();
		  int Mood = cur.getInt(0);
		  cur.close();
		  db.close();
		  String ShahrName;
		  // Mood 1 looks the name up in SETTING by SETT's first ShahrCode; any other value reads
		  // column 4 of NEWPLACE's first row.
		  if(Mood == 1)
		  {
			  db = (new DataBase(context)).getReadableDatabase();
			  cur = db.query("SETT", new String[]{"ShahrCode"}, null, null, null, null, null);
			  cur.moveToNext();
			  int ShahrCode = cur.getInt(0);
			  cur.close();
			  Cursor cur2 = db.query("SETTING", new String[]{"ShahrName"}, "ShahrCode=" + ShahrCode, null, null, null, null);
			  cur2.moveToNext();
			  ShahrName = cur2.getString(0);
			  cur2.close();
		  }
		  else
		  {
			  db = (new DataBase(context)).getReadableDatabase();
			  cur = db.query("NEWPLACE", null, null, null, null, null, null);
			  cur.moveToNext();
			  ShahrName = cur.getString(4);
			  cur.close();
		  }
		  db.close();
		  
		  // Called for its effects on RI and owghat; the returned text is ignored.
		  this.RetString(context);

		  // Reshaping runs on strings whose digits are already mapped; any other isFarsi value,
		  // including -1, shows them unchanged.
		  if(this.isFarsi == 0)
		  {
		  	  remoteViews.setTextViewText(R.id.txt_time1, ArabicUtilities.reshape(owghat[0]));
		  	  remoteViews.setTextViewText(R.id.txt_time2, ArabicUtilities.reshape(owghat[1]));
		  	  remoteViews.setTextViewText(R.id.txt_time3, ArabicUtilities.reshape(owghat[2]));
		  	  remoteViews.setTextViewText(R.id.txt_time4, ArabicUtilities.reshape(owghat[3]));
		  	  remoteViews.setTextViewText(R.id.txt_time5, ArabicUtilities.reshape(owghat[4]));
		  	  remoteViews.setTextViewText(R.id.txt_time6, ArabicUtilities.reshape(owghat[5]));
		  }
		  else
		  {
		  	  remoteViews.setTextViewText(R.id.txt_time1, owghat[0]);
		  	  remoteViews.setTextViewText(R.id.txt_time2, owghat[1]);
		  	  remoteViews.setTextViewText(R.id.txt_time3, owghat[2]);
		  	  remoteViews.setTextViewText(R.id.txt_time4, owghat[3]);
		  	  remoteViews.setTextViewText(R.id.txt_time5, owghat[4]);
		  	  remoteViews.setTextViewText(R.id.txt_time6, owghat[5]);
		  }

	      // A separator is appended to the name.
	      remoteViews.setTextViewText(R.id.txt_city, ShahrName + " - ");
	      // Date only, with no hour or minute; this file's showFarsiNumber drops any spaces in
	      // RI.date.
	      remoteViews.setTextViewText(R.id.txt_date, showFarsiNumber(RI.date));
	      
	      
	      Intent in = new Intent(context, Active_From_Widget.class);
	      // Request code 0 with no flags, so each instance sends the same broadcast to
	      // Active_From_Widget.
	      PendingIntent pendingIn = PendingIntent.getBroadcast(context, 0, in, 0);
	      remoteViews.setOnClickPendingIntent(R.id.btn_activation, pendingIn);
	      
	      appWidgetManager.updateAppWidget(widgetId, remoteViews);
	     }
	}
	
	
	/**
	 * Same sequence as the rotating widget: RI.cal gets the month-and-day date, then day becomes a
	 * day of the year for RI.ConvertDate. The returned Info keeps ASCII digits and labels, while
	 * owghat gets mapped times only.
	 */
	public String RetString(Context context)
	{
		
		RI = new RetInfo();
		RI.context = context.getApplicationContext();
		
		c = Calendar.getInstance();
		
		java.util.Date d = new java.util.Date();
		c.setTime(d);
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; the +1 gives 1 to 12, so the default case never runs.
		int mounth = c.get(Calendar.MONTH ) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		RI.cal(year, mounth, day);
		
		// turn day of month into day of year
		switch(mounth)
		{
		case 1: break;
		case 2: day += 31; break;
		// Leap years, divisible by 4 but not by 100, or by 400, add one day from March on.
		// Example: 15 August 2023 gives 15 + 212 = 227, and in 2024 gives 228.
		case 3: day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 60 : 59; break;
		case 4: day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 91 : 90; break;
		case 5: day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 121 : 120; break;
		case 6: day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 152 : 151; break;
		case 7: day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 182 : 181; break;
		case 8:	day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 213 : 212; break;
		case 9: day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 244 : 243; break;
		case 10: day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 274 : 273; break;
		case 11: day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 305 : 304; break;
		case 12: day += (((year%4 == 0) && (year%100 != 0)) || (year%400 == 0)) ? 335 : 334;  break;
		
		default: break;
		}
		
		
		RI.date = RI.ConvertDate(year, day);
		
		

		String Info;
		Info  =  "امروز   " + RI.date + "\n";
		Info += "اذان صبح    " + RI.Sobh() + "\n";
		Info += "طلوع آفتاب    " + RI.Toloo() + "\n";
		Info += "اذان ظهر    " + RI.Zohr() + "\n";
		Info += "غروب آفتاب    " + RI.Ghoroob() + "\n";
		Info += "اذان مغرب    " + RI.Maghreb() + "\n";
		Info += "\u0646\u06cc\u0645\u0647 \u0634\u0628 \u0634\u0631\u0639\u06cc    " + RI.NimeShab();
		
		// Mapping happens here, so onUpdate writes these strings without further conversion.
		owghat[0] = (showFarsiNumber(RI.Sobh()));
		owghat[1] = (showFarsiNumber(RI.Toloo()));
		owghat[2] = (showFarsiNumber(RI.Zohr()));
		owghat[3] = (showFarsiNumber(RI.Ghoroob()));
		owghat[4] = (showFarsiNumber(RI.Maghreb()));
		owghat[5] = (showFarsiNumber(RI.NimeShab()));

		
		return Info;
		
	}

	/**
	 * Integer scaling by gwith/320, truncated: 100 and 480 give 150, 101 and 480 give 151.
	 */
	public int CastWith(int with, int gwith)
	{
		return (with*gwith)/320;
	}
	
	/**
	 * Replaces each ASCII digit d with digitUnicodess1[d] and keeps only ':' and '/'; spaces and
	 * every other character are dropped. Example: "04:30 " yields four mapped digits around a
	 * colon, and the trailing space is gone. A null argument throws at length().
	 */
	public static String showFarsiNumber(String time2)
	{
		String result = "";
		String digitUnicodess1[] = {"\u0660", "\u0661", "\u0662", "\u0663", "\u0664", "\u0665", "\u0666", "\u0667", "\u0668", "\u0669"};
		int length = time2.length();
		
		for(int i = 0;i < length;i++)
		{
			if(time2.charAt(i) == '0')
				result += digitUnicodess1[0];
			
			else if(time2.charAt(i) == '1' )
				result += digitUnicodess1[1];

			else if(time2.charAt(i) == '2')
				result += digitUnicodess1[2];

			else if(time2.charAt(i) == '3')
				result += digitUnicodess1[3];

			else if(time2.charAt(i) == '4')
				result += digitUnicodess1[4];

			else if(time2.charAt(i) == '5')
				result += digitUnicodess1[5];

			else if(time2.charAt(i) == '6')
				result += digitUnicodess1[6];

			else if(time2.charAt(i) == '7')
				result += digitUnicodess1[7];

			else if(time2.charAt(i) == '8')
				result += digitUnicodess1[8];

			else if(time2.charAt(i) == '9')
				result += digitUnicodess1[9];

			else if(time2.charAt(i) == ':')
				result += ':';
			
			else if(time2.charAt(i) == '/')
				result += '/';
		}

		return result;
	}
	
	

}
