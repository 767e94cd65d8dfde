/*
 * Keeps each placed instance of this home-screen widget showing ShahrName, the current date with
 * hour and minute, and one of six strings from owghat, moving to the next string on every update.
 * onUpdate reads the shared preferences and the database, calls RetString to fill RI, c and
 * owghat, and then writes the views. RetString must run first because the view text reads those
 * fields. A static Timer makes onUpdate call itself again 3000 ms later, and onDisabled cancels
 * it. The preference key "turn" holds the rotation position between runs.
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
import java.util.Timer;
import java.util.TimerTask;

public class Widget1 extends AppWidgetProvider {

	// The one timer that runs the next update; each update replaces it, and onDisabled stops it.
	static Timer timer;
	/**
	 * Set by RetString; onUpdate reads its date after that call, so it stays null until RetString
	 * has run once.
	 */
	RetInfo RI;
	/**
	 * The moment RetString captured, read again in onUpdate for the hour and minute.
	 */
	Calendar c;
	SharedPreferences FarsiPrefs;
	
	RemoteViews remoteViews;
	/**
	 * Copied from the "isfarsi" preference on each update; only 0 turns on reshaping, and -1 means
	 * unset.
	 */
	int isFarsi = -1;
	/**
	 * 1-based position into owghat, loaded from the "turn" preference; only 1 to 6 index owghat.
	 */
	int turn = 1;
	/**
	 * Six strings, each a label plus a time, that RetString rewrites on each call.
	 */
	String[] owghat = new String[6];
	
	@SuppressLint("NewApi")
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		   
		ComponentName thisWidget = new ComponentName(context, Widget1.class);
	      int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	      // The loop covers every instance of this provider, not just appWidgetIds, and each pass
	      // advances the stored turn. With two instances, one update moves the rotation by two,
	      // and only the timer from the last pass survives.
	      for (int widgetId : allWidgetIds) {
	      remoteViews = new RemoteViews(context.getPackageName(),
	          R.layout.widget1);
	      
	      FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	      isFarsi = FarsiPrefs.getInt("isfarsi", -1);
	      
	      if(FarsiPrefs.getBoolean("isActive", true))
	    	  remoteViews.setImageViewResource(R.id.btn_activation , R.drawable.activated);
	      else
	    	  remoteViews.setImageViewResource(R.id.btn_activation , R.drawable.deactivated);
	      
	      // A missing "turn" reads as 1, the first entry of owghat.
	      turn = FarsiPrefs.getInt("turn", 1);
	      
	      // rotate through the six prayer times on each update
	      SharedPreferences.Editor editor = FarsiPrefs.edit();
	      // The value read above is the one shown; only the stored value moves on. Example: stored
	      // 6 shows owghat[5] and stores 1; stored 3 shows owghat[2] and stores 4.
	      if(turn == 6)
	    	  editor.putInt("turn", 1);
	      else
	    	  editor.putInt("turn", turn + 1);
	      // commit writes synchronously, so the timer's next run reads the advanced value.
	      editor.commit();
	      
	      String text = "";
		  String ShahrName;
		  SQLiteDatabase db = (new DataBase(context)).getReadableDatabase();
		  // Only the first row of NEWPLACE is read, so the table must hold at least one row, or
		  // getInt fails on the empty cursor.
		  Cursor cur = db.query("NEWPLACE", new String[]{"Mood"}, null, null, null, null, null);
		  cur.moveToNext();
		  int Mood = cur.getInt(0);
		  cur.close();
		  db.close();
		  // Mood 1 takes the name from SETTING through the ShahrCode stored in SETT's first row;
		  // any other value takes column 4 of NEWPLACE's first row.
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
		  // Closes whichever connection the branch opened.
		  db.close();
		  
		  // Called for its effects on RI, c and owghat; the returned text is not used here.
		  this.RetString(context);
		  // Any value other than 0, including the unset -1, shows both strings unchanged.
		  if(this.isFarsi == 0 )
		  {
			  ShahrName = ArabicUtilities.reshape(ShahrName);
			  text += ArabicUtilities.reshape(owghat[turn - 1]);
		  }
		  else
			  text += owghat[turn - 1];
		  
		  // Each call replaces the timer with one that runs a full onUpdate after 3000 ms. This is
		  // what keeps the shown time rotating between system updates.
		  if(timer != null)
			  timer.cancel();
		  timer = new Timer();
		  timer.schedule(new TimerTask(){
				@Override
				
				public
				void run(){
					// Runs on the Timer's own thread, not the main thread, with the same arguments
					// as this call.
					onUpdate(context, appWidgetManager, appWidgetIds);
				}
			}, 3000);

	      remoteViews.setTextViewText(R.id.txt_city, ShahrName);
	      // Minutes are not padded: 9:05 reads as "9:5" before the digit mapping.
	      remoteViews.setTextViewText(R.id.txt_date, showFarsiNumber(RI.date + "  " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)));
	      remoteViews.setTextViewText(R.id.txt_time, text);

	      
	      Intent in = new Intent(context, Active_From_Widget.class);
	      // Request code 0 with no flags, so every instance gets the same broadcast to
	      // Active_From_Widget on a tap.
	      PendingIntent pendingIn = PendingIntent.getBroadcast(context, 0, in, 0);
	      remoteViews.setOnClickPendingIntent(R.id.btn_activation, pendingIn);
	      
	      appWidgetManager.updateAppWidget(widgetId, remoteViews);
	     }
	}
	
	/**
	 * The last widget is gone: no update is to run again.
	 */
	@Override
	public void onDisabled(Context context) {
		if(timer != null)
			timer.cancel();
	}
	
	
	/**
	 * Builds a RetInfo for today, stores the converted date in RI.date, fills owghat, and returns
	 * a multi-line text of the date and the six labelled times. RI.cal gets the month-and-day date
	 * before the switch turns day into a day of the year for RI.ConvertDate, so the order of those
	 * two calls matters.
	 */
	public String RetString(Context context)
	{
		RI = new RetInfo();
		RI.context = context.getApplicationContext();
		
		c = Calendar.getInstance();
		
		java.util.Date d = new java.util.Date();
		c.setTime(d);
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so this gives 1 to 12 and the default case is never reached.
		int mounth = c.get(Calendar.MONTH ) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		RI.cal(year, mounth, day);
		
		// turn day of month into day of year
		switch(mounth)
		{
		case 1: break;
		case 2: day += 31; break;
		// A year is leap when it divides by 4 and not by 100, or by 400, which adds one day from
		// March on. Example: 1 March 2024 gives 61 and 1 March 2023 gives 60; 2000 counts as leap,
		// 1900 does not.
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
		

		// Each entry is a label and a time on one line, without the newline used in Info.
		owghat[0] = "اذان صبح    " + RI.Sobh();
		owghat[1] = "طلوع آفتاب    " + RI.Toloo();
		owghat[2] = "اذان ظهر    " + RI.Zohr();
		owghat[3] = "غروب آفتاب    " + RI.Ghoroob();
		owghat[4] = "اذان مغرب    " + RI.Maghreb();
		owghat[5] = "\u0646\u06cc\u0645\u0647 \u0634\u0628 \u0634\u0631\u0639\u06cc    " + RI.NimeShab();

		return Info;
		
	}

	/**
	 * Scales with by gwith/320, and the integer division truncates: 100 and 480 give 150, while
	 * 101 and 480 give 151.
	 */
	public int CastWith(int with, int gwith)
	{
		return (with*gwith)/320;
	}
	
	/**
	 * Replaces each ASCII digit d with digitUnicodess1[d], keeps ':', '/' and ' ', and drops every
	 * other character. Example: "12:05" becomes five characters with the colon in place. A null
	 * argument throws at length().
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
			
			else if(time2.charAt(i) == ' ')
				result += ' ';
		}

		return result;
	}
	
	

}
