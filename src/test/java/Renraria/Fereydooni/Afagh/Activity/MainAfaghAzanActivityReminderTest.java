/*
 * Fires a reminder by starting MainAfaghAzanActivity with isAzan false and a requestCode equal to
 * a row id created by AlarmListActivityTest.insert. An active row with a sound URI must start
 * PlayerService_main, and that service must play exactly that media source. An inactive row, or an
 * id with no row, must start no service and post no notification.
 */
package Renraria.Fereydooni.Afagh.Activity;

import static Renraria.Fereydooni.Afagh.Activity.AlarmListActivityTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.Service.PlayerService_main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A reminder's alarm as SetAlarm sends it: MainAfaghAzanActivity with isAzan false and the row Id. */
@RunWith(RobolectricTestRunner.class)
public class MainAfaghAzanActivityReminderTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noSoundLeftPlaying()
	{
		// These player fields are static, so a player left by an earlier test would otherwise leak
		// into this one's assertions.
		PlayerService_main.mediaPlayer = null;
		MainAfaghAzanActivity.playerService = null;
	}

	private void fire(long id)
	{
		// The long row id travels as an int extra named requestCode, the same way SetAlarm sends
		// it.
		Intent intent = new Intent(app, MainAfaghAzanActivity.class).putExtra("isAzan", false).putExtra("requestCode", (int) id);
		Robolectric.buildActivity(MainAfaghAzanActivity.class, intent).create();
	}

	@Test
	public void theChosenFilePlays()
	{
		String uri = "content://media/external/audio/media/7";
		DataSource file = DataSource.toDataSource(app, Uri.parse(uri));
		// ShadowMediaPlayer must know a source's duration before that source is set, or the player
		// rejects it; 1000 ms with no preparation delay lets isPlaying become true.
		ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(1000, 0));
		fire(insert("قرآن", 10, 1, 3, 8, 1, uri));
		Intent play = shadowOf(app).getNextStartedService();
		// The shadow only records the started Intent, so the service is built and given
		// onStartCommand by hand.
		Robolectric.buildService(PlayerService_main.class, play).create().startCommand(0, 1);
		assertTrue(PlayerService_main.mediaPlayer.isPlaying());
		assertEquals(file, shadowOf(PlayerService_main.mediaPlayer).getDataSource());
	}

	@Test
	public void anInactiveOrDeletedReminderStaysSilent()
	{
		long inactive = insert("قرآن", 10, 1, 3, 8, 0, "");
		fire(inactive);
		// inactive + 1 is an id with no row, which stands for a deleted reminder.
		fire(inactive + 1);
		assertNull(shadowOf(app).getNextStartedService());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
