/*
 * Toggles an "isActive" flag in the default shared preferences when its broadcast arrives, then
 * redraws the Widget2 home-screen widget. update reads that flag to pick the button image and
 * reads the city name from the database, choosing the table by NEWPLACE's Mood column. It also
 * fills in today's date and six prayer times, and points the button back at this receiver, so each
 * tap flips the flag again. RetString computes the date and fills the shared static owghat array
 * as a side effect, which is why update must call it before it reads owghat.
 */
package Renraria.Fereydooni.Afagh.Service;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;
import Renraria.Fereydooni.Afagh.Util.RetInfo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import net.pritevo.logApi.logError;

public class Active_From_Widget extends BroadcastReceiver {
	/**
	 * This is filled by RetString, which update calls before it draws the times.
	 */
	public static String[] owghat = new String[6];

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			SharedPreferences FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			// Defaults to true, so the first tap on a fresh install deactivates.
			boolean isActive = FarsiPrefs.getBoolean("isActive", true);
			
			if (isActive) {
				SharedPreferences.Editor editor = FarsiPrefs.edit();
				editor.putBoolean("isActive", false);
				// commit writes synchronously, so update below already reads the new value.
				editor.commit();
				
				Toast.makeText(context, "آفاق تبیان غیرفعال گردید", Toast.LENGTH_SHORT).show();
				
			} else {
				SharedPreferences.Editor editor = FarsiPrefs.edit();
				editor.putBoolean("isActive", true);
				editor.commit();
				
				Toast.makeText(context, "آفاق تبیان فعال گردید", Toast.LENGTH_SHORT).show();
			}
			
