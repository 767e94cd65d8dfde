/*
 * Drives a home-screen widget that shows the place name, the converted date with the current hour
 * and minute, and one of six labelled times, moving to the next entry every three seconds.
 * onUpdate reads preferences and the database to pick the place. It then calls RetString, which
 * assigns retInfo, calendar and owghat, and only after that reads those fields. A turn counter
 * stored in preferences chooses the entry shown and is advanced on each pass, while the static
 * timer calls onUpdate again until onDisabled cancels it. showFarsiNumber maps the digits of the
 * date line through a fixed table.
 */
package Renraria.Fereydooni.Afagh.Service;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;
import Renraria.Fereydooni.Afagh.Util.RetInfo;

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

import net.pritevo.logApi.logError;

public class Widget1 extends AppWidgetProvider {
	
	/** The one timer that runs the next pass; each pass replaces it, and onDisabled stops it. */
	static Timer timer;
    /**
     * Rebuilt by each RetString call; onUpdate reads its date field right after that call.
     */
    RetInfo retInfo;
    /**
     * Holds the moment at which RetString ran; onUpdate takes the shown hour and minute from it.
     */
    Calendar calendar ;
    RemoteViews remoteViews;
    /**
     * Copied from preference isfarsi on each pass; a missing key gives -1, and only the value 0
     * turns on reshaping.
     */
    int isFarsi = -1;
	 SharedPreferences FarsiPrefs;
	 /**
	  * One-based position, 1 to 6, of the entry shown on this pass, read from preferences before
	  * the stored value is advanced.
	  */
	 int turn = 1;
	 /**
	  * Six labelled entries that RetString writes in a fixed order; index turn - 1 picks the one
	  * displayed.
	  */
	 String[] owghat = new String[6];
	
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
		final int[] appWidgetIds) {
		
		// Kept out here so that a read that throws still has its cursor and database closed.
		SQLiteDatabase db = null;
		Cursor cur = null, cur2 = null;
		try
		{

		final ComponentName thisWidget = new ComponentName(context, Widget1.class);
		// The loop covers every id the manager holds for this provider, not only appWidgetIds, so
		// a timer call still reaches all current widgets.
		final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			remoteViews = new RemoteViews(context.getPackageName(),
			R.layout.widget1);
			FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		     isFarsi = FarsiPrefs.getInt("isfarsi", -1);
		     boolean isActive = FarsiPrefs.getBoolean("isActive", true);
             if(isActive)
                 remoteViews.setImageViewResource(R.id.btn_activation, R.drawable.activated);
            else
                 remoteViews.setImageViewResource(R.id.btn_activation, R.drawable.deactivated);
		 turn = FarsiPrefs.getInt("turn", 1);
		     SharedPreferences.Editor editor = FarsiPrefs.edit();
			 // Saves the next turn while this pass keeps the old one: a stored 6 shows owghat[5]
			 // now and saves 1, and a stored 3 shows owghat[2] and saves 4. With several widgets
			 // the counter advances once per widget in the same pass.
			 if(turn == 6)
			 {
				 editor.putInt("turn", 1); 
			 }
			 else
			 {
				 editor.putInt("turn", turn + 1); 
			 }
			 // commit writes synchronously, so the next timer pass reads the advanced value.
			 editor.commit();
			String shahrName = "";
			String time = "";
    		db = new DataBase(context).getReadableDatabase();
            cur = db.query("NEWPLACE", new String[] {"Mood"}, null, null, null, null, null);
    		// The result of moveToNext is not checked, so on an empty table getInt throws and the
    		// catch logs it; the timer is set later in the loop, so the rotation then stops until
    		// the system calls onUpdate again.
    		cur.moveToNext();
    		int Mood = cur.getInt(0);
    		cur.close();
    		db.close();
    		// Mood 1 takes the name from SETTING through the code stored in SETT; any other value
    		// takes column 4 of the first NEWPLACE row.
    		if(Mood == 1)
    		{
    			db = new DataBase(context).getReadableDatabase();
    	        cur = db.query("SETT", new String[] {"ShahrCode"}, null, null, null, null, null);
    			cur.moveToNext();
    			int ShahrCode = cur.getInt(0);
    			cur.close();
    			cur2 = db.query("SETTING", new String[] {"ShahrName"}, "ShahrCode=" + ShahrCode, null, null, null, null);
    			cur2.moveToNext();
    			shahrName = cur2.getString(0);
    			cur2.close();
    		}
    	    else
    	    {
    	    	db = new DataBase(context).getReadableDatabase();
    	        cur = db.query("NEWPLACE", null, null, null, null, null, null);
    	    	cur.moveToNext();
    	    	shahrName = cur.getString(4);
    	    	cur.close();
    	    }
    	    db.close();
    	    // Must run before the reads below, because it assigns retInfo, calendar and owghat;
    	    // the text it returns is not used here.
    	    RetString(context);
    	    // Only when the flag is 0 do the place name and the chosen entry pass through
    	    // ArabicUtilities.reshape; otherwise they are shown unchanged.
    	    if(isFarsi == 0)
    	    {
    	    	 shahrName = ArabicUtilities.reshape(shahrName);
    	    	 time += ArabicUtilities.reshape(owghat[turn - 1]);
    	    	 
    	    }
    	    else
    	    {
    	    	time += owghat[turn - 1];  
    	    }
    	    
    	    // Each pass through the loop replaces the timer with one that runs onUpdate 3000 ms
    	    // later, which re-reads preferences and advances the turn again, so the widget cycles
    	    // through the six entries on one timer.
    	    if(timer != null)
    	    	timer.cancel();
    	    timer = new Timer();
    	    timer.schedule(new TimerTask(){
    	        @Override
    	        public void run() {
    	            onUpdate(context,appWidgetManager,appWidgetIds);
    	        }
    	        }, 3000);
    	  
    	   
    		remoteViews.setTextViewText(R.id.txt_city, shahrName);
    		// Hour and minute are plain ints with no padding, so 9 hours 5 minutes reads 9:5
    		// before the digits are mapped.
    		remoteViews.setTextViewText(R.id.txt_date, showFarsiNumber(retInfo.date + "  " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE)));
    		remoteViews.setTextViewText(R.id.txt_time, time);
    		
			Intent in = new Intent(context, Active_From_Widget.class);
			// Request code 0 and flags 0 are used for every widget, so all instances fire the same
			// broadcast to Active_From_Widget.
			PendingIntent pendingIn = PendingIntent.getBroadcast(context, 0, in, 0);
			remoteViews.setOnClickPendingIntent(R.id.btn_activation, pendingIn);

    		appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
		
		}
		catch(Exception ex)
		{
			// Any failure, an empty table included, is only logged, and the widgets keep their
			// last views.
			logError.getInstance().LogError(ex);
		}
		finally
		{
			if(cur != null) cur.close();
			if(cur2 != null) cur2.close();
			if(db != null) db.close();
		}
	}
	
	/**
	 * The last widget is gone: no pass is to run again.
	 */
	@Override
	public void onDisabled(Context context) {
		if(timer != null)
			timer.cancel();
	}
	
	/**
	 * Computes today's values in RetInfo, then builds a multi-line text of the date and six times
	 * along with the owghat entries. On an exception it logs and returns the text built so far,
	 * possibly empty, and leaves owghat as it was.
	 */
	public String RetString(Context context)
	{
		retInfo = new RetInfo();
		String Info = "";
		try
		{
			retInfo.context = context.getApplicationContext();
			calendar = Calendar.getInstance();
			Date d = new Date();
			calendar.setTime(d);
			int year = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based, so 1 is added to get 1 to 12 for cal and for the
			// switch.
			int mounth = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			retInfo.cal(year,mounth,day);
			// Turns day-of-month into day-of-year by adding the days of all earlier months, plus 1
			// from month 3 onward in a leap year; month 1 has no case and keeps its day. The fifth
			// day of month 3 gives 5 + 59 = 64 in a common year and 65 in a leap year.
			switch (mounth) {
			case 2:
				day += 31;
				break;
			case 3:
				// A leap year is divisible by 4, except that a year divisible by 100 must also be
				// divisible by 400.
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 60;
				} else {
					day += 59;
				}
				break;
			case 4:
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 91;
				} else {
					day += 90;
				}
				break;
			case 5:
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 121;
				} else {
					day += 120;
				}
				break;
			case 6:
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 152;
				} else {
					day += 151;
				}
				break;
			case 7:
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 182;
				} else {
					day += 181;
				}
				break;
			case 8:
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 213;
				} else {
					day += 212;
				}
				break;
			case 9:
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 244;
				} else {
					day += 243;
				}
				break;
			case 10:
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 274;
				} else {
					day += 273;
				}
				break;
			case 11:
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 305;
				} else {
					day += 304;
				}
				break;
			case 12:
				if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
					day += 335;
				} else {
					day += 334;
				}
				break;

			}
			// ConvertDate receives the year and the day-of-year computed above, not the month.
			retInfo.date = retInfo.ConvertDate(year, day); 
			Info = "امروز   " + retInfo.date + "\n";
			Info += "اذان صبح    " + retInfo.Sobh() + "\n";
			Info += "طلوع آفتاب    " +retInfo.Toloo() + "\n";
			Info += "اذان ظهر    " +retInfo.Zohr() + "\n";
			Info += "غروب آفتاب    " + retInfo.Ghoroob() + "\n";
			Info += "اذان مغرب    " + retInfo.Maghreb() + "\n";
			Info += "نیمه شب شرعی    " + retInfo.NimeShab();
			// Each entry is a label followed by a time with ASCII digits; onUpdate shows one of
			// them per pass.
			owghat[0] = "اذان صبح    " + retInfo.Sobh();
			owghat[1] = "طلوع آفتاب    " + retInfo.Toloo();
			owghat[2] = "اذان ظهر    " + retInfo.Zohr() ;
			owghat[3] = "غروب آفتاب    " + retInfo.Ghoroob();
			owghat[4] = "اذان مغرب    " + retInfo.Maghreb();
			owghat[5] = "نیمه شب شرعی    " + retInfo.NimeShab();
		}
		catch(Exception ex)
		{
			logError.getInstance().LogError(ex);
		}
		return Info;
	}

    /**
     * Integer scaling by 320: inputs 160 and 480 give 76800 / 320 = 240, with the product held in
     * an int and any fraction dropped.
     */
    public int CastWith(int with, int gwith)
    {
    	return (with * gwith)  /(320);
    }
    
    /**
     * Replaces each ASCII digit d with entry d of the table and keeps ':', '/' and space, dropping
     * every other character, so "12:05" becomes entries 1, 2, ':', 0 and 5. A null input throws
     * inside the try, is logged, and yields an empty string.
     */
    public static String showFarsiNumber(String time2)
    {
    	 String result = "";
    		try
    		{
    			String[] digitUnicodess1 = new String[]{ "\u0660", "\u0661", "\u0662", "\u0663", "\u0664",
    				"\u0665", "\u0666", "\u0667", "\u0668", "\u0669"
    				};
    			 int length = time2.length();
    		    	 for(int i = 0; i < length; i++)
    		    	 {
    		    		 if(time2.charAt(i) == '0')
    		    	 {
    		    		 result += digitUnicodess1[0];
    		    	 }
    		    		 else if(time2.charAt(i) == '1')
    		    	 {
    		    		 result += digitUnicodess1[1];
    		    	 }
    		    		 else if(time2.charAt(i) == '2')
    		    	 {
    		    		 result += digitUnicodess1[2];
    		    	 }
    		    		 else if(time2.charAt(i) == '3')
    		    	 {
    		    		 result += digitUnicodess1[3];
    		    	 }
    				  else if(time2.charAt(i) == '4')
    		    	 {
    		    		 result += digitUnicodess1[4];
    		    	 }
    				  else if(time2.charAt(i) == '5')
    		    	 {
    		    		 result += digitUnicodess1[5];
    		    	 }
    				  else if(time2.charAt(i) == '6')
    		    	 {
    		    		 result += digitUnicodess1[6];
    		    	 }
    				  else if(time2.charAt(i) == '7')
    		    	 {
    		    		 result += digitUnicodess1[7];
    		    	 }
    				  else if(time2.charAt(i) == '8')
    		    	 {
    		    		 result += digitUnicodess1[8];
    		    	 }
    				  else if(time2.charAt(i) == '9')
    		    	 {
    		    		 result += digitUnicodess1[9];
    		    	 }
    				  else if(time2.charAt(i) == ':')
     		    	 {
     		    		 result += ':';
     		    	 }
    				  else if(time2.charAt(i) == '/')
      		    	 {
      		    		 result += '/';
      		    	 }
    				  else if(time2.charAt(i) == ' ')
       		    	 {
       		    		 result += ' ';
       		    	 }
    		    	 }
    			 
    		}
    		catch(Exception ex)
    		{
    			logError.getInstance().LogError(ex);
    		}
    		return result;
    }

}
