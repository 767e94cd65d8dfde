package Renraria.Fereydooni.Afagh.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.Service.MyReceiver;

import android.app.AlarmManager;
import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Which time comes next (DeltaTime, CallAutoStart) and when a time counts as now (checkOnTime). */
@RunWith(RobolectricTestRunner.class)
public class AzanRulesTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown()
	{
		// at() changes the JVM-wide default zone, so it is put back after every test.
		AzanClock.reset();
	}

	/** asserts the time DeltaTime picks at h:m:s on 2024-01-07, its end given in minutes from that midnight */
	private void assertNext(int h, int m, int s, int azan, int endMinute)
	{
		RetInfo ri = new RetInfo();
		ri.context = context;
		ri.c = new GregorianCalendar(2024, Calendar.JANUARY, 7, h, m, s);
		// Day of year 7 is January 7.
		ri.date = ri.ConvertDate(2024, 7);
		// DeltaTime is in seconds. At 3:00:00 with Toloo at 7:14 it is 434*60 - 10800 = 15240.
		assertEquals("at " + h + ":" + m, endMinute * 60 - (h * 3600 + m * 60 + s), ri.DeltaTime(ri.c.getTime()));
		assertEquals(azan, ri.azan);
	}

	@Test
	public void deltaTimeSkipsDisabledTimesAndReachesTheNextEnabledOne()
	{
		// Tehran 2024-01-07: Sobh 5:43, Toloo 7:14, Zohr 12:9, Ghoroob 17:4, Maghreb 17:26, NimeShab 23:34;
		// the next day Sobh 5:44, Zohr 12:10, Maghreb 17:28
		AzanClock.settings(context, 3, 2, 1, 3, 1, 3, 0);
		// 3 marks a time as off. Toloo is the first one on after 3:00, so it is picked even though
		// Sobh comes earlier.
		assertNext(3, 0, 0, 2, 7 * 60 + 14);
		AzanClock.settings(context, 1, 3, 1, 3, 1, 3, 0);
		// between Sobh and Toloo: today's Zohr, not the next day's
		assertNext(6, 0, 0, 3, 12 * 60 + 9);
		// at Zohr to the second (the azan screen reschedules then): Maghreb, Ghoroob being off
		assertNext(12, 9, 0, 5, 17 * 60 + 26);
		// after NimeShab: the next day's Sobh
		assertNext(23, 50, 0, 1, 24 * 60 + 5 * 60 + 44);
		// only Maghreb on, after Maghreb: the next day's
		AzanClock.settings(context, 3, 3, 3, 3, 1, 3, 0);
		assertNext(20, 0, 0, 5, 24 * 60 + 17 * 60 + 28);
		// only NimeShab on, after it: the next night's
		AzanClock.settings(context, 3, 3, 3, 3, 3, 2, 0);
		assertNext(23, 50, 0, 6, 24 * 60 + 23 * 60 + 34);
		// nothing on: no delta
		AzanClock.settings(context, 3, 3, 3, 3, 3, 3, 0);
		// With nothing on, azan stays 0 and the expected delta works out to 12*3600 - 12*3600 = 0.
		assertNext(12, 0, 0, 0, 12 * 60);
	}

	@Test
	public void callAutoStartStoresTheNextEnabledTimeAndSetsTheReceiverForIt()
	{
		int[] times = AzanClock.times(context);
		// Half an hour before Zohr. Zohr is off, so Ghoroob is next.
		AzanClock.at(times[2] - 30);
		// Zohr off, Ghoroob alarm
		AzanClock.settings(context, 1, 3, 3, 2, 1, 3, 4);
		Utils.CallAutoStart(context);

		// "2 4" is the alarm tone (Ghoroob set to 2) for time index 4.
		assertEquals("2 4", AzanClock.alarmRow(context));
		ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// This uses the default zone that at() shifted, so hour and minute read in the same local
		// time as times[].
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(times[3], when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE));
		// The alarm is set on the whole minute.
		assertEquals(0, when.get(Calendar.SECOND));
	}

	@Test
	public void checkOnTimeAcceptsAMinuteEitherSideAlsoAcrossTheHour()
	{
		// a typed place whose Zohr falls at 12:00 today
		RetInfo ri = new RetInfo();
		ri.context = context;
		ri.cal(AzanClock.DAY.get(Calendar.YEAR), AzanClock.DAY.get(Calendar.MONTH) + 1, AzanClock.DAY.get(Calendar.DATE));
		// This is the longitude whose computed Zohr falls at 12:00; the assert below confirms it.
		double longitude = (15.5 - ri.equationOfTime - 720.5 / 60) * 15;
		int degrees = (int) longitude;
		new DataBase(context).getWritableDatabase().execSQL("UPDATE NEWPLACE SET Mood=2, Longitude=?, Latitude='35.41' WHERE _id=1",
				new Object[] { degrees + "." + (int) ((longitude - degrees) * 60) });
		assertEquals(12 * 60, AzanClock.times(context)[2]);

		// Runs from 11:58 to 12:02. Only 11:59, 12:00 and 12:01 should count as on time.
		for (int minute = 12 * 60 - 2; minute <= 12 * 60 + 2; minute++)
		{
			AzanClock.at(minute);
			// 3 is Zohr's index among the six times.
			assertEquals("at minute " + minute, Math.abs(minute - 12 * 60) <= 1, Utils.checkOnTime(context, 3));
		}
	}
}
