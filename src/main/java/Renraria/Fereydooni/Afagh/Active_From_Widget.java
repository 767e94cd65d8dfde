/*
 * Toggles an on/off flag each time a broadcast arrives, then redraws the Widget2 home-screen
 * widget to match. update reads the flag and a language setting from default preferences and picks
 * the city name from the DataBase tables. It calls RetString to get today's date string, which
 * also refills the shared static owghat array with six times, and writes everything into a
 * RemoteViews. The activation button's click is wired back to this same receiver, so each tap runs
 * onReceive, flips the flag and redraws. showFarsiNumber turns ASCII digits into Arabic-Indic
 * digits for every displayed value.
 */
package Renraria.Fereydooni.Afagh;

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

import java.util.Date;

public class Active_From_Widget extends BroadcastReceiver {
	/**
	 * Six display strings, written by RetString and read by update, in the order Sobh, Toloo,
	 * Zohr, Ghoroob, Maghreb, NimeShab. Being static, they keep the last computed values between
	 * calls.
	 */
	public static String[] owghat=new String[6];
	

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With no stored value the flag counts as active, so the first tap on a fresh install
		// deactivates.
		boolean isActive=FarsiPrefs.getBoolean("isActive", true);
		if (isActive)
		{
			SharedPreferences.Editor editor1 = FarsiPrefs.edit();
			editor1.putBoolean("isActive", false);
			// commit writes synchronously, so the update call below already sees the new value.
			editor1.commit();
			Toast.makeText(context, "آفاق تبیان غیرفعال گردید", Toast.LENGTH_SHORT).show();
		}
		else
		{
			SharedPreferences.Editor editor1 = FarsiPrefs.edit();
			editor1.putBoolean("isActive", true);
			editor1.commit();
			Toast.makeText(context, "آفاق تبیان فعال گردید", Toast.LENGTH_SHORT).show();
		}
		// update reads the flag again and swaps the button image to match the new state.
		update(context);
	}
	
	/**
	 * Builds the whole widget from stored state and pushes it to every Widget2 instance. It reads
	 * the flag and language, finds the city name, computes the date and times, and sets the click
	 * target. Each call opens and closes its own database handles.
	 */
	public static void update(Context context)
	{
		ComponentName thisWidget = new ComponentName(context, Widget2.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget2);
        SharedPreferences FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Only the value 0 selects the reshaped text below; the default -1 and any other value
		// show the strings as they are.
		int isFarsi=FarsiPrefs.getInt("isfarsi", -1);
		boolean isActive=FarsiPrefs.getBoolean("isActive", true);
		if (isActive)
		remoteViews.setImageViewResource(R.id.btn_activation, R.drawable.activated);
		else
		remoteViews.setImageViewResource(R.id.btn_activation, R.drawable.deactivated);
		SQLiteDatabase db = new DataBase(context).getReadableDatabase();
		// Only the first row of NEWPLACE is read; its Mood decides where the city name comes from.
		Cursor cur = db.query("NEWPLACE",new String[] { "Mood" }, null, null, null, null, null);
		cur.moveToNext();
		int Mood=cur.getInt(0);
		cur.close();
		db.close();
		String ShahrName;
		// With Mood 1, the city is found through the code stored in SETT, looked up in SETTING.
		// Any other Mood takes the name straight from NEWPLACE.
		if (Mood==1)
		{
    		db = new DataBase(context).getReadableDatabase();
    		cur = db.query("SETT",new String[] { "ShahrCode" }, null, null, null, null, null);
    		cur.moveToNext();
    		int ShahrCode=cur.getInt(0);
    		cur.close();
    		Cursor cur2 = db.query("SETTING",new String[] { "ShahrName" }, "ShahrCode="+ShahrCode, null, null, null, null);
    		cur2.moveToNext();
    		ShahrName=cur2.getString(0);
    		cur2.close();
    		db.close();
		}
		else
		{
			DataBase database = new DataBase(context);
   	     	SQLiteDatabase db1 = database.getReadableDatabase();
   	     	Cursor cur1 = db1.query("NEWPLACE", null, null, null, null, null, null);
   	     	cur1.moveToNext();
   	     	// The query projects every column, so index 4 depends on NEWPLACE's column order.
   	     	ShahrName = cur1.getString(4);
   	     	cur1.close();
   	     	db1.close();
		}
		// RetString also refills owghat, so this call has to come before the times are read.
		remoteViews.setTextViewText(R.id.txt_date, showFarsiNumber(RetString(context)));
		if (isFarsi==0)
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
		// The city text carries a trailing " - " separator.
		remoteViews.setTextViewText(R.id.txt_city, ShahrName+" - ");
		Intent in=new Intent(context, Active_From_Widget.class);
		// Request code 0 with no flags gives the same PendingIntent on every update, so the button
		// keeps one click target.
		PendingIntent pendingIn=PendingIntent.getBroadcast(context,0,in,0);
		remoteViews.setOnClickPendingIntent(R.id.btn_activation, pendingIn);
		// The ComponentName names the provider class, so every placed instance of Widget2 gets
		// these views.
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	}
	
	
	/**
	 * Computes today's values through RetInfo and stores the six times, converted to Arabic-Indic
	 * digits, in owghat. It returns the date string from ConvertDate, which update converts again
	 * before showing.
	 */
	public static String RetString(Context context)
    {
		
	 RetInfo RI=new RetInfo();
	 RI.context = context.getApplicationContext();
	 java.util.Calendar c= java.util.Calendar.getInstance();
	 Date d=new java.util.Date();
	 c.setTime(d);
	 int year=c.get(c.YEAR);
	 // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
	 int mounth=c.get(c.MONTH)+1;
	 int day=c.get(c.DAY_OF_MONTH);
	 // cal runs on the calendar date before day is turned into a day of the year below.
	 RI.cal(year,mounth,day);
	 // turn the day of the month into the day of the year
	 switch(mounth)
	 {
	  // Each case adds the days of all earlier months; January falls to default and stays
	  // unchanged.
	  case 2: day+=31;
	          break;
	  // Leap years are those divisible by 4 but not by 100, or divisible by 400. For example, 5
	  // March 2024 gives 5+60=65, and 5 March 2023 gives 5+59=64.
	  case 3: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=60;
	          else
	        	  day+=59;
	          break;
	  case 4: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=91;
	          else
	        	  day+=90;
	          break;
	  case 5: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=121;
	          else
	        	  day+=120;
	          break;
	  case 6: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=152;
	          else
	        	  day+=151;
	          break;
	  case 7: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=182;
	          else
	        	  day+=181;
	          break;
	  case 8: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=213;
	          else
	        	  day+=212;
	          break;
	  case 9: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=244;
	          else
	        	  day+=243;
	          break;
	  case 10: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=274;
	          else
	        	  day+=273;
	          break;
	  case 11: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=305;
	          else
	        	  day+=304;
	          break;
	  case 12: if((year%4==0 && year%100!=0) || year%400==0)
	              day+=335;
	          else
	        	  day+=334;
	          break;
	  default:;         
	 }
	 // ConvertDate gets the year and the day of the year computed above.
	 RI.date=RI.ConvertDate(year,day);
	 owghat[0]=showFarsiNumber(RI.Sobh());
	 owghat[1]=showFarsiNumber(RI.Toloo());
	 owghat[2]=showFarsiNumber(RI.Zohr());
	 owghat[3]=showFarsiNumber(RI.Ghoroob());
	 owghat[4]=showFarsiNumber(RI.Maghreb());
	 owghat[5]=showFarsiNumber(RI.NimeShab());
	 return RI.date;
    }
	
	/**
	 * Scales with by gwith/320 using integer division, so the result is truncated. For example,
	 * 100 and 480 give 48000/320=150.
	 */
	public int CastWith(int with,int gwith)
	 {
	  return (with*gwith)/320;
	 }
	 /**
	  * Builds a new string one character at a time. ASCII digits 0 to 9 map to the matching
	  * Arabic-Indic digit, ':' and '/' are kept, and every other character is dropped. For
	  * example, "05:30" keeps its colon and changes only its digits, "12 PM" keeps only its two
	  * digits, and an empty input returns "".
	  */
	 public static String showFarsiNumber(String time2)
	 {
		 	String result="";
		 	String[] digitUnicodess1 = { "٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩"};   
		 	int length = time2.length();
		 	for (int i=0; i < length; i++)
		 	{
		 		if (time2.charAt(i)=='0')
		 			result+=digitUnicodess1[0];
		 		else if (time2.charAt(i)=='1')
		 			result+=digitUnicodess1[1];
		 		else if (time2.charAt(i)=='2')
		 			result+=digitUnicodess1[2];
		 		else if (time2.charAt(i)=='3')
		 			result+=digitUnicodess1[3];
		 		else if (time2.charAt(i)=='4')
		 			result+=digitUnicodess1[4];
		 		else if (time2.charAt(i)=='5')
		 			result+=digitUnicodess1[5];
		 		else if (time2.charAt(i)=='6')
		 			result+=digitUnicodess1[6];
		 		else if (time2.charAt(i)=='7')
		 			result+=digitUnicodess1[7];
		 		else if (time2.charAt(i)=='8')
		 			result+=digitUnicodess1[8];
		 		else if (time2.charAt(i)=='9')
		 			result+=digitUnicodess1[9];
		 		else if (time2.charAt(i)==':')
		 			result+=':';
		 		else if (time2.charAt(i)=='/')
		 			result+='/';
		 	}
		 	return result;	 	
	 }
}
