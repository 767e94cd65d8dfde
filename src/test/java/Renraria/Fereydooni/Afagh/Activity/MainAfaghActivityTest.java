/*
 * Starts the main menu with a "first" extra and checks its views against values computed
 * independently: the city label, today's Solar Hijri date from RetInfo.ConvertDate, and the label,
 * icon resource and square shape of each of the nine grid cells. It then presses back and checks
 * two things: the activity is finishing, and the next alarm in AlarmManager targets MyReceiver.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.MyReceiver;
import Renraria.Fereydooni.Afagh.Util.RetInfo;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 2: the main menu shows the city, today's Solar Hijri date and the nine items. */
@RunWith(RobolectricTestRunner.class)
public class MainAfaghActivityTest
{
	@Before
	public void runTasksInline()
	{
		// With a direct executor, any AsyncTask the menu starts during setup has finished before
		// the assertions read its views.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void showsTehranTodayAndTheNineItemsAndBackSchedulesTheAzan()
	{
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainAfaghActivity.class).putExtra("first", 10);
		MainAfaghActivity main = Robolectric.buildActivity(MainAfaghActivity.class, start).setup().get();

		assertEquals("تهران", ((TextView) main.findViewById(R.id.textView4)).getText().toString());
		Calendar now = Calendar.getInstance();
		// ConvertDate takes the Gregorian year and day of year, so the expected text comes from
		// the app's own conversion rather than a fixed string.
		String today = new RetInfo().ConvertDate(now.get(Calendar.YEAR), now.get(Calendar.DAY_OF_YEAR));
		assertEquals(today, ((TextView) main.findViewById(R.id.textView2)).getText().toString());

		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		assertEquals(9, grid.getAdapter().getCount());
		// Index i of this array must match grid item i, so reordering the menu means reordering
		// this list.
		int[] images = { R.drawable.clock, R.drawable.alarm, R.drawable.reminder, R.drawable.place, R.drawable.setting,
				R.drawable.info, R.drawable.help, R.drawable.comment, R.drawable.update };
		for (int i = 0; i < 9; i++)
		{
			android.view.View item = grid.getAdapter().getView(i, null, grid);
			assertTrue(((TextView) item.findViewById(R.id.textfooter)).getText().length() > 0);
			ImageView image = (ImageView) item.findViewById(R.id.imagegrid);
			// getCreatedFromResId is the resource id Robolectric recorded when the drawable was
			// loaded, so this compares which image is used, not its pixels.
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			assertEquals("square icon", image.getLayoutParams().width, image.getLayoutParams().height);
		}
		assertEquals("نمایش ساعات شرعی", grid.getAdapter().getItem(0));

		main.onBackPressed();
		assertTrue(main.isFinishing());
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		// peekNextScheduledAlarm returns the earliest alarm without removing it; the second
		// shadowOf unwraps its PendingIntent to reach the Intent it will send.
		assertEquals(MyReceiver.class.getName(),
				shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}
}
