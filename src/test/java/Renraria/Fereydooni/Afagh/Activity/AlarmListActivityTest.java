/*
 * Robolectric tests of the reminders list, reached from main grid item 2. Rows are written
 * straight into the alarm database with insert and read back by column. The views the list adapter
 * builds are then checked for their text and active icon, and a row's click is followed into
 * EditAlarmActivity and back. Robolectric gives each test a fresh application, so every test
 * starts with an empty Alarm table.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.DataBaseForAlarm;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDebug;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The reminders list: its rows, the active icon, and the form opened from a row. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListActivityTest
{
	/**
	 * Bypasses the form and writes the same seven columns EditAlarmActivity.Save writes. It
	 * returns the new row id.
	 */
	static long insert(String title, int minute, int beforeAfter, int owghat, int day, int active, String audio)
	{
		ContentValues cv = new ContentValues();
		cv.put("Title", title);
		cv.put("Minute", minute);
		cv.put("BeforeAfter", beforeAfter);
		cv.put("Owghat", owghat);
		cv.put("Day", day);
		cv.put("Active", active);
		cv.put("Audio", audio);
		return new DataBaseForAlarm(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("Alarm", null, cv);
	}

	static String column(String column)
	{
		// Ordered by Id so the comma-joined result follows insert order. An empty table gives an
		// empty string.
		Cursor cur = new DataBaseForAlarm(RuntimeEnvironment.getApplication()).getReadableDatabase().query("Alarm", new String[] { column }, null, null, null, null, "Id");
		StringBuilder values = new StringBuilder();
		while (cur.moveToNext())
			values.append(values.length() == 0 ? "" : ",").append(cur.getString(0));
		cur.close();
		return values.toString();
	}

	private static View row(AlarmListActivity list, int position)
	{
		ListView lst = (ListView) list.findViewById(R.id.lst_alarm);
		// Asks the adapter for a new view at position, so the result does not depend on which rows
		// the ListView has laid out.
		return lst.getAdapter().getView(position, null, lst);
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row)
	{
		// The drawable's source resource id, compared with R.drawable.active or deactive.
		return shadowOf(((ImageView) row.findViewById(R.id.img_active)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mainMenuItem2ListsEachReminderWithTitleTimeAndDay()
	{
		// Owghat 6 and Day 8 test the last entries of both lists.
		insert("نماز شب", 15, 1, 6, 8, 1, "");
		insert("قرآن", 10, 2, 3, 1, 0, "");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainAfaghActivity main = Robolectric.buildActivity(MainAfaghActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// The main screen's item 2 opens the list; the view argument can be null because only the
		// position is used.
		grid.performItemClick(null, 2, 2);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AlarmListActivity.class.getName(), next.getComponent().getClassName());

		AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class, next).setup().get();
		View first = row(list, 0), second = row(list, 1);
		assertEquals("نماز شب", text(first, R.id.txt_title));
		// The time line joins the minute, the before-or-after label and the prayer-time label,
		// with two spaces before the time.
		assertEquals("15 دقیقه قبل از  نیمه شب شرعی", text(first, R.id.txt_time));
		assertEquals("هر روز", text(first, R.id.txt_day));
		assertEquals(R.drawable.active, icon(first));
		assertEquals("10 دقیقه بعد از  اذان ظهر", text(second, R.id.txt_time));
		assertEquals("شنبه", text(second, R.id.txt_day));
		assertEquals(R.drawable.deactive, icon(second));
	}

	@Test
	public void theIconFlipsActiveInTheTableAndOnScreen()
	{
		// Two equal rows, so only the Active column shows which row a click changed.
		insert("a", 5, 1, 1, 8, 1, "");
		insert("b", 5, 1, 1, 8, 1, "");
		AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
		View second = row(list, 1);
		ImageView img = (ImageView) second.findViewById(R.id.img_active);
		img.performClick();
		// Only the clicked second row changes, and its view's icon flips with the table.
		assertEquals("1,0", column("Active"));
		assertEquals(R.drawable.deactive, icon(second));
		img.performClick();
		assertEquals("1,1", column("Active"));
		assertEquals(R.drawable.active, icon(second));
	}

	@Test
	public void aRowOpensTheFormOnItsReminderAndTheListShowsTheEditOnReturn()
	{
		insert("a", 5, 1, 1, 8, 1, "");
		insert("b", 25, 2, 4, 3, 1, "");
		ActivityController<AlarmListActivity> controller = Robolectric.buildActivity(AlarmListActivity.class).setup();
		AlarmListActivity list = controller.get();
		ListView lst = (ListView) list.findViewById(R.id.lst_alarm);
		// Row 1 is the second reminder in Id order.
		lst.performItemClick(row(list, 1), 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(EditAlarmActivity.class.getName(), next.getComponent().getClassName());

		EditAlarmActivity form = Robolectric.buildActivity(EditAlarmActivity.class, next).setup().get();
		EditText title = (EditText) form.findViewById(R.id.edt_title);
		assertEquals("b", title.getText().toString());
		assertEquals("25", ((EditText) form.findViewById(R.id.edt_minute)).getText().toString());
		title.setText("عصر");
		form.findViewById(R.id.btn_save).performClick();
		// The update keeps two rows and leaves the edited row's other columns as inserted: 2, 4
		// and 3.
		assertEquals("a,عصر", column("Title"));
		assertEquals("1,2", column("BeforeAfter"));
		assertEquals("1,4", column("Owghat"));
		assertEquals("8,3", column("Day"));

		// The list reloads in onResume, so one pause and resume picks up the saved title.
		controller.pause().resume();
		assertEquals("عصر", text(row(list, 1), R.id.txt_title));
		// each load closes what it opened
		int open = openAlarmDbs();
		controller.pause().resume().pause().resume();
		assertEquals(open, openAlarmDbs());
	}

	private static int openAlarmDbs()
	{
		int n = 0;
		// SQLiteDebug reports every open database connection of the process, and this matches
		// those whose name contains alarm.db.
		for (SQLiteDebug.DbStats db : SQLiteDebug.getDatabaseInfo().dbStats)
			if (db.dbName.contains("alarm.db"))
				n++;
		return n;
	}
}