			update(context);

		} catch (Exception ex) {

			logError.getInstance().LogError(ex);
		}

	}
	
	public static void update(Context context) {
		try {
			ComponentName thisWidget = new ComponentName(context,
					Widget2.class);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			RemoteViews remoteViews = new RemoteViews(
					context.getPackageName(), R.layout.widget2);

				
			SharedPreferences FarsiPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			int isFarsi = FarsiPrefs.getInt("isfarsi", -1);
			
			if( FarsiPrefs.getBoolean("isActive", true) ){
				remoteViews.setImageViewResource(R.id.btn_activation, R.drawable.activated);
			}else{
				remoteViews.setImageViewResource(R.id.btn_activation, R.drawable.deactivated);
			}

			String ShahrName ;
			SQLiteDatabase db = new DataBase(context)
					.getReadableDatabase();
			// Only the first row is read; on an empty table getInt throws, the error is logged and
			// the widget is left as it was.
			Cursor cur = db.query("NEWPLACE", new String[] { "Mood" },
					null, null, null, null, null);
			cur.moveToNext();
			int Mood = cur.getInt(0);
			cur.close();
			db.close();
	
			// Mood 1 looks up SETT's ShahrCode and then that code's name in SETTING; any other
			// value takes column index 4 of the first NEWPLACE row.
			if (Mood ==1) {
				// For تعریف شده توسط کاربر
				db = new DataBase(context).getReadableDatabase();
				cur = db.query("SETT", new String[] { "ShahrCode" },
						null, null, null, null, null);
				cur.moveToNext();
				int ShahrCode = cur.getInt(0);
				cur.close();
			Cursor	cur1 = db
						.query("SETTING", new String[] { "ShahrName" },
								"ShahrCode=" + ShahrCode, null, null, null,
								null);
				cur1.moveToNext();
				 ShahrName = cur1.getString(0);
				cur1.close();
				db.close();
			} else {
				// For موقعیت فعلی گوشی
				db = new DataBase(context).getReadableDatabase();
				Cursor cur1 = db.query("NEWPLACE", null, null, null,
						null, null, null);
				cur1.moveToNext();
				 ShahrName = cur1.getString(4);
				cur1.close();
				db.close();
			}

			
			// RetString must run before the owghat reads below, because it is what fills the
			// array.
			remoteViews.setTextViewText(R.id.txt_date, showFarsiNumber(RetString(context)));
			
			// Only 0 triggers reshaping; the -1 default shows plain text.
			if (isFarsi == 0) {
				remoteViews.setTextViewText(R.id.txt_time1, ArabicUtilities.reshape(owghat[0]));
				remoteViews.setTextViewText(R.id.txt_time2, ArabicUtilities.reshape(owghat[1]));
				remoteViews.setTextViewText(R.id.txt_time3, ArabicUtilities.reshape(owghat[2]));
				remoteViews.setTextViewText(R.id.txt_time4, ArabicUtilities.reshape(owghat[3]));
				remoteViews.setTextViewText(R.id.txt_time5, ArabicUtilities.reshape(owghat[4]));
				remoteViews.setTextViewText(R.id.txt_time6, ArabicUtilities.reshape(owghat[5]));
				
			} else {
				remoteViews.setTextViewText(R.id.txt_time1, owghat[0]);
				remoteViews.setTextViewText(R.id.txt_time2, owghat[1]);
				remoteViews.setTextViewText(R.id.txt_time3, owghat[2]);
				remoteViews.setTextViewText(R.id.txt_time4, owghat[3]);
				remoteViews.setTextViewText(R.id.txt_time5, owghat[4]);
				remoteViews.setTextViewText(R.id.txt_time6, owghat[5]);
				
			}
			
			remoteViews.setTextViewText(R.id.txt_city, ShahrName+" - ");
			
			Intent in = new Intent(context , Active_From_Widget.class);
			// The intent targets this receiver, so a tap on the button comes back to onReceive.
			PendingIntent pendingIn = PendingIntent.getBroadcast(context, 0, in, 0);
			
			remoteViews.setOnClickPendingIntent(R.id.btn_activation, pendingIn);
			
			// Passing a ComponentName updates every placed instance of Widget2 at once.
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			
		} catch (Exception ex) {

			logError.getInstance().LogError(ex);
		}
	}
	
	public static String RetString(Context context) {
		RetInfo RI = null;
		try {
			RI = new RetInfo();
			RI.context = context.getApplicationContext() ;

			Calendar c = Calendar.getInstance();
			Date d = new Date();
			c.setTime(d);
			int year = c.get(Calendar.YEAR);
			int mounth = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DATE);
			// The year, the 1-based month and the day of month are passed before day is rewritten
			// below.
			RI.cal(year, mounth, day);

			// Turns day into day of the year by adding the days of the earlier months, one more
			// from March on in Gregorian leap years: 5 March 2023 gives 5 + 59 = 64, in 2024 it
			// gives 65, January is unchanged and February adds 31.
			switch (mounth) {
			case 12:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 335;
				else
					day = day + 334;
				break;
			case 11:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 305;
				else
					day = day + 304;
				break;
			case 10:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 274;
				else
					day = day + 273;
				break;
			case 9:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 244;
				else
					day = day + 243;
				break;
			case 8:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 213;
				else
					day = day + 212;
				break;
			case 7:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 182;
				else
					day = day + 181;
				break;
			case 6:

				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 152;
				else
					day = day + 151;
				break;
			case 5:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 121;
				else
					day = day + 120;
				break;
			case 4:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 91;
				else
					day = day + 90;
				break;
			case 3:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
					day = day + 60;
				else
					day = day + 59;
				break;
			case 2:
				day = day + 31;
				break;
			case 1:
				break;

			}
			// The result is returned as the widget's date text.
			RI.date = RI.ConvertDate(year, day);
			
			owghat[0] = showFarsiNumber( RI.Sobh() ) ;
			owghat[1] = showFarsiNumber( RI.Toloo() );
			owghat[2] = showFarsiNumber( RI.Zohr() );
			owghat[3] = showFarsiNumber( RI.Ghoroob() );
			owghat[4] = showFarsiNumber( RI.Maghreb() );
			owghat[5] = showFarsiNumber( RI.NimeShab() );
			
		} catch (Exception e) {
			logError.getInstance().LogError(e);
		}
		return RI.date;
	}

	public int CastWith(int with, int gwith) {
		// Scales against a 320px reference width: 80 on a 480px screen gives 80 * 480 / 320 = 120.
		return (with * gwith) / 320;
	}

	/**
	 * Each ASCII digit is replaced by the table entry at the same index, ':' and '/' are copied,
	 * and every other character is dropped, so "05:30" yields five characters while "5 PM" keeps
	 * only the digit.
	 */
	public static String showFarsiNumber(String time2) {
		String result = "";
		try {
			String digitUnicodess1[] = {
					
					"\u0660",  "\u0661",  "\u0662",  "\u0663",  "\u0664", 
					 "\u0665",  "\u0666",  "\u0667",  "\u0668",  "\u0669"
					};
			// A null input throws here, and after logging the method returns an empty string.
			int length = time2.length();

			for (int i = 0; i < length; i++) {

				if (time2.charAt( i) == '0') {
					result += digitUnicodess1[0];
				} else if (time2.charAt( i) == '1') {
					result += digitUnicodess1[1];
				} else if (time2.charAt( i) == '2') {
					result += digitUnicodess1[2];
				} else if (time2.charAt( i) == '3') {
					result += digitUnicodess1[3];
				} else if (time2.charAt( i) == '4') {
					result += digitUnicodess1[4];
				} else if (time2.charAt( i) == '5') {
					result += digitUnicodess1[5];
				} else if (time2.charAt( i) == '6') {
					result += digitUnicodess1[6];
				} else if (time2.charAt( i) == '7') {
					result += digitUnicodess1[7];
				} else if (time2.charAt( i) == '8') {
					result += digitUnicodess1[8];
				} else if (time2.charAt( i) == '9') {
					result += digitUnicodess1[9];
				}else if (time2.charAt( i) == ':') {
					result += ':';
				}else if (time2.charAt( i) == '/') {
					result += '/';
				} 
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return result;
	}
}
