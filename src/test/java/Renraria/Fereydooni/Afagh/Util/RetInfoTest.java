package Renraria.Fereydooni.Afagh.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Prayer times and Solar Hijri dates from the shipped place data. */
@RunWith(RobolectricTestRunner.class)
public class RetInfoTest
{
	private static int minutes(String hm)
	{
		return Integer.parseInt(hm.substring(0, hm.indexOf(':'))) * 60 + Integer.parseInt(hm.substring(hm.indexOf(':') + 1));
	}

	private static void assertNear(String expected, String actual, int tolerance)
	{
		// The tolerance is in minutes.
		assertTrue("expected about " + expected + " but was " + actual, Math.abs(minutes(expected) - minutes(actual)) <= tolerance);
	}

	@Test
	public void tehranTimesOnTheSummerSolsticeAreInOrderAndNearThePublishedOnes()
	{
		RetInfo info = new RetInfo();
		info.context = RuntimeEnvironment.getApplication();
		info.cal(2024, 6, 21);
		// 2024 is a leap year, so June 21 is day 31+29+31+30+31+21 = 173.
		info.date = info.ConvertDate(2024, 173);
		assertEquals("1403/4/1", info.date);
		// Iran Standard Time, no daylight saving (the default SETT row says Bahari 2)
		assertNear("3:02", info.Sobh(), 5);
		assertNear("4:49", info.Toloo(), 5);
		assertNear("12:05", info.Zohr(), 3);
		assertNear("19:22", info.Ghoroob(), 5);
		assertNear("19:44", info.Maghreb(), 5);
		String[] inOrder = { info.Sobh(), info.Toloo(), info.Zohr(), info.Ghoroob(), info.Maghreb() };
		// Strictly increasing, so no two times may fall on the same minute.
		for (int i = 1; i < inOrder.length; i++)
			assertTrue(minutes(inOrder[i - 1]) < minutes(inOrder[i]));
		// midway from Maghreb to the next Sobh
		assertNear("23:23", info.NimeShab(), 2);
	}

	@Test
	public void solarNewYearStartsOnDay80AndEsfandHas30DaysInALeapYear()
	{
		RetInfo info = new RetInfo();
		// Day 79 of 2024 is March 19, the last day of 1402.
		assertEquals("1402/12/29", info.ConvertDate(2024, 79));
		assertEquals("1403/1/1", info.ConvertDate(2024, 80));
		// 1403 is a leap year: its Esfand ends on 2025-03-20
		assertEquals("1403/10/12", info.ConvertDate(2025, 1));
		assertEquals("1403/12/30", info.ConvertDate(2025, 79));
		assertEquals("1404/1/1", info.ConvertDate(2025, 80));
	}
}
