/*
 * Opens the main menu with its AsyncTasks held in a list and run explicitly, then taps grid items
 * 4 to 8. The font screen stores isfarsi and returns to a menu that shows labels reshaped by
 * ArabicUtilities.reshape when the value is 0 and as written when it is 1. About and comment
 * receive the product id, help shows the Help.txt asset without its byte-order mark, and with no
 * active network items 6 to 8 only show a toast.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.pritevo.aboutapi.AboutActivity;
import net.pritevo.commentapi.CommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Main menu grid items 4 to 7: font, about, help, comment; and the network check of 6 to 8. */
@RunWith(RobolectricTestRunner.class)
public class MenuExtrasTest
{
	/**
	 * Collects every Runnable handed to the AsyncTask executor, in submission order, until
	 * runTasks drains it.
	 */
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private Application app;

	@Before
	public void setUp()
	{
		// ShadowPausedAsyncTask holds the executor statically, so each test installs its own
		// queue.
		app = RuntimeEnvironment.getApplication();
		// AsyncTasks wait here until runTasks; grid 8's update check must never run (ping, store)
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	private void runTasks()
	{
		// Removing from the front runs tasks in submission order; the loop re-checks the list, so
		// a task queued by a running task also runs. The idle afterwards delivers results posted
		// to the main looper.
		while (!tasks.isEmpty())
			tasks.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main menu once its SetContent task has filled it. */
	private MainAfaghActivity menu(Intent intent)
	{
		// A null Intent builds the menu without extras.
		MainAfaghActivity main = Robolectric.buildActivity(MainAfaghActivity.class, intent).setup().get();
		runTasks();
		return main;
	}

	private static Intent click(MainAfaghActivity main, int item)
	{
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// With a null view, the click listener receives the position and id, both equal to item.
		// The method returns null if no activity was started.
		grid.performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String label(MainAfaghActivity main, int item)
	{
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		return ((TextView) grid.getAdapter().getView(item, null, grid).findViewById(R.id.textfooter)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a sentence on the font screen; returns the main menu it goes back to. */
	private MainAfaghActivity chooseFont(Intent font, int sentence)
	{
		FontSettingActivity setting = Robolectric.buildActivity(FontSettingActivity.class, font).setup().get();
		setting.findViewById(sentence).performClick();
		assertTrue(setting.isFinishing());
		Intent back = shadowOf(setting).getNextStartedActivity();
		assertEquals(MainAfaghActivity.class.getName(), back.getComponent().getClassName());
		// The menu is rebuilt from the Intent the font screen sent, so its labels follow the
		// stored choice.
		return menu(back);
	}

	@Test
	public void fontChoiceIsStoredAndTheMenuFollowsIt()
	{
		MainAfaghActivity main = menu(null);
		Intent font = click(main, 4);
		// Opening the font screen also finishes the menu.
		assertTrue(main.isFinishing());
		assertEquals(FontSettingActivity.class.getName(), font.getComponent().getClassName());

		// the second sentence is the reshaped one: isfarsi 0, the menu reshapes its labels
		MainAfaghActivity reshaped = chooseFont(font, R.id.textq2);
		// The default of −1 shows the key was actually written.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("isfarsi", -1));
		assertEquals(ArabicUtilities.reshape("تهران"), text(reshaped, R.id.textView4));
		assertEquals(ArabicUtilities.reshape("نمایش ساعات شرعی"), label(reshaped, 0));

		// the first is plain: isfarsi 1, labels as written
		MainAfaghActivity plain = chooseFont(font, R.id.textq1);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("isfarsi", -1));
		assertEquals("تهران", text(plain, R.id.textView4));
		assertEquals("نمایش ساعات شرعی", label(plain, 0));
	}

	@Test
	public void aboutGetsTheProductIdAndTheVersionCode()
	{
		Intent about = click(menu(null), 5);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// About receives product_id and version_code as strings, while comment receives product_id
		// as an int. Reading either with the other getter returns the default.
		assertEquals("22", about.getStringExtra("product_id"));
		assertEquals("1", about.getStringExtra("version_code"));
		// Only checks that AboutActivity starts with these extras without throwing.
		Robolectric.buildActivity(AboutActivity.class, about).setup();
	}

	@Test
	public void helpShowsTheHelpText() throws Exception
	{
		Intent help = click(menu(null), 6);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();

		InputStream in = app.getAssets().open("Text/Help.txt");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The asset is read byte by byte and decoded as UTF-8 afterwards, so no character is split
		// across reads.
		for (int b; (b = in.read()) != -1;)
			bytes.write(b);
		in.close();
		String file = bytes.toString("UTF-8");
		// The file starts with U+FEFF, which the screen must not display.
		assertEquals('\uFEFF', file.charAt(0));
		// the whole text, its byte-order mark dropped
		assertEquals(file.substring(1), text(activity, R.id.TextView02));
	}

	@Test
	public void commentGetsTheProductId()
	{
		Intent comment = click(menu(null), 7);
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(22, comment.getIntExtra("product_id", 0));
		Robolectric.buildActivity(CommentActivity.class, comment).setup();
	}

	@Test
	public void withoutANetworkHelpCommentAndUpdateOnlyToast()
	{
		MainAfaghActivity main = menu(null);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the device counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int item = 6; item <= 8; item++)
		{
			ShadowToast.reset();
			// A null result means the tap started no activity.
			assertNull(click(main, item));
			assertEquals(app.getString(R.string.rpt_net_unavailable), ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		// An empty queue shows that no item queued its background task.
		assertTrue(tasks.isEmpty());
	}
}
