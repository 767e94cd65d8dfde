/*
 * Opens the prayer-times screen from grid item 0 of the main menu and reads its single text view.
 * The text must begin with the header and city, list the six labels in order, and be followed by
 * the report-date string. When NEWPLACE row 1 has Mood 2, its typed name replaces the listed city;
 * with isfarsi 0, every text is passed through ArabicUtilities.reshape.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The prayer-times screen, as the main menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class OwghatShareeActivityTest
{
	/**
	 * The expected order of the six times; in the text, each label is followed by four spaces.
	 */
	private static final String[] LABELS = { "اذان صبح", "طلوع آفتاب", "اذان ظهر", "غروب آفتاب", "اذان مغرب", "نیمه شب شرعی" };

	private static Activity openFromGrid()
	{
		// PausedExecutorService holds the menu's AsyncTask until runAll. Idle then delivers the
		// task's result on the main looper before the grid is tapped.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		MainAfaghActivity main = Robolectric.buildActivity(MainAfaghActivity.class).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// Item 0 is the first cell, which must lead to OwghatShareeActivity.
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OwghatShareeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(OwghatShareeActivity.class, next).setup().get();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void gridItemZeroShowsTheChosenCityNowAndTheSixTimes()
	{
		Activity a = openFromGrid();
		String shown = text(a, R.id.TextView02);
		// Passing the text as the message prints the whole screen text when the prefix check
		// fails.
		assertTrue(shown, shown.startsWith("اوقات شرعی \u0634\u0647\u0631  تهران\n\u0627\u06a9\u0646\u0648\u0646   14"));
		int at = 0;
		for (String label : LABELS)
		{
			// Each search starts at the previous match and must land strictly after it. A missing
			// or out-of-order label gives −1 or a position no greater than at; the header ahead of
			// the first label keeps its index above 0.
			int next = shown.indexOf(label + "    ", at);
			assertTrue(label + " in order in " + shown, next > at);
			at = next;
		}
		assertEquals(a.getString(R.string.rpt_date), text(a, R.id.txt_report_date));
	}

	@Test
	public void aTypedPlaceIsNamedFromNewPlaceAndReshapedWhenAsked()
	{
		ContentValues cv = new ContentValues();
		cv.put("Mood", 2);
		cv.put("Shahr", "کیش");
		cv.put("Longitude", "53.58");
		cv.put("Latitude", "26.32");
		// Writes NEWPLACE row 1 directly as a typed place (Mood 2) with its own coordinates,
		// bypassing the new-place screen.
		new DataBase(RuntimeEnvironment.getApplication()).getWritableDatabase().update("NEWPLACE", cv, "_id=1", null);
		// isfarsi 0 asks the screens for reshaped text.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("isfarsi", 0).commit();
		Activity a = openFromGrid();
		String shown = text(a, R.id.TextView02);
		assertTrue(shown, shown.contains(ArabicUtilities.reshape("\u0634\u0647\u0631  کیش") + "\n"));
		// The listed city's name must be gone, proving the text came from NEWPLACE.
		assertFalse(shown, shown.contains("تهران"));
		assertTrue(shown, shown.contains(ArabicUtilities.reshape("اذان صبح    ")));
		assertEquals(ArabicUtilities.reshape(a.getString(R.string.rpt_date)), text(a, R.id.txt_report_date));
	}
}
