package Renraria.Fereydooni.Afagh.Util;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test support for the azan: Robolectric's clock does not reach Calendar.getInstance() or new Date(),
 * so the wall clock is fixed by a default time zone whose offset puts "now" at a chosen minute of
 * today; the settings row; the media info Robolectric needs for the raw sounds.
 */
public class AzanClock
{
	/**
	 * This is read once at class load, before any at() call, so reset() always returns to the zone
	 * the run began in.
	 */
	static final TimeZone TEHRAN = TimeZone.getDefault();
	static
	{
		// Robolectric's alarm shadow sets, after each test, the zone that was default when it was
		// loaded: it is loaded here, before any test moves the clock
		ShadowAlarmManager.reset();
	}
	/** the day every test lives in, fixed once so a run across midnight stays on one day */
	public static final Calendar DAY = Calendar.getInstance(TEHRAN);

	/** local now becomes DAY at minuteOfDay, 30 seconds in */
	public static void at(int minuteOfDay)
	{
		// With UTC and no offset, the fields set below turn into plain epoch millis for DAY at
		// that minute.
		Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		local.clear();
		// Calendar is lenient by default, so a minuteOfDay below 0 or above 1439 rolls into the
		// day before or after.
		local.set(DAY.get(Calendar.YEAR), DAY.get(Calendar.MONTH), DAY.get(Calendar.DATE), 0, minuteOfDay, 30);
		// The offset is target minus now, so local now lands on the target. For example,
		// minuteOfDay 750 reads as 12:30:30. The int cast holds only while the gap stays under
		// about 24 days.
		TimeZone.setDefault(new SimpleTimeZone((int) (local.getTimeInMillis() - System.currentTimeMillis()), "AzanClock"));
	}

	public static void reset()
	{
		TimeZone.setDefault(TEHRAN);
	}

	public static int minutes(String hm)
	{
		// Accepts "h:mm" or "hh:mm"; "12:05" gives 725.
		return Integer.parseInt(hm.substring(0, hm.indexOf(':'))) * 60 + Integer.parseInt(hm.substring(hm.indexOf(':') + 1));
	}

	/** DAY's six times (Sobh .. NimeShab) as the program computes them, in minutes of the day */
	public static int[] times(Context context)
	{
		RetInfo ri = new RetInfo();
		ri.context = context;
		// cal takes a 1-based month, unlike Calendar.MONTH.
		ri.cal(DAY.get(Calendar.YEAR), DAY.get(Calendar.MONTH) + 1, DAY.get(Calendar.DATE));
		ri.date = ri.ConvertDate(DAY.get(Calendar.YEAR), DAY.get(Calendar.DAY_OF_YEAR));
		return new int[] { minutes(ri.Sobh()), minutes(ri.Toloo()), minutes(ri.Zohr()), minutes(ri.Ghoroob()), minutes(ri.Maghreb()), minutes(ri.NimeShab()) };
	}

	/** the Azan row (Sobh, Toloo, Zohr, Ghoroob, Maghreb, Volum) and the nimeShab preference */
	public static void settings(Context context, int sobh, int toloo, int zohr, int ghoroob, int maghreb, int nimeShab, int moazen)
	{
		new DataBase(context).getWritableDatabase().execSQL("UPDATE Azan SET Sobh=?, Toloo=?, Zohr=?, Ghoroob=?, Maghreb=?, Volum=? WHERE _id=1",
				new Object[] { sobh, toloo, zohr, ghoroob, maghreb, moazen });
		// commit() writes synchronously, so the preference is in place before the code under test
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("nimeShab", nimeShab).commit();
	}

	/** the stored next time: "Alarm Azan" (1 muezzin or 2 alarm tone, the time's index 1..6) */
	public static String alarmRow(Context context)
	{
		Cursor row = new DataBase(context).getReadableDatabase().query("Alarm", null, null, null, null, null, null);
		// Only the first row is read.
		row.moveToNext();
		String value = row.getInt(1) + " " + row.getInt(2);
		row.close();
		return value;
	}

	/** MediaPlayer.create(context, resid) in Robolectric reads the media info of this address */
	public static void mediaInfo(Context context, int resid, int durationMs)
	{
		// The key must match the resource URI the player builds, or the shadow has no media info
		// for it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resid),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}
}
