/*
 * Robolectric tests of the reminder form. Each test opens it the way AlarmListActivity does, then
 * works its views and checks the Alarm table through AlarmListActivityTest's column helper. The
 * form gets its reminder from EditAlarmActivity.alarmBean, so it is built only after the list has
 * handled the click that starts it.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static Renraria.Fereydooni.Afagh.Activity.AlarmListActivityTest.column;
import static Renraria.Fereydooni.Afagh.Activity.AlarmListActivityTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reminder form: insert, update, delete, the chosen audio file and the empty-field toast. */
@RunWith(RobolectricTestRunner.class)
public class EditAlarmActivityTest
{
	/** Opens the form as the list does: on the reminder in row position, or a new one on Add. */
	private static EditAlarmActivity open(int position)
	{
		// A fresh list on every call, so the reminder shown is the one at that position in the
		// table right now.
		AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
		if (position < 0)
			list.findViewById(R.id.btn_add).performClick();
		else
			list.lst_alarm.performItemClick(null, position, position);
		// The intent the list started is recorded by Robolectric and reused to build the form.
		return Robolectric.buildActivity(EditAlarmActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private static void type(Activity form, int id, String text)
	{
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void addSavesANewReminderFromTheForm()
	{
		EditAlarmActivity form = open(-1);
		type(form, R.id.edt_title, "تهجد");
		type(form, R.id.edt_minute, "20");
		// After, deactive and the spinner positions 4 and 2 should be saved as 2, 0 and the codes
		// 5 and 3.
		form.findViewById(R.id.radio_after).performClick();
		((Spinner) form.findViewById(R.id.spn_owghat)).setSelection(4);
		((Spinner) form.findViewById(R.id.spn_day)).setSelection(2);
		form.findViewById(R.id.radio_deactive).performClick();
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("تهجد", column("Title"));
		assertEquals("20", column("Minute"));
		assertEquals("2", column("BeforeAfter"));
		assertEquals("5", column("Owghat"));
		assertEquals("3", column("Day"));
		assertEquals("0", column("Active"));
		// Audio is empty because the default-sound radio button stays checked.
		assertEquals("", column("Audio"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void deleteRemovesTheReminder()
	{
		insert("a", 5, 1, 1, 8, 1, "");
		insert("b", 5, 1, 1, 8, 1, "");
		// Row 0 is the first insert, so after the delete only b remains.
		EditAlarmActivity form = open(0);
		form.findViewById(R.id.btn_delete).performClick();
		assertEquals("b", column("Title"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void anEmptyTitleOrMinuteToastsAndSavesNothing()
	{
		EditAlarmActivity form = open(-1);
		type(form, R.id.edt_minute, "10");
		// The title is empty, so this save only toasts.
		form.findViewById(R.id.btn_save).performClick();
		type(form, R.id.edt_title, "a");
		type(form, R.id.edt_minute, "");
		form.findViewById(R.id.btn_save).performClick();
		// The tests never set isfarsi, so the toast text is not reshaped and matches the literal.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("اطلاعات را کامل وارد نمایید", ShadowToast.getTextOfLatestToast());
		// No Id at all means neither attempt wrote a row.
		assertEquals("", column("Id"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void theChosenAudioFileIsKept()
	{
		insert("a", 5, 1, 1, 8, 1, "");
		EditAlarmActivity form = open(0);
		form.findViewById(R.id.radio_borwse).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_browse_file).getVisibility());
		form.findViewById(R.id.btn_browse).performClick();
		// The chooser wraps the real picker intent in EXTRA_INTENT.
		Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("audio/*", pick.getType());
		String uri = "content://media/external/audio/media/7";
		// Delivers the reply with the same request code as the recorded start, so onActivityResult
		// accepts it.
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		form.findViewById(R.id.btn_save).performClick();
		assertEquals(uri, column("Audio"));

		form = open(0);
		// A non-empty Audio makes fill check browse and show the Uri.
		assertTrue(((RadioButton) form.findViewById(R.id.radio_borwse)).isChecked());
		assertEquals(uri, ((TextView) form.findViewById(R.id.txt_file_name)).getText().toString());
		// Saved without a new pick, the Uri that fill loaded into audio is written back.
		form.findViewById(R.id.btn_save).performClick();
		assertEquals(uri, column("Audio"));
		form = open(0);
		form.findViewById(R.id.radio_default).performClick();
		form.findViewById(R.id.btn_save).performClick();
		// With the default sound checked, Audio is cleared even though audio still holds the Uri.
		assertEquals("", column("Audio"));
	}
}
