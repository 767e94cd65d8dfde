/*
 * Drives a home-screen widget that shows the place name, the converted date and all six times at
 * once, each time in its own text view. onUpdate reads preferences for the language flag and the
 * activation image, and reads the place name from the database. It then calls RetString, which
 * must fill retInfo and owghat before onUpdate reads them. No timer is used, so the view changes
 * only when the system calls onUpdate again. The digits of the times and of the date are mapped by
 * showFarsiNumber before display.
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

import net.pritevo.logApi.logError;

public class Widget2 extends AppWidgetProvider {
	
    RetInfo retInfo;
    Calendar calendar ;
    RemoteViews remoteViews;
    /**
     * Copied from preference isfarsi on each pass; a missing key gives -1, and only the value 0
     * turns on reshaping.
     */
    int isFarsi = -1;
	 SharedPreferences FarsiPrefs;
	 /**
	  * Six times with digits already mapped and no labels, written by RetString in a fixed order;
	  * each goes to its own text view.
	  */
	 String[] owghat = new String[6];
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
		int[] appWidgetIds) {
		
		try
		{
		final ComponentName thisWidget = new ComponentName(context, Widget2.class);
		// The loop covers every id the manager holds for this provider, not only the appWidgetIds
		// passed in.
		final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			remoteViews = new RemoteViews(context.getPackageName(),
			R.layout.widget2);
			FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		    isFarsi = FarsiPrefs.getInt("isfarsi", -1);
		    boolean isActive = FarsiPrefs.getBoolean("isActive", true);
            if(isActive)
                remoteViews.setImageViewResource(R.id.btn_activation, R.drawable.activated);
            else
                remoteViews.setImageViewResource(R.id.btn_activation, R.drawable.deactivated);
			String shahrName = "";
    		SQLiteDatabase db = new DataBase(context).getReadableDatabase();
            Cursor cur = db.query("NEWPLACE", new String[] {"Mood"}, null, null, null, null, null);
    		// The result of moveToNext is not checked, so on an empty table getInt throws; the
    		// catch logs it and no widget is updated on this pass.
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
    			Cursor cur2 = db.query("SETTING", new String[] {"ShahrName"}, "ShahrCode=" + ShahrCode, null, null, null, null);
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
    	    // Must run before owghat and retInfo.date are read below; the text it returns is not
    	    // used here.
    	    RetString(context);
    	    
    	    // Only when the flag is 0 are the six times reshaped; the place name is shown as
    	    // stored in both branches.
    	    if(isFarsi == 0)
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

    	  
    		// The name is followed by " - " so that it reads as a prefix to the date view beside
    		// it.
    		remoteViews.setTextViewText(R.id.txt_city, shahrName + " - ");
    		// The digit mapping keeps only digits, ':' and '/', so any spaces in the date string
    		// are dropped.
    		remoteViews.setTextViewText(R.id.txt_date, showFarsiNumber(retInfo.date));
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
			logError.getInstance().LogError(ex);
		}
	}
	
	/**
	 * Computes today's values in RetInfo, then builds a multi-line labelled text and the six
	 * owghat times. On an exception it logs and returns whatever text was built, possibly empty,
	 * leaving owghat unchanged.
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
			// Calendar months are zero-based, so 1 is added to get 1 to 12.
			int mounth = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			retInfo.cal(year,mounth,day);
			// Turns day-of-month into day-of-year by adding the days of all earlier months, plus 1
			// from month 3 onward in a leap year; month 1 has no case. The tenth day of month 4
			// gives 10 + 90 = 100 in a common year and 101 in a leap year.
			switch (mounth) {
			case 2:
				day += 31;
				break;
			case 3:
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
			// Only the times, with their digits mapped, go into owghat; the labels appear only in
			// the returned text.
			owghat[0] = showFarsiNumber(retInfo.Sobh());
			owghat[1] = showFarsiNumber(retInfo.Toloo());
			owghat[2] = showFarsiNumber(retInfo.Zohr());
			owghat[3] = showFarsiNumber(retInfo.Ghoroob());
			owghat[4] = showFarsiNumber(retInfo.Maghreb());
			owghat[5] = showFarsiNumber(retInfo.NimeShab());
		}
		catch(Exception ex)
		{
			logError.getInstance().LogError(ex);
		}
		return Info;
	}

    /**
     * Integer scaling by 320: inputs 320 and 200 give 64000 / 320 = 200, with the product held in
     * an int and any fraction dropped.
     */
    public int CastWith(int with, int gwith)
    {
    	return (with * gwith)  /(320);
    }
    
    /**
     * Replaces each ASCII digit d with entry d of the table and keeps only ':' and '/', dropping
     * spaces and every other character, so "05:30" becomes entries 0, 5, ':', 3 and 0. A null
     * input throws inside the try, is logged, and yields an empty string.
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
    		    	 }
    			 
    		}
    		catch(Exception ex)
    		{
    			logError.getInstance().LogError(ex);
    		}
    		return result;
    }

}
