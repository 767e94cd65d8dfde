/*
 * Tests how SetAlarm turns rows of the Alarm table into reminder alarms aimed at
 * MainAfaghAzanActivity. Rows are inserted straight into the database, and SetAlarm.onReceive is
 * called directly. The shadow alarm list is then read back as a map from requestCode, the row id,
 * to the trigger minute. One test runs the whole path: the splash's hourly alarm, the reminder,
 * the azan screen, its notification and PlayerService_main playing the built-in sound.
 */
package Renraria.Fereydooni.Afagh.Service;

import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Activity.MainAfaghAzanActivity;
import Renraria.Fereydooni.Afagh.Activity.SplashAfaghActivity;
import Renraria.Fereydooni.Afagh.Util.DataBaseForAlarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** SetAlarm's scheduling of the reminders, and a reminder firing from the splash's hourly alarm. */
@RunWith(RobolectricTestRunner.class)
public class SetAlarmTest
{
	/**
	 * 86,400,000 ms; floorMod by it compares two clock times even when one moved to the next day.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noSoundLeftPlaying()
	{
		// The static player fields outlive a test, so they are cleared before each one to keep an
		// earlier test's player out of the playing check.
		PlayerService_main.mediaPlayer = null;
		MainAfaghAzanActivity.playerService = null;
	}

	/**
	 * In these tests Day 8 means every day and 1..7 Saturday..Friday, BeforeAfter 1 is before and
	 * 2 after, and Owghat 3 pairs with Zohr. insert returns the long row id, which is cast to int
	 * and later appears as the alarm's requestCode.
	 */
	private int insert(int minute, int beforeAfter, int owghat, int day, int active)
	{
		ContentValues cv = new ContentValues();
		cv.put("Title", "یادآور " + minute);
		cv.put("Minute", minute);
		cv.put("BeforeAfter", beforeAfter);
		cv.put("Owghat", owghat);
		cv.put("Day", day);
		cv.put("Active", active);
		cv.put("Audio", "");
		return (int) new DataBaseForAlarm(app).getWritableDatabase().insert("Alarm", null, cv);
	}

