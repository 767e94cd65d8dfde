/*
 * Checks that a BOOT_COMPLETED broadcast makes the app schedule exactly two alarms. One repeats
 * every day and targets SetAlarm; the other targets MyReceiver at today's Zohr. The same broadcast
 * stores "1 3" in the Alarm row. AzanClock moves the default time zone to fix "now", and the
 * tearDown restores it.
 */
package Renraria.Fereydooni.Afagh.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.Util.AzanClock;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** BOOT_COMPLETED schedules the next azan and the daily reminder scan again. */
@RunWith(RobolectricTestRunner.class)
public class BootSetterTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown()
	{
		// at() replaced the JVM-wide default time zone, so later tests would see a shifted clock
		// unless it is put back.
		AzanClock.reset();
	}

	@Test
	public void bootCompletedSchedulesTheNextAzanAndTheDailySetAlarm()
	{
		// Indexes 0..5 are Sobh .. NimeShab in minutes of the day, so times[2] is Zohr.
		int[] times = AzanClock.times(app);
		// Now becomes 30 minutes before Zohr, 30 seconds in, so Zohr is the next time.
		AzanClock.at(times[2] - 30);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Delivers the queued broadcast to the receivers on the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		for (ScheduledAlarm alarm : alarms)
		{
			String target = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
			// SetAlarm's alarm repeats every 86,400,000 ms, 24 hours.
			if (target.equals(SetAlarm.class.getName()))
				assertEquals(86400000L, alarm.interval);
			else
			{
				assertEquals(MyReceiver.class.getName(), target);
				Calendar when = Calendar.getInstance();
				when.setTimeInMillis(alarm.triggerAtTime);
				// Compared as a minute of the day: a trigger at 12:09 gives 12 * 60 + 9 = 729.
				assertEquals(times[2], when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE));
			}
		}
		// Per AzanClock.alarmRow, 1 is the muezzin sound and 3 is the index of Zohr among the six
		// times.
		assertEquals("1 3", AzanClock.alarmRow(app));
	}
}
