/*
 * Robolectric tests of SplashAfaghActivity's start-up. Building the activity with setup() runs its
 * creation, which schedules a repeating one-hour alarm. When no "isfarsi" preference is stored, it
 * shows the question views textq1 and textq2. Tapping one stores the answer, and once the
 * activity's thread has ended, MainAfaghActivity has been started. A stored answer skips the
 * question, and a device turn after the answer still reaches the menu.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the first start asks once how text reads, later starts go straight to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SplashAfaghActivityTest
{
	/**
	 * Waits at most 10 s for the splash's thread, then takes the next activity the application was
	 * asked to start. join returns after the timeout even if the thread is still alive, so a slow
	 * thread leaves the result null.
	 */
	private Intent nextActivity(SplashAfaghActivity splash) throws InterruptedException
	{
		splash.thread.join(10000);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstStartAsksStoresTheAnswerAndOpensTheMainMenu() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		SplashAfaghActivity splash = Robolectric.buildActivity(SplashAfaghActivity.class).setup().get();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 60 * 60 * 1000 = 3,600,000 ms, an interval of one hour; peek reads the alarm without
		// taking it off the shadow's list.
		assertEquals(60 * 60 * 1000, shadowOf(alarms).peekNextScheduledAlarm().interval);

		// Tapping textq2 is expected to store 0 under "isfarsi", as checked below.
		TextView reshaped = (TextView) splash.findViewById(R.id.textq2);
		assertNotNull(splash.findViewById(R.id.textq1));
		reshaped.performClick();
		Intent main = nextActivity(splash);

		// The default -1 tells "never stored" apart from the stored answer 0.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(context).getInt("isfarsi", -1));
		assertEquals(MainAfaghActivity.class.getName(), main.getComponent().getClassName());
		// The default 0 makes a missing "first" extra fail this check, just as a wrong value
		// would.
		assertEquals(10, main.getIntExtra("first", 0));

		// a second tap while the question is still shown neither crashes nor opens the menu again
		splash.findViewById(R.id.textq1).performClick();
		// getNextStartedActivity removes what it returns, and the menu intent was already taken
		// above, so null means this tap started nothing new.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void turningTheDeviceAfterTheAnswerKeepsTheSplash() throws Exception
	{
		// The controller is kept because the configuration change is driven through it.
		ActivityController<SplashAfaghActivity> controller = Robolectric.buildActivity(SplashAfaghActivity.class).setup();
		SplashAfaghActivity splash = controller.get();
		splash.findViewById(R.id.textq1).performClick();
		Configuration turned = new Configuration(splash.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The test goes on reading the same splash object it had before the change.
		controller.configurationChange(turned);

		assertNull(splash.findViewById(R.id.textq1));
		assertEquals(MainAfaghActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
	}

	@Test
	public void laterStartSkipsTheQuestion() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the answer is stored before the activity's creation
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("isfarsi", 1).commit();
		SplashAfaghActivity splash = Robolectric.buildActivity(SplashAfaghActivity.class).setup().get();

		assertNull(splash.findViewById(R.id.textq1));
		assertEquals(MainAfaghActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
	}
}
