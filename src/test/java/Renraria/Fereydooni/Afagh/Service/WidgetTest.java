/*
 * Tests the two widget providers by binding widget ids in ShadowAppWidgetManager, sending the
 * update broadcast and reading the drawn views. Beyond the widgets' text, they check the "turn"
 * and "isActive" preferences and the toasts. The shadow below routes provider-wide updates to each
 * bound id. Its static flag and the preferences are the state shared with the app; the flag is
 * reset in the @After method.
 */
package Renraria.Fereydooni.Afagh.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Activity.NewPlaceActivity;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The two home-screen widgets, bound and updated the way the launcher and AppWidgetManager do, and
 * their button.
 *
 * Widget1 re-runs its update from a java.util.Timer 3 s after each pass. Such a pass finds no
 * widgets unless a test lets it ({@link ShadowWidgetUpdateByProvider#timerSeesWidgets}), so only a
 * test's own updates draw; each test ends by taking its widgets away, which stops that timer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowWidgetUpdateByProvider.class)
public class WidgetTest
{
	/** Robolectric leaves out updateAppWidget(ComponentName, RemoteViews): it updates every widget of the provider. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetUpdateByProvider extends ShadowAppWidgetManager
	{
		/**
		 * Static, so Widget1's timer thread sees the same value as the test.
		 */
		static boolean timerSeesWidgets;

		@Implementation
		protected int[] getAppWidgetIds(ComponentName provider)
		{
			// Calls on the main thread always get the bound ids. Calls from any other thread, such
			// as Widget1's timer, get an empty array unless the flag is set, so their passes draw
			// nothing.
			return timerSeesWidgets || Looper.myLooper() == Looper.getMainLooper() ? super.getAppWidgetIds(provider) : new int[0];
		}

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views)
		{
			// Forwards to the id-array overload, which the shadow already implements.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	private static final int[] TIMES = { R.id.txt_time1, R.id.txt_time2, R.id.txt_time3, R.id.txt_time4, R.id.txt_time5, R.id.txt_time6 };

	/** The last Widget1 is removed: the system tells the provider it is disabled. */
	@After
	public void gone()
	{
		// The flag is cleared only after the looper has delivered the disable broadcast.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(app, Widget1.class)));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowWidgetUpdateByProvider.timerSeesWidgets = false;
	}

	/**
	 * java.util.Timer threads are named "Timer-" plus a number; a snapshot separates timers
	 * started by a test from older ones.
	 */
	private static Set<Thread> timerThreads()
	{
		Set<Thread> timers = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-"))
				timers.add(t);
		return timers;
	}

	/** Sends the update broadcast to the package, as AppWidgetManager does for bound widgets. */
	private void update()
	{
		// setPackage lets both providers receive it; ids 1 and 2 are sent even when only widget 2
		// is bound.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 1, 2 }));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Binds widget 1 (a Widget1) and widget 2 (a Widget2), or only widget 2, and updates them. */
	private void place(boolean both)
	{
		if (both)
			widgets.bindAppWidgetId(1, new ComponentName(app, Widget1.class));
		widgets.bindAppWidgetId(2, new ComponentName(app, Widget2.class));
		update();
	}

	private String text(int widget, int id)
	{
		return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
	}

	private String[] times()
	{
		String[] shown = new String[6];
		for (int i = 0; i < 6; i++)
			shown[i] = text(2, TIMES[i]);
		return shown;
	}

	private int icon(int widget)
	{
		// Compares the drawable by the resource it was created from.
		return shadowOf(((ImageView) widgets.getViewFor(widget).findViewById(R.id.btn_activation)).getDrawable()).getCreatedFromResId();
	}

	private void tap(int widget)
	{
		widgets.getViewFor(widget).findViewById(R.id.btn_activation).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int providerXml(Class<?> provider) throws Exception
	{
		// Reads the provider-info meta-data declared for the receiver in the manifest.
		return app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA)
				.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
	}

	@Test
	public void anUpdateDrawsTheCityTheDateAndTheFirstTimeOnWidget1AndAllSixOnWidget2() throws Exception
	{
		assertEquals(R.xml.widgetproviderinfo1, providerXml(Widget1.class));
		assertEquals(R.xml.widgetproviderinfo2, providerXml(Widget2.class));
		place(true);
		assertEquals("تهران", text(1, R.id.txt_city));
		assertTrue(text(1, R.id.txt_date), text(1, R.id.txt_date).matches("[٠-٩]{4}/[٠-٩]+/[٠-٩]+  [٠-٩]+:[٠-٩]+"));
		assertTrue(text(1, R.id.txt_time), text(1, R.id.txt_time).matches("اذان صبح    \\d+:\\d+"));
		// Drawing the first time moves "turn" on from its start to 2.
		assertEquals(2, prefs.getInt("turn", 0));
		assertEquals("تهران - ", text(2, R.id.txt_city));
		assertTrue(text(2, R.id.txt_date), text(2, R.id.txt_date).matches("[٠-٩]{4}/[٠-٩]+/[٠-٩]+"));
		for (String time : times())
			assertTrue(time, time.matches("[٠-٩]+:[٠-٩]+"));
		assertEquals(R.drawable.activated, icon(1));
		assertEquals(R.drawable.activated, icon(2));
	}

	@Test
	public void widget1ShowsTheTimeOfItsTurnAndGoesFromTheSixthBackToTheFirst()
	{
		// Turn 3 is drawn and then advanced to 4.
		prefs.edit().putInt("turn", 3).commit();
		place(true);
		assertTrue(text(1, R.id.txt_time), text(1, R.id.txt_time).startsWith("اذان ظهر    "));
		assertEquals(4, prefs.getInt("turn", 0));
		// Turn 6 is drawn and then wraps to 1.
		prefs.edit().putInt("turn", 6).commit();
		update();
		assertTrue(text(1, R.id.txt_time), text(1, R.id.txt_time).startsWith("نیمه شب شرعی    "));
		assertEquals(1, prefs.getInt("turn", 0));
	}

	@Test
	public void aTapTurnsTheAzanOffAndTheNextTurnsItBackOn()
	{
		place(true);
		String[] before = times();
		// Both buttons flip the one shared "isActive" preference, so widget 1's button turns back
		// on what widget 2's turned off.
		tap(2);
		assertFalse(prefs.getBoolean("isActive", true));
		assertEquals("آفاق تبیان غیرفعال گردید", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.deactivated, icon(2));
		assertEquals("تهران - ", text(2, R.id.txt_city));
		assertEquals(String.join(",", before), String.join(",", times()));
		tap(1);
		assertTrue(prefs.getBoolean("isActive", false));
		assertEquals("آفاق تبیان فعال گردید", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.activated, icon(2));
	}

	@Test
	public void widget1TurnsEveryThreeSecondsAndItsTimerEndsWhenItsWidgetsAreGone() throws Exception
	{
		Set<Thread> timers = timerThreads();
		ShadowWidgetUpdateByProvider.timerSeesWidgets = true;
		widgets.bindAppWidgetId(3, new ComponentName(app, Widget1.class));
		place(true);
		// This second update is one more pass, which advances the turn again.
		update();
		// widget 3 is drawn last in a pass: when it changes, the pass is over
		String shown = text(3, R.id.txt_time);
		// Polls up to 100 times 100 ms, 10 s, for the timer's pass, due 3 s after the last one, to
		// change widget 3's text.
		for (int i = 0; i < 100 && text(3, R.id.txt_time).equals(shown); i++)
			Thread.sleep(100);
		assertTrue(shown, shown.startsWith("غروب آفتاب    "));
		assertTrue(text(3, R.id.txt_time), text(3, R.id.txt_time).startsWith("نیمه شب شرعی    "));
		gone();
		// Any Timer thread that was not there at the start must end within 2 s of the widgets
		// going away.
		for (Thread timer : timerThreads())
		{
			timer.join(2000);
			assertTrue(timer.getName(), timers.contains(timer) || !timer.isAlive());
		}
	}

	@Test
	public void savingATypedPlaceRedrawsWidget2WithThatPlaceAndItsTimes()
	{
		// Only Widget2 is bound, so this test draws just widget 2.
		place(false);
		Activity a = Robolectric.buildActivity(NewPlaceActivity.class).setup().get();
		int[] boxes = { R.id.EditText1, R.id.EditText2, R.id.EditText3, R.id.edt_long_p1, R.id.edt_long_p2, R.id.edt_lat_p1, R.id.edt_lat_p2 };
		String[] typed = { "ایران", "هرمزگان", "کیش", "53", "58", "26", "32" };
		for (int i = 0; i < boxes.length; i++)
			((TextView) a.findViewById(boxes[i])).setText(typed[i]);
		// Button02 saves the typed place; idling delivers whatever it sends to the widget.
		a.findViewById(R.id.Button02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("کیش - ", text(2, R.id.txt_city));
		String[] redrawn = times();
		update();
		// A later ordinary update draws the same times, so the saved place stays in use.
		assertEquals(String.join(",", times()), String.join(",", redrawn));
	}
}
