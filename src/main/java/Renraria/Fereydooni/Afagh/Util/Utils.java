/*
 * Computes today's prayer times through RetInfo and uses them three ways: checkOnTime tests
 * whether the current minute matches one chosen time, CallAutoStart writes RI.azan and a matching
 * value to the Alarm table and schedules a broadcast to MyReceiver, and getPrayTime builds a text
 * summary. Each method runs the same steps first: read today's Gregorian date, pass it to RI.cal,
 * turn the day of the month into a day of the year, and set RI.date from ConvertDate. Times come
 * back as hour:minute strings.
 */
package Renraria.Fereydooni.Afagh.Util;

import Renraria.Fereydooni.Afagh.Service.MyReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;

import net.pritevo.logApi.logError;

public class Utils {

	/**
	 * Returns true only when the current time is within one minute of the chosen time.
	 */
	public static boolean checkOnTime(Context context, int azanTurn) {
		boolean onTime = false;
		RetInfo RI = new RetInfo();
		RI.context = context;

		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);

		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 so the switch below sees 1 to 12.
		int mounth = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);

		RI.cal(year, mounth, day);

		// turn the day of the month into the day of the year
		switch (mounth) {
		case 1:
			break;
		case 2:
			day += 31;
			break;
		case 3:
			// Example: 1 March 2024 is a leap year, so day becomes 1 + 60 = 61; in 2023 it becomes
			// 60. Each offset is the days in all earlier months, plus one from March on in leap
			// years; 1900 is not leap because it divides by 100 but not 400.
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 60;
			} else {
				day += 59;
			}
			break;
		case 4:
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 91;
			} else {
				day += 90;
			}
			break;
		case 5:
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 121;
			} else {
				day += 120;
			}
			break;
		case 6:
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 152;
			} else {
				day += 151;
			}
			break;
		case 7:
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 182;
			} else {
				day += 181;
			}
			break;
		case 8:
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 213;
			} else {
				day += 212;
			}
			break;
		case 9:
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 244;
			} else {
				day += 243;
			}
			break;
		case 10:
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 274;
			} else {
				day += 273;
			}
			break;
		case 11:
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 305;
			} else {
				day += 304;
			}
			break;
		case 12:
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				day += 335;
			} else {
				day += 334;
			}
			break;
		}

		// RI.date must be set before any time getter below is called.
		RI.date = RI.ConvertDate(year, day);
		// A fresh Calendar supplies the current time for the comparison, read after the times are
		// computed.
		c = Calendar.getInstance();
		String runTime = "";
		// azanTurn 1 to 6 picks Sobh, Toloo, Zohr, Ghoroob, Maghreb or NimeShab; any other value
		// leaves runTime empty, and the parse below throws StringIndexOutOfBoundsException, which
		// this method does not catch.
		switch (azanTurn) {
		case 1:
			runTime = RI.Sobh();
			break;
		case 2:
			runTime = RI.Toloo();
			break;
		case 3:
			runTime = RI.Zohr();
			break;
		case 4:
			runTime = RI.Ghoroob();
			break;
		case 5:
			runTime = RI.Maghreb();
			break;
		case 6:
			runTime = RI.NimeShab();
			break;
		}
		// Example: "5:07" gives 5 and 7, minute 307 of the day; at 05:08 diff is 1 and the method
		// returns true.
		int hRunTime = Integer.parseInt(runTime.substring(0, runTime.indexOf(":")));
		int mRunTime = Integer.parseInt(runTime.substring(runTime.indexOf(":") + 1));
		// The ±1 minute window counts in minutes of the day, so 12:59 matches a time of 13:00 and
		// 23:59 one of 0:0.
		int diff = Math.abs((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) - (hRunTime * 60 + mRunTime));
		if (diff <= 1 || diff == 1439) {
			onTime = true;
		}
		return onTime;
	}

	public static void CallAutoStart(Context context) {
		try {
			// Runs before any prayer-time work, so it happens even when a later step throws.
			WakeLocker.release();
			AlarmManager alarmManager_;
			alarmManager_ = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, MyReceiver.class);
			// Read once here, so the trigger is this moment plus delta, however long the work
			// below takes.
			Calendar cal = Calendar.getInstance();
			// Request code 0 and no flags give a PendingIntent matching the one from earlier
			// calls, so AlarmManager.set replaces the earlier alarm instead of adding another.
			PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);

			RetInfo RI = new RetInfo();
			Date date = new Date();
			RI.context = context;

			Calendar c = Calendar.getInstance();
			Date d = new Date();
			c.setTime(d);

			int year = c.get(Calendar.YEAR);
			int mounth = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DATE);

			RI.cal(year, mounth, day);

			// turn the day of the month into the day of the year
			switch (mounth) {
			case 1:
				break;
			case 2:
				day += 31;
				break;
			case 3:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 60;
				} else {
					day += 59;
				}
				break;
			case 4:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 91;
				} else {
					day += 90;
				}
				break;
			case 5:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 121;
				} else {
					day += 120;
				}
				break;
			case 6:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 152;
				} else {
					day += 151;
				}
				break;
			case 7:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 182;
				} else {
					day += 181;
				}
				break;
			case 8:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 213;
				} else {
					day += 212;
				}
				break;
			case 9:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 244;
				} else {
					day += 243;
				}
				break;
			case 10:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 274;
				} else {
					day += 273;
				}
				break;
			case 11:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 305;
				} else {
					day += 304;
				}
				break;
			case 12:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 335;
				} else {
					day += 334;
				}
				break;
			}

			long delta = 0;
			int Azan_Alarm = 0;
			RI.date = RI.ConvertDate(year, day);
			// The DeltaTime result is multiplied as a long, so 3600 becomes 3,600,000 ms added to
			// the trigger time.
			delta = RI.DeltaTime(date) * 1000L;

			// Values 2 and 4 store 2; 1, 3, 5 and 6 copy RI.SS, RI.ZZ, RI.MM or RI.NN; any other
			// value stores 0.
			if (RI.azan == 1) {
				Azan_Alarm = RI.SS;
			} else if (RI.azan == 2) {
				Azan_Alarm = 2;
			} else if (RI.azan == 3) {
				Azan_Alarm = RI.ZZ;
			} else if (RI.azan == 4) {
				Azan_Alarm = 2;
			} else if (RI.azan == 5) {
				Azan_Alarm = RI.MM;
			} else if (RI.azan == 6) {
				Azan_Alarm = RI.NN;
			}

			DataBase data_base = new DataBase(context);
			SQLiteDatabase db = data_base.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("Alarm", Azan_Alarm);
			cv.put("Azan", RI.azan);
			// Only the row with _id 1 is updated; if that row is missing, nothing is written and
			// no error results.
			db.update("Alarm", cv, "_id=1", null);
			db.close();

			// A delta of 0 schedules nothing, though the row above is still written and any alarm
			// from an earlier call stays in place.
			if (delta != 0) {
				alarmManager_.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + delta, pending);
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	public static String getPrayTime(Context context) {
		String Info = "";
		try {

			RetInfo RI = new RetInfo();
			RI.context = context;

			Calendar c = Calendar.getInstance();
			Date d = new Date();
			c.setTime(d);

			int year = c.get(Calendar.YEAR);
			int mounth = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DATE);

			RI.cal(year, mounth, day);

			// turn the day of the month into the day of the year
			switch (mounth) {
			case 1:
				break;
			case 2:
				day += 31;
				break;
			case 3:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 60;
				} else {
					day += 59;
				}
				break;
			case 4:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 91;
				} else {
					day += 90;
				}
				break;
			case 5:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 121;
				} else {
					day += 120;
				}
				break;
			case 6:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 152;
				} else {
					day += 151;
				}
				break;
			case 7:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 182;
				} else {
					day += 181;
				}
				break;
			case 8:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 213;
				} else {
					day += 212;
				}
				break;
			case 9:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 244;
				} else {
					day += 243;
				}
				break;
			case 10:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 274;
				} else {
					day += 273;
				}
				break;
			case 11:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 305;
				} else {
					day += 304;
				}
				break;
			case 12:
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
					day += 335;
				} else {
					day += 334;
				}
				break;
			}

			RI.date = RI.ConvertDate(year, day);
			c = Calendar.getInstance();
			// Hour and minute are not zero-padded, so 9:05 reads 9:5.
			String time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
			// Seven lines result: date and current time, then the six times in the order Sobh,
			// Toloo, Zohr, Ghoroob, Maghreb, NimeShab, with no trailing newline.
			Info = "اکنون   " + RI.date + "   " + time + "\n";
			Info += "اذان صبح    " + RI.Sobh() + "\n";
			Info += "طلوع آفتاب    " + RI.Toloo() + "\n";
			Info += "اذان ظهر    " + RI.Zohr() + "\n";
			Info += "غروب آفتاب    " + RI.Ghoroob() + "\n";
			Info += "اذان مغرب    " + RI.Maghreb() + "\n";
			Info += "نیمه شب شرعی    " + RI.NimeShab();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		// If a step throws, the lines built so far are returned, or an empty string if it failed
		// before the first.
		return Info;
	}
}
