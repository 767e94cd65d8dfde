/*
 * Robolectric tests of the azan settings screen, driven through its views. Each test builds
 * ActivateActivity with Mood 1 and idles the main looper so that posted work lands before it
 * asserts. The tests also read back the Azan table, the shared preferences, the started
 * PlayerService intent and audio state. Static fields of ActivateActivity and AzanClock outlive a
 * test, so setUp and tearDown reset them.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.PlayerService;
import Renraria.Fereydooni.Afagh.Util.AzanClock;
import Renraria.Fereydooni.Afagh.Util.DataBase;
import Renraria.Fereydooni.Afagh.Util.Utils;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Azan settings (grid item 1): the stored row in the spinners, the on/off toggle, save, the muezzin preview. */
@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest
{
	/** the spinner views in the order Sobh, Toloo, Zohr, Ghoroob, Maghreb, NimeShab, muezzin */
	private static final int[] SPINNERS = { R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4, R.id.spinner5, R.id.spinner7, R.id.spinner6 };
	/**
	 * The Robolectric application whose databases, preferences and system services the tests
	 * inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// ActivateActivity keeps these as statics, so values from a previous test would otherwise
		// leak in.
		ActivateActivity.PlayerMood = 1;
		ActivateActivity.playerService = null;
	}

	@After
	public void tearDown()
	{
		// Called after every test, including those that never touch AzanClock.
		AzanClock.reset();
	}

	private ActivateActivity open()
	{
		// Mood 1 is the extra the grid's item 1 sends, as the first test checks. idle() lets
		// callbacks posted during setup, such as spinner selections, run first.
		ActivateActivity activity = Robolectric.buildActivity(ActivateActivity.class, new Intent(app, ActivateActivity.class).putExtra("Mood", 1)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void assertPositions(ActivateActivity activity, int... positions)
	{
		// Only as many spinners as positions given are checked, so six values skip the muezzin
		// spinner.
		for (int i = 0; i < positions.length; i++)
			assertEquals("spinner of row " + i, positions[i], ((Spinner) activity.findViewById(SPINNERS[i])).getSelectedItemPosition());
	}

	private static String toggleText(ActivateActivity activity)
	{
		return ((Button) activity.findViewById(R.id.Button03)).getText().toString();
	}

	@Test
	public void gridItemOneOpensTheSettingsShowingTheStoredRowAndNimeShab()
	{
		// Runs AsyncTasks inline on the calling thread, so the main screen's background work has
		// finished before the grid is used.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainAfaghActivity main = Robolectric.buildActivity(MainAfaghActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());

		ActivateActivity activity = Robolectric.buildActivity(ActivateActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// first start: Sobh, Zohr, Maghreb azan, Toloo and Ghoroob off, NimeShab never saved (off), the first muezzin
		assertPositions(activity, 0, 1, 0, 1, 0, 1, 0);
		// With some rows on, the toggle offers to turn everything off.
		assertEquals("غیرفعال سازی", toggleText(activity));
	}

	@Test
	public void theToggleAndTheSpinnerOffsetsSurviveASaveThatTheNextCallAutoStartReads()
	{
		ActivateActivity activity = open();
		activity.findViewById(R.id.Button03).performClick();
		// Turning off moves Sobh, Zohr and Maghreb to position 2 and Toloo, Ghoroob and NimeShab
		// to position 1.
		assertPositions(activity, 2, 1, 2, 1, 2, 1);
		activity.findViewById(R.id.Button02).performClick();
		assertTrue(activity.isFinishing());

		// all off is shown with the toggle offering to turn everything on
		activity = open();
		assertPositions(activity, 2, 1, 2, 1, 2, 1, 0);
		assertEquals("فعال سازی", toggleText(activity));
		activity.findViewById(R.id.Button03).performClick();
		assertPositions(activity, 0, 0, 0, 0, 0, 0);
		assertEquals("غیرفعال سازی", toggleText(activity));

		// One position per SPINNERS entry. The last one, 6, picks the seventh muezzin.
		int[] positions = { 1, 0, 2, 1, 0, 0, 6 };
		for (int i = 0; i < positions.length; i++)
			((Spinner) activity.findViewById(SPINNERS[i])).setSelection(positions[i]);
		activity.findViewById(R.id.Button02).performClick();
		Cursor row = new DataBase(app).getReadableDatabase().query("Azan", null, null, null, null, null, null);
		row.moveToNext();
		// The six columns hold the screen's own codes, not the positions, so this string pins the
		// whole mapping. NimeShab's choice is checked separately in the nimeShab preference.
		assertEquals("2 2 3 3 1 6", row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3) + " " + row.getInt(4) + " " + row.getInt(5) + " " + row.getInt(6));
		row.close();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("nimeShab", 0));
		// Reopening must show every saved choice at its old position, so the codes map back one to
		// one.
		assertPositions(open(), positions);

		// after Maghreb the saved NimeShab alarm is next
		AzanClock.at(AzanClock.times(app)[4] + 10);
		Utils.CallAutoStart(app);
		assertEquals("2 6", AzanClock.alarmRow(app));
	}

	@Test
	public void playPreviewsTheChosenMuezzinShowingPauseAndTheBarSetsItsVolume()
	{
		ActivateActivity activity = open();
		((Spinner) activity.findViewById(R.id.spinner6)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.imageButton1).performClick();
		Intent play = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals(2, play.getIntExtra("moazen", -1));

		// ShadowMediaPlayer can only prepare a source it has media info for, here with a duration
		// of 60000 ms.
		AzanClock.mediaInfo(app, R.raw.azan3, 60000);
		// Robolectric records started services without running them, so the service is built from
		// the recorded intent.
		ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1);
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause, shadowOf(ActivateActivity.btn_play.getDrawable()).getCreatedFromResId());
		// a stopped player may not be started again: the test fails if anything does
		shadowOf(PlayerService.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

		((SeekBar) activity.findViewById(R.id.seekbar_volume)).setProgress(80);
		shadowOf(Looper.getMainLooper()).idle();
		AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
		// Progress 80 is read as 80 percent of the stream maximum and truncated; with a maximum of
		// 15 that gives 12.
		int volume = (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8f);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(volume, PreferenceManager.getDefaultSharedPreferences(app).getInt("afaghVolume", -1));

		// a call pauses the preview; stopped during the call, it stays stopped when the call ends
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(PlayerService.mediaPlayer.isPlaying());
		// Pressing play while the call holds playback sends another command to the service, which
		// stops it.
		activity.findViewById(R.id.imageButton1).performClick();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(PlayerService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, shadowOf(ActivateActivity.btn_play.getDrawable()).getCreatedFromResId());
	}
}
