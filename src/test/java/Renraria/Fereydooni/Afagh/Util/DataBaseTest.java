/*
 * Checks the database that DataBase opens against the reads the app makes of it. The first two
 * tests rewrite row _id=1 of SETT or NEWPLACE through calAfter and then check the longitude,
 * latitude and bahari that RetInfo.cal leaves behind. The third walks the SETTING rows of each
 * province in the order SettingActivity lists the provinces.
 */
package Renraria.Fereydooni.Afagh.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Renraria.Fereydooni.Afagh.Activity.SettingActivity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped afagh.sql: the columns the code reads by position and the city rows SettingActivity counts on. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest
{
	// each province's capital, in the order of SettingActivity.provices
	private static final String[] CAPITALS = { "تبریز", "ارومیه", "اردبیل", "اصفهان", "کرج", "ایلام", "بوشهر", "تهران",
			"شهرکرد", "بیرجند", "مشهد", "بجنورد", "اهواز", "زنجان", "سمنان", "زاهدان", "شیراز", "قم", "قزوین", "سنندج",
			"کرمان", "کرمانشاه", "یاسوج", "گرگان", "رشت", "خرم آباد", "ساری", "اراک", "بندرعباس", "همدان", "یزد" };

	/**
	 * Writes cv into row _id=1 and requires that exactly one row changed, so a missing row fails
	 * here rather than as wrong coordinates later. It closes the database before cal runs and
	 * returns a RetInfo computed for 2024-06-21.
	 */
	private static RetInfo calAfter(String table, ContentValues cv)
	{
		SQLiteDatabase db = new DataBase(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals(1, db.update(table, cv, "_id=1", null));
		db.close();
		RetInfo info = new RetInfo();
		info.context = RuntimeEnvironment.getApplication();
		info.cal(2024, 6, 21);
		return info;
	}

	@Test
	public void cityFromSettGivesItsDegreesAndMinutesAndDaylightSaving()
	{
		ContentValues cv = new ContentValues();
		cv.put("ShahrCode", 68);	// Tabriz, 46:17 38:04
		cv.put("Bahari", 1);
		RetInfo info = calAfter("SETT", cv);
		// Minutes are sixtieths of a degree: 17′ adds 0.2833…, so 46.28 and 38.06 are the values
		// to two decimals, and the 1e-9 tolerance requires cal's result to be rounded the same
		// way.
		assertEquals(46.28, info.longi, 1e-9);
		assertEquals(38.06, info.latit, 1e-9);
		assertEquals(1, info.bahari);
	}

	@Test
	public void typedPlaceGivesTheTypedCoordinates()
	{
		// as NewPlaceActivity.Save writes it: Mood 2, "deg.min"
		ContentValues cv = new ContentValues();
		cv.put("Mood", "2");
		cv.put("Longitude", "59.36");
		cv.put("Latitude", "36.05");
		RetInfo info = calAfter("NEWPLACE", cv);
		// "59.36" read as 59° 36′ gives 59.60, and "36.05" as 36° 5′ gives 36.083…, checked as
		// 36.08.
		assertEquals(59.60, info.longi, 1e-9);
		assertEquals(36.08, info.latit, 1e-9);
		assertEquals(2, info.bahari);
	}

	@Test
	public void everyProvinceStartsWithItsCapitalAndNumbersItsCitiesInARow()
	{
		String[] provices = new SettingActivity().provices;
		// The two arrays are matched by index, so a province added to SettingActivity without a
		// capital here fails at once.
		assertEquals(CAPITALS.length, provices.length);
		SQLiteDatabase db = new DataBase(RuntimeEnvironment.getApplication()).getReadableDatabase();
		for (int i = 0; i < provices.length; i++)
		{
			// the query SettingActivity runs when province i is picked
			Cursor cur = db.query("SETTING", new String[] { "ShahrName", "ShahrCode" }, "OstanCode=" + (i + 1), null, null, null, null);
			assertTrue(provices[i], cur.moveToNext());
			assertEquals(provices[i], CAPITALS[i], cur.getString(0));
			// Rows come back in table order, since the query has no ORDER BY. After the capital,
			// each ShahrCode must be one more than the one before: a capital coded 68 must be
			// followed by 69, 70 and so on.
			for (int code = cur.getInt(1) + 1; cur.moveToNext(); code++)
				assertEquals(provices[i], code, cur.getInt(1));
			cur.close();
		}
		Cursor cur = db.query("SETTING", new String[] { "OstanCode", "ShahrName" }, "ShahrCode=819", null, null, null, null);
		assertTrue(cur.moveToNext());
		assertEquals(26, cur.getInt(0));	// Lorestan, after Khorramabad
		assertEquals("بروجرد", cur.getString(1));
		cur.close();
		db.close();
	}
}
