/*
 * Covers choosing the place three ways and what the menu, widget and prayer times do afterwards.
 * Helpers read the first row of a table as strings, update row _id 1, and start an activity only
 * after checking where its Intent points. SettingActivity's spinners for province, city and
 * daylight saving write ShahrCode and Bahari into SETT. PlaceMenuActivity leads either to a GPS
 * fix or to NewPlaceActivity, which saves NEWPLACE with Mood 2 and coordinates written as
 * degrees.minutes. Grid item 3 opens SettingActivity or NewPlaceActivity according to Mood.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.Active_From_Widget;
import Renraria.Fereydooni.Afagh.Util.DataBase;
import Renraria.Fereydooni.Afagh.Util.RetInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the place, by city list (Mood 1), typed place or GPS fix (Mood 2). */
@RunWith(RobolectricTestRunner.class)
public class PlaceTest
{
	@Before
	public void runTasksInPlace()
	{
		// MainAfaghActivity loads its city in an AsyncTask on the thread pool
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// spinners report a selection at layout, as on a device, not inside setSelection
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void clear()
	{
		// System properties are JVM-wide, so clearing this one keeps real spinner selection from
		// reaching other test classes.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static String[] row(String table)
	{
		SQLiteDatabase db = new DataBase(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.query(table, null, null, null, null, null, null);
		// Only the first row is read; the tests pick values by column index in the table's column
		// order.
		c.moveToNext();
		// getString returns every column as text, so numbers compare as strings such as "819".
		String[] r = new String[c.getColumnCount()];
		for (int i = 0; i < r.length; i++)
			r[i] = c.getString(i);
		c.close();
		db.close();
		return r;
	}

	private static void set(String table, String column, int value)
	{
		SQLiteDatabase db = new DataBase(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		// Only row _id 1 is changed; these tests treat SETT and NEWPLACE as one-row tables.
		db.update(table, cv, "_id=?", new String[] { "1" });
		db.close();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent)
	{
		// Checking the target class first fails with a clear message when the app navigates
		// somewhere else.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs posted work such as spinner selection callbacks, which with real spinner selection
		// arrive at layout rather than inside setSelection.
		shadowOf(getMainLooper()).idle();
		return a;
	}

	private static MainAfaghActivity main()
	{
		MainAfaghActivity main = Robolectric.buildActivity(MainAfaghActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return main;
	}

	/** Taps grid item 3 ("place") of the main menu and returns the intent it sends. */
	private static Intent placeItem()
	{
		MainAfaghActivity main = main();
		GridView grid = main.findViewById(R.id.gridView1);
		// Position and id 3 are the place item; the grid is passed as the clicked view.
		grid.performItemClick(grid, 3, 3);
		return shadowOf(main).getNextStartedActivity();
	}

	private static void select(Activity a, int spinner, int position)
	{
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// Idle delivers onItemSelected, so a dependent spinner such as the city list reloads
		// before the next select.
		shadowOf(getMainLooper()).idle();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text)
	{
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void cityListSavesTheChosenCityAndTheMenuAndWidgetShowIt()
	{
		// RetString fills the static owghat array for the stored city; Zohr at index 2 is kept to
		// compare after the change.
		Active_From_Widget.RetString(RuntimeEnvironment.getApplication());
		String tehranZohr = Active_From_Widget.owghat[2];

		SettingActivity setting = start(SettingActivity.class, placeItem());
		// The default stored city is Tehran.
		assertEquals("تهران", ((Spinner) setting.findViewById(R.id.spinner3)).getSelectedItem());
		select(setting, R.id.spinner2, 25);	// Lorestan
		select(setting, R.id.spinner3, 1);	// its second city, Borujerd
		select(setting, R.id.spinner4, 0);	// daylight saving: yes
		setting.findViewById(R.id.Button02).performClick();

		// Column 1 holds the city code; column 2 holds Bahari, where spinner position 0 ("yes") is
		// saved as "1".
		assertEquals("819", row("SETT")[1]);
		assertEquals("1", row("SETT")[2]);
		assertTrue(setting.isFinishing());
		// the widget update ran on the new city
		assertNotEquals(tehranZohr, Active_From_Widget.owghat[2]);
		Intent back = shadowOf(setting).getNextStartedActivity();
		// The settings screen returns with first = 1, whereas the azan screen sends 10.
		assertEquals(1, back.getIntExtra("first", 0));
		assertEquals("بروجرد", text(start(MainAfaghActivity.class, back), R.id.textView4));
	}

	@Test
	public void storedCityAndDaylightSavingAreSelectedOnEntryAndSavedBackUnchanged()
	{
		set("SETT", "ShahrCode", 819);
		set("SETT", "Bahari", 1);

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		// Selections are rebuilt from the stored values: code 819 selects province 25 and city 1,
		// and Bahari 1 selects position 0.
		assertEquals(25, ((Spinner) setting.findViewById(R.id.spinner2)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) setting.findViewById(R.id.spinner3)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) setting.findViewById(R.id.spinner4)).getSelectedItemPosition());
		setting.findViewById(R.id.Button02).performClick();
		// Saving without touching anything writes the same code back.
		assertEquals("819", row("SETT")[1]);

		// another province starts at its capital, the first code of its block
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		select(setting, R.id.spinner2, 30);	// Yazd
		setting.findViewById(R.id.Button02).performClick();
		// Choosing only the province saves the code of that province's first city.
		assertEquals("968", row("SETT")[1]);
	}

	@Test
	public void backLeadsFromThePlaceScreensToTheMainMenu()
	{
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.onBackPressed();
		assertTrue(setting.isFinishing());
		// Back from the settings screen returns to the main menu with first = 1.
		assertEquals(1, start(MainAfaghActivity.class, shadowOf(setting).getNextStartedActivity()).getIntent().getIntExtra("first", 0));

		PlaceMenuActivity menu = Robolectric.buildActivity(PlaceMenuActivity.class).setup().get();
		menu.onBackPressed();
		// Back from the place menu returns to the settings screen, not the main menu.
		start(SettingActivity.class, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void gpsFixIsStoredInDegreesAndMinutesAndOpensTheTypedPlace()
	{
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is off for the first tap, so the app must ask before waiting for a fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.Button03).performClick();
		PlaceMenuActivity menu = start(PlaceMenuActivity.class, shadowOf(setting).getNextStartedActivity());

		menu.findViewById(R.id.Button03).performClick();
		// GPS is off: first the question, then the wait dialog
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Both dialogs are shown together, the question first and the progress wait second.
		assertEquals(2, dialogs.size());
		assertTrue(dialogs.get(1) instanceof ProgressDialog);
		((AlertDialog) dialogs.get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The positive answer opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(59.6);	// Mashhad, 59:36 E 36:18 N
		fix.setLatitude(36.3);
		// simulateLocation delivers the fix to the listener registered by the wait.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(getMainLooper()).idle();

		// The fraction is turned into minutes: 59.6° gives 59 degrees and 0.6 × 60 = 36 minutes,
		// stored as "59.36". Likewise, 36.3° gives "36.18".
		assertEquals("59.36", row("NEWPLACE")[5]);
		assertEquals("36.18", row("NEWPLACE")[6]);
		// the wait is over: GPS released
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		NewPlaceActivity place = start(NewPlaceActivity.class, shadowOf(menu).getNextStartedActivity());
		// Each coordinate is split into two boxes, p1 for degrees and p2 for minutes.
		assertEquals("59", text(place, R.id.edt_long_p1));
		assertEquals("36", text(place, R.id.edt_long_p2));
		assertEquals("36", text(place, R.id.edt_lat_p1));
		assertEquals("18", text(place, R.id.edt_lat_p2));
	}

	@Test
	public void cancellingTheGpsWaitOrLeavingReleasesGps()
	{
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ActivityController<PlaceMenuActivity> menu = Robolectric.buildActivity(PlaceMenuActivity.class).setup();
		menu.get().findViewById(R.id.Button03).performClick();
		// The latest dialog is the progress wait; cancelling it must unregister the location
		// listener.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// tapped again: one listener, gone with the screen
		menu.get().findViewById(R.id.Button03).performClick();
		// After the earlier cancel there were none, so a second tap registers exactly one
		// listener.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		// Destroying the screen through its lifecycle must unregister the listener left by the
		// second tap.
		menu.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void typedPlaceIsSavedAsMood2AndTheTimesFollowItsCoordinates()
	{
		PlaceMenuActivity menu = Robolectric.buildActivity(PlaceMenuActivity.class).setup().get();
		menu.findViewById(R.id.Button02).performClick();
		NewPlaceActivity place = start(NewPlaceActivity.class, shadowOf(menu).getNextStartedActivity());
		// filled from the shipped NEWPLACE row
		assertEquals("تهران", text(place, R.id.EditText3));
		assertEquals("51", text(place, R.id.edt_long_p1));
		// The shipped row holds longitude 51:25, shown as 51 and 25.
		assertEquals("25", text(place, R.id.edt_long_p2));

		type(place, R.id.EditText2, "خراسان رضوی");
		type(place, R.id.EditText3, "مشهد");
		type(place, R.id.edt_long_p1, "59");
		type(place, R.id.edt_long_p2, "36");
		type(place, R.id.edt_lat_p1, "36");
		type(place, R.id.edt_lat_p2, "18");
		place.findViewById(R.id.Button02).performClick();
		// Saving sets Mood to 2 and stores the typed longitude as "59.36".
		assertEquals("2", row("NEWPLACE")[1]);
		assertEquals("59.36", row("NEWPLACE")[5]);
		MainAfaghActivity main = start(MainAfaghActivity.class, shadowOf(place).getNextStartedActivity());
		assertEquals("مشهد", text(main, R.id.textView4));

		// the same times as the listed city Mashhad (ShahrCode 368)
		RetInfo typed = new RetInfo();
		// context is set as a field before cal, which reads the stored place.
		typed.context = RuntimeEnvironment.getApplication();
		// Computed while Mood is still 2, so these times come from the typed coordinates; the
		// order matters because the next lines switch to the listed city.
		typed.cal(2024, 6, 21);
		set("NEWPLACE", "Mood", 1);
		set("SETT", "ShahrCode", 368);
		RetInfo listed = new RetInfo();
		listed.context = RuntimeEnvironment.getApplication();
		listed.cal(2024, 6, 21);
		// Both objects get the same date string before the times are read, so any difference can
		// only come from the place.
		typed.date = listed.date = "1403/4/1";
		// Equal times show that 59:36 E 36:18 N, typed by hand, matches the listed city with code
		// 368.
		assertEquals(listed.Zohr(), typed.Zohr());
		assertEquals(listed.Sobh(), typed.Sobh());
		assertEquals(listed.Maghreb(), typed.Maghreb());
	}

	@Test
	public void anEmptyBoxGetsTheToastAndNothingIsSaved()
	{
		int[] boxes = { R.id.EditText1, R.id.EditText2, R.id.EditText3, R.id.edt_long_p1, R.id.edt_long_p2, R.id.edt_lat_p1, R.id.edt_lat_p2 };
		for (int box : boxes)
		{
			// A fresh screen on each pass empties one box at a time while the others keep their
			// shipped values.
			NewPlaceActivity place = Robolectric.buildActivity(NewPlaceActivity.class).setup().get();
			type(place, box, "");
			place.findViewById(R.id.Button02).performClick();
			assertEquals("اطلاعات را کامل وارد نمایید", ShadowToast.getTextOfLatestToast());
			assertFalse(place.isFinishing());
			assertNull(shadowOf(place).getNextStartedActivity());
		}
		// Mood is still 1 after every rejected save, so nothing was written.
		assertEquals("1", row("NEWPLACE")[1]);
	}

	@Test
	public void placeItemFollowsMoodBothWays()
	{
		start(SettingActivity.class, placeItem());
		NewPlaceActivity place = Robolectric.buildActivity(NewPlaceActivity.class).setup().get();
		// Saving the unchanged shipped place is enough to switch Mood to 2.
		place.findViewById(R.id.Button02).performClick();	// save the shipped place
		assertEquals("2", row("NEWPLACE")[1]);

		// With Mood 2, the place item opens the typed-place screen.
		place = start(NewPlaceActivity.class, placeItem());
		place.findViewById(R.id.Button03).performClick();	// change place
		// Button03 sets Mood back to 1 and clears column 4, then opens SettingActivity.
		assertEquals("1", row("NEWPLACE")[1]);
		assertEquals("", row("NEWPLACE")[4]);
		start(SettingActivity.class, shadowOf(place).getNextStartedActivity());
		// With Mood 1 again, the place item leads back to the city list.
		start(SettingActivity.class, placeItem());
	}
}
