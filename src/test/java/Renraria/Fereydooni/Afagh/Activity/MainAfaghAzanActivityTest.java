/*
 * Drives the azan from end to end, with AzanClock pinning the current time in minutes.
 * Utils.CallAutoStart schedules the next time. The alarm's PendingIntent then reaches the
 * receiver, which holds a wake lock and starts MainAfaghAzanActivity with isAzan true. That screen
 * names the time, starts PlayerService_main with the recording in the moazen extra, posts a
 * notification, schedules the following time and releases the lock. Further tests cover the three
 * buttons, the alarm-tone setting, the isActive preference and a screen opened minutes late.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.PlayerService_main;
import Renraria.Fereydooni.Afagh.Util.AzanClock;
import Renraria.Fereydooni.Afagh.Util.Utils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

/** The azan at its time: the alarm, MyReceiver, the azan screen, its sound, notification and buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainAfaghAzanActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
	private int[] times;

	@Before
	public void setUp()
	{
		// Both player fields are static and shared between tests, so they are cleared before each
		// one.
		MainAfaghAzanActivity.playerService = null;
		PlayerService_main.mediaPlayer = null;
		// The times are read once per test; the asserted texts show that index 1 is sunrise and
		// index 2 is Zohr.
		times = AzanClock.times(app);
	}

	@After
	public void tearDown()
	{
		// Runs after every test, even a failing one, so a time pinned by AzanClock does not carry
		// over.
		AzanClock.reset();
	}

	/** schedules the time of the given index from half an hour before, then opens the azan screen so many minutes after it */
	private MainAfaghAzanActivity openAt(int index, int late)
	{
		AzanClock.at(times[index] - 30);
		// Scheduling from 30 minutes before makes the tested time the next alarm. Opening at time
		// plus late then plays the firing; for example, openAt(2, 5) schedules at Zohr − 30 and
		// opens at Zohr + 5.
		Utils.CallAutoStart(app);
		AzanClock.at(times[index] + late);
		MainAfaghAzanActivity screen = Robolectric.buildActivity(MainAfaghAzanActivity.class,
				new Intent(app, MainAfaghAzanActivity.class).putExtra("isAzan", true)).setup().get();
		// Runs work the screen posted to the main looper, such as the notification and the next
		// schedule, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static String text(MainAfaghAzanActivity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theAlarmWakesTheReceiverAndTheScreenPlaysTheMuezzinShowsZohrAndPostsTheNotification() throws Exception
	{
		AzanClock.at(times[2] - 30);
		Utils.CallAutoStart(app);
		// getNextScheduledAlarm removes the alarm from the shadow's list, so its PendingIntent is
		// captured before the clock moves.
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm();
		AzanClock.at(times[2]);
		// Sending the operation delivers the broadcast as AlarmManager would at the trigger time;
		// idle then runs the receiver.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(MainAfaghAzanActivity.class.getName(), shown.getComponent().getClassName());

		// The screen is built from the exact Intent the receiver started, so it sees the
		// receiver's real extras.
		MainAfaghAzanActivity screen = Robolectric.buildActivity(MainAfaghAzanActivity.class, shown).setup().get();
		assertEquals("وقت شرعی اذان ظهر", text(screen, R.id.Textview));
		assertTrue(text(screen, R.id.txt_pray_time).startsWith("شهر  تهران\n"));
		// it has scheduled Maghreb and let the wake lock go
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("1 5", AzanClock.alarmRow(app));

		Intent play = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService_main.class.getName(), play.getComponent().getClassName());
		assertEquals(R.raw.azan1, play.getIntExtra("moazen", 0));
		// The raw resource needs media info before it can play; 60000 ms makes a one-minute
		// recording, which is why the looper is later advanced by 61 seconds.
		AzanClock.mediaInfo(app, R.raw.azan1, 60000);
		Robolectric.buildService(PlayerService_main.class, play).create().startCommand(0, 1);
		assertTrue(PlayerService_main.mediaPlayer.isPlaying());

		// 569152 is the id the screen posts under; tapping the notification must stop the player
		// service.
		Notification notification = shadowOf(notifications).getNotification(569152);
		assertEquals("وقت شرعی اذان ظهر", notification.tickerText);
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerService_main.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// the end of the recording closes the screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theButtonsStopOpenTheSettingsOrTheMainMenu()
	{
		MainAfaghAzanActivity screen = openAt(2, 0);
		// Takes the player start left by openAt off the started-service queue.
		shadowOf(app).getNextStartedService();
		// Button02 removes the notification and opens ActivateActivity, yet the azan screen stays
		// open.
		screen.findViewById(R.id.Button02).performClick();
		assertNull(shadowOf(notifications).getNotification(569152));
		assertEquals(ActivateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(screen.isFinishing());

		// Button01 stops the player and closes the screen.
		screen.findViewById(R.id.Button01).performClick();
		assertEquals(PlayerService_main.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// A fresh screen for Button03, which stops the player and opens the main menu with first =
		// 10.
		screen = openAt(2, 0);
		screen.findViewById(R.id.Button03).performClick();
		assertEquals(PlayerService_main.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainAfaghActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(10, main.getIntExtra("first", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anAlarmToneTimePlaysTheToneAndShowsItsName()
	{
		// With these seven settings the sunrise time uses the alarm tone, so moazen carries
		// R.raw.alarm instead of a muezzin recording.
		AzanClock.settings(app, 1, 2, 1, 3, 1, 3, 0);
		MainAfaghAzanActivity screen = openAt(1, 0);
		assertEquals(R.raw.alarm, shadowOf(app).getNextStartedService().getIntExtra("moazen", 0));
		assertEquals("وقت شرعی طلوع آفتاب", text(screen, R.id.Textview));
	}

	@Test
	public void theWidgetSwitchOrAnotherMinuteKeepsItSilentButTheNextTimeIsSet()
	{
		// With isActive false the screen closes at once without sound or notification. The next
		// alarm row is still written.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isActive", false).commit();
		MainAfaghAzanActivity screen = openAt(2, 0);
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("1 5", AzanClock.alarmRow(app));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isActive", true).commit();
		// Opened five minutes past the time, the screen closes silently even with isActive true.
		screen = openAt(2, 5);
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, shadowOf(notifications).size());
	}
}
