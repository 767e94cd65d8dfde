/*
 * Shows today's date and six prayer-time values for the chosen place in one text view. onCreate
 * reads the isfarsi preference, then the Mood column of NEWPLACE's first row, which decides where
 * the place name comes from. With Mood 1, the city code stored in SETT is looked up in SETTING;
 * otherwise NEWPLACE's fifth column is used. RetString fills a RetInfo with the application
 * context and today's Gregorian date. It then turns the date into a day of the year for
 * ConvertDate and joins RetInfo's values with Persian labels.
 */
package Renraria.Fereydooni.Afagh;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class OwghatSharee extends Activity {

	TextView textView;
	Button button;
	int isFarsi = -1;
	SharedPreferences FarsiPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.owghat);

		// /////////////Lang Init////////////////////////////////
		FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi = FarsiPrefs.getInt("isfarsi", -1);
		// //////////////////////////////////////////////////

		textView = (TextView) this.findViewById(R.id.TextView02);
		Typeface font1 = Typeface.createFromAsset(getAssets(),
				"fonts/tradbdo.ttf");
		textView.setTypeface(font1);
		textView.setTextSize(24.0F);
		textView.setTextColor(Color.rgb(70, 50, 0));
		textView.setGravity(this.getResources().getInteger(R.integer.right));
		textView.setText("");

		if (isFarsi == 0)
			textView.append(ArabicUtilities.reshape("اوقات شرعی") + "\n");
		else
			textView.append("اوقات شرعی" + "\n");

		SQLiteDatabase db;
		Cursor cur;

		DataBase database = new DataBase(this);
		db = database.getReadableDatabase();
		cur = db.query("NEWPLACE", new String[] { "Mood" }, null, null, null,
				null, null);
		// Only the first row is read; with an empty NEWPLACE table, moveToNext leaves the cursor
		// past the end and getInt fails.
		cur.moveToNext();
		int Mood = cur.getInt(0);
		cur.close();
		db.close();

		String ShahrName;

		if (Mood == 1) {

			DataBase database2 = new DataBase(this);
			db = database2.getReadableDatabase();
			cur = db.query("SETT", new String[] { "ShahrCode" }, null, null,
					null, null, null);
			cur.moveToNext();

			int ShahrCode = cur.getInt(0);
			cur.close();

			Cursor cur2 = db.query("SETTING", new String[] { "ShahrName" },
					"ShahrCode=" + ShahrCode, null, null, null, null);
			cur2.moveToNext();

			ShahrName = cur2.getString(0);
			cur2.close();
			db.close();

		} else {

			DataBase database2 = new DataBase(this);
			db = database2.getReadableDatabase();
			cur = db.query("NEWPLACE", null, null, null, null, null, null);
			cur.moveToNext();
			// Column index 4 of the whole-row query is taken as the place name, so this depends on
			// NEWPLACE's column order.
			ShahrName = cur.getString(4);
			cur.close();
			db.close();

		}

		// In Farsi mode the whole RetString output is reshaped in one call, so labels and values
		// pass through ArabicUtilities.reshape together.
		if (isFarsi == 0) {
			textView.append(ArabicUtilities.reshape("شهر:  " + ShahrName) + "\n");
			textView.append(ArabicUtilities.reshape(RetString()));
		} else {
			textView.append("شهر:  " + ShahrName + "\n");
			textView.append(RetString());
		}

	}

	public String RetString() {
		RetInfo RI = new RetInfo();

		RI.context = getApplicationContext();
		final Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);

		int year = calendar.get(calendar.YEAR);

		// Calendar months count from 0, so 1 is added to make January 1; RI.cal and the switch
		// below both use this 1-based month.
		int mounth = calendar.get(calendar.MONTH) + 1;
		int day = calendar.get(calendar.DAY_OF_MONTH);
		RI.cal(year, mounth, day);

		// Offsets are the days in the earlier months of a common year; e.g. 10 October 2023 gives
		// 10 + 273 = 283, and 5 March 2024, a leap year, gives 5 + 59 + 1 = 65.
		switch (mounth)
		// turns the day of month into the day of year, one more from March on
		// in leap years
		{
		case 1:
			break;
		case 2:
			day += 31;
			break;
		case 3:
			day += 59;
			// Gregorian leap test: divisible by 4 but not by 100, or divisible by 400, so 2000
			// counts as leap and 1900 does not.
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		case 4:
			day += 90;
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		case 5:
			day += 120;
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		case 6:
			day += 151;
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		case 7:
			day += 181;
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		case 8:
			day += 212;
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		case 9:
			day += 243;
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		case 10:
			day += 273;
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		case 11:
			day += 304;
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		case 12:
			day += 334;
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				day += 1;
			break;
		}

		// ConvertDate gets the year and the day of the year; its result is shown as today's date
		// on the first line.
		RI.date = RI.ConvertDate(year, day);

		String Info = "";

		Info = "امروز   " + RI.date + "\n";
		Info += "اذان صبح    " + RI.Sobh() + "\n";
		Info += "طلوع آفتاب    " + RI.Toloo() + "\n";
		Info += "اذان ظهر    " + RI.Zohr() + "\n";
		Info += "غروب آفتاب    " + RI.Ghoroob() + "\n";
		Info += "اذان مغرب    " + RI.Maghreb() + "\n";
		Info += "نیمه شب شرعی    " + RI.NimeShab() + "\n";

		return Info;
	}

	/**
	 * Scales a width by gwith/320 using integer division, e.g. 100 and 480 give 150, while 100 and
	 * 500 give 156 after truncation.
	 */
	public int CastWith(int with, int gwith) {
		with = (with * gwith) / 320;
		return with;
	}



}