	private ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent targets the class, or null if none
	 * does.
	 */
	private ScheduledAlarm alarmFor(Class<?> target)
	{
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(target.getName()))
				return alarm;
		return null;
	}

	/** Runs SetAlarm and returns each reminder's one alarm time (to the minute) by row Id. */
	private Map<Integer, Long> schedule()
	{
		new SetAlarm().onReceive(app, new Intent(app, SetAlarm.class));
		Map<Integer, Long> at = new HashMap<Integer, Long>();
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
		{
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			// assertNull on put fails if two reminder alarms share a requestCode. Times are cut to
			// the whole minute, so 12:39:30.250 becomes 12:39:00.000.
			if (intent.getComponent().getClassName().equals(MainAfaghAzanActivity.class.getName()))
				assertNull(at.put(intent.getIntExtra("requestCode", -1), alarm.triggerAtTime / 60000 * 60000));
		}
		return at;
	}

	private int zohr()
	{
		SetAlarm setAlarm = new SetAlarm();
		setAlarm.setOwghat(app);
		String hm = setAlarm.RI.Zohr();
		// "H:MM" to minutes, for example "12:9" gives 12 * 60 + 9 = 729.
		return Integer.parseInt(hm.substring(0, hm.indexOf(':'))) * 60 + Integer.parseInt(hm.substring(hm.indexOf(':') + 1));
	}

	@Test
	public void theSplashsHourlyAlarmFiresAReminderWithItsTitleAndTheBuiltInAlarm()
	{
		int id = insert(15, 1, 3, 8, 1);
		// create() alone is enough for the splash to schedule its hourly SetAlarm alarm.
		Robolectric.buildActivity(SplashAfaghActivity.class).create();
		ScheduledAlarm hourly = alarmFor(SetAlarm.class);
		assertEquals(60 * 60 * 1000L, hourly.interval);
		// fireAlarm sends the PendingIntent; idling the main looper then runs SetAlarm.
		alarms().fireAlarm(hourly);
		shadowOf(Looper.getMainLooper()).idle();

		ScheduledAlarm reminder = alarmFor(MainAfaghAzanActivity.class);
		assertEquals(id, shadowOf(reminder.operation).getSavedIntent().getIntExtra("requestCode", -1));
		alarms().fireAlarm(reminder);
		Intent show = shadowOf(app).getNextStartedActivity();
		// The default true makes a missing "isAzan" extra fail as well.
		assertEquals(false, show.getBooleanExtra("isAzan", true));
		Robolectric.buildActivity(MainAfaghAzanActivity.class, show).create();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("یادآور 15", shadowOf(nm).getNotification(569152).tickerText);
		Intent play = shadowOf(app).getNextStartedService();
		// With an empty Audio column the built-in R.raw.alarm is passed in "moazen".
		assertEquals(R.raw.alarm, play.getIntExtra("moazen", 0));
		// Robolectric's MediaPlayer only prepares a data source with registered media info, here
		// 1000 ms long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alarm)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.buildService(PlayerService_main.class, play).create().startCommand(0, 1);
		assertTrue(PlayerService_main.mediaPlayer.isPlaying());
	}

	@Test
	public void onlyActiveRemindersOfTodayOrEveryDayWithSomeMinutesAreScheduled()
	{
		// DAY_OF_WEEK runs Sunday 1 .. Saturday 7, and % 7 + 1 maps Saturday 7 to 1, Sunday 1 to 2
		// and Friday 6 to 7.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;	// Saturday 1 .. Friday 7
		int onToday = insert(10, 1, 1, today, 1);
		int everyDay = insert(10, 2, 5, 8, 1);
		// For a Friday, 7 % 7 + 1 = 1, Saturday.
		insert(10, 1, 1, today % 7 + 1, 1);	// tomorrow's weekday
		insert(10, 1, 1, 8, 0);	// inactive
		insert(0, 1, 1, 8, 1);	// minute 0
		// The second run must replace the first run's alarms, since schedule() rejects a repeated
		// requestCode.
		schedule();	// an earlier hourly run
		assertEquals(new HashSet<Integer>(Arrays.asList(onToday, everyDay)), schedule().keySet());
	}

	@Test
	public void beforeAndAfterFallThatManyMinutesEitherSideOfTheTime()
	{
		int before = insert(30, 1, 3, 8, 1);
		int after = insert(30, 2, 3, 8, 1);
		int zohr = zohr();
		Map<Integer, Long> at = schedule();
		// after minus before is 30 + 30 minutes; floorMod keeps it at 3,600,000 ms even if only
		// one of them moved to tomorrow.
		assertEquals(60 * 60000L, Math.floorMod(at.get(after) - at.get(before), DAY));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(at.get(before));
		assertEquals(zohr - 30, c.get(HOUR_OF_DAY) * 60 + c.get(MINUTE));
	}

	@Test
	public void aTimeAlreadyPastMovesToTomorrowOrForOneWeekdayToNextWeek()
	{
		Calendar now = Calendar.getInstance();
		// Near midnight this goes negative, for example 00:30 gives -60; the lenient Calendar
		// below turns that into yesterday 23:00 and then, after adding a day, today 23:00.
		int target = now.get(HOUR_OF_DAY) * 60 + now.get(MINUTE) - 90;	// 90 minutes ago
		int offset = target - zohr();
		// Offset 0 would make a zero-minute reminder, which SetAlarm leaves out, so the target
		// moves one minute earlier.
		if (offset == 0)
			offset = --target - zohr();
		int id = insert(Math.abs(offset), offset < 0 ? 1 : 2, 3, 8, 1);
		int weekday = insert(Math.abs(offset), offset < 0 ? 1 : 2, 3, now.get(Calendar.DAY_OF_WEEK) % 7 + 1, 1);
		Calendar expected = (Calendar) now.clone();
		expected.set(HOUR_OF_DAY, 0);
		expected.set(MINUTE, target);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		// The time is already past today, so it is expected tomorrow.
		expected.add(Calendar.DAY_OF_MONTH, 1);
		Map<Integer, Long> at = schedule();
		assertEquals(expected.getTimeInMillis(), (long) at.get(id));
		// A one-weekday reminder goes to the same weekday next week: tomorrow plus 6 days is 7
		// days from today.
		expected.add(Calendar.DAY_OF_MONTH, 6);
		assertEquals(expected.getTimeInMillis(), (long) at.get(weekday));
	}
}
