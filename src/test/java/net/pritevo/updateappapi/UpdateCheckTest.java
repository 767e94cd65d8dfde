/*
 * Drives the app's update flow under Robolectric while holding background work back. setUp sends
 * every AsyncTask execution into the tasks list, and queued work runs only through runTasks or
 * when a test takes an entry itself. One test starts from the main screen's grid and follows the
 * broadcast to the registered AuthenticationService. The others call onReceive of
 * AuthenticationService or UpdateApp directly, with or without the extras each reads, and check
 * what was queued, toasted or written.
 */
package net.pritevo.updateappapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Renraria.Fereydooni.Afagh.Activity.MainAfaghActivity;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check from the main menu's grid 8, and the receivers' own early branches. No test
 * runs a task that would ping or ask the store: tasks wait in a list and only the safe ones run.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest
{
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// Runs before each test, so every test starts with an empty list and an executor that only
		// queues.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	private void runTasks()
	{
		// The list is rechecked on each pass, so work queued by a running task also runs, in
		// first-queued order. Idling the main looper afterwards delivers whatever the tasks posted
		// back to it.
		while (!tasks.isEmpty())
			tasks.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridEightShowsTheDialogAndStartsTheCheck()
	{
		MainAfaghActivity main = Robolectric.buildActivity(MainAfaghActivity.class).setup().get();
		// Draining what the activity queued on start empties the list, so the single entry counted
		// later is the update check.
		runTasks();
		GridView grid = (GridView) main.findViewById(Renraria.Fereydooni.Afagh.R.id.gridView1);
		grid.performItemClick(null, 8, 8);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals(AuthenticationService.class.getName(), sent.get(0).getComponent().getClassName());
		// the receiver the manifest registers
		AuthenticationService service = null;
		// The loop keeps the last AuthenticationService found among the registered receivers, and
		// the test reads that instance's fields.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
			if (wrapper.getBroadcastReceiver() instanceof AuthenticationService)
				service = (AuthenticationService) wrapper.getBroadcastReceiver();

		// Idling delivers the pending broadcast, so onReceive has stored the product id and title
		// before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22", service.PRODUCT_ID);
		assertEquals(app.getString(Renraria.Fereydooni.Afagh.R.string.app_name), service.notiTitle);
		// its check is under way (left unrun: it would ping and ask the store)
		assertEquals(1, tasks.size());

		dialog.findViewById(Renraria.Fereydooni.Afagh.R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theCheckNeedsItsExtras()
	{
		AuthenticationService service = new AuthenticationService();
		service.onReceive(app, new Intent(app, AuthenticationService.class));
		assertTrue(tasks.isEmpty());
	}

	@Test
	public void withoutANetworkTheCheckAsksNothingAndPostsNothing()
	{
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, NetworkUtils.isNetworkAvailable returns false.
		shadowOf(cm).setActiveNetworkInfo(null);
		AuthenticationService service = new AuthenticationService();
		service.onReceive(app, new Intent(app, AuthenticationService.class)
				.putExtra(app.getString(R.string.bndl_product_id), "22")
				.putExtra(app.getString(R.string.bndl_noti_title), "title"));
		// The check is still queued. The missing network only matters when it runs, which leaves
		// versionNum at 0 and posts no notification.
		assertEquals(1, tasks.size());
		runTasks();
		assertEquals(app.getPackageName(), AuthenticationService.PACKAGE_NAME);
		assertEquals(0, service.versionNum);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void theDownloadNeedsItsExtras()
	{
		new UpdateApp().onReceive(app, new Intent(app, UpdateApp.class));
		assertNull(ShadowToast.getLatestToast());
		assertTrue(tasks.isEmpty());
	}

	@Test
	public void theNotificationsTapStartsTheDownload()
	{
		// the extras AuthenticationService puts on the notification's intent
		UpdateApp update = new UpdateApp();
		update.onReceive(app, new Intent(app, UpdateApp.class)
				.putExtra(app.getString(R.string.bndl_product_id), "22")
				.putExtra(app.getString(R.string.bndl_broadCast_newVersion), 5));
		// Both fields come from the extras, and newVersion 5 is the number the saved APK's name
		// carries.
		assertEquals(5, update.newVersion);
		assertEquals("22", UpdateApp.PRODUCT_ID);
		assertEquals(app.getString(R.string.txt_is_downloading), ShadowToast.getTextOfLatestToast());
		// the download waits, left unrun: it would ask the store
		assertEquals(1, tasks.size());
	}

	@Test
	public void theApkIsKeptInTheAppsOwnFolder() throws Exception
	{
		// a local file stands in for the store's answer
		File source = File.createTempFile("afagh", ".apk");
		source.deleteOnExit();
		Files.write(source.toPath(), new byte[2048]);
		UpdateApp update = new UpdateApp();
		update.onReceive(app, new Intent(app, UpdateApp.class)
				.putExtra(app.getString(R.string.bndl_product_id), "22")
				.putExtra(app.getString(R.string.bndl_broadCast_newVersion), 5));
		// Dropping the download queued by onReceive makes the DownloadFile executed next the only
		// entry, so remove(0) runs that one.
		tasks.clear(); // the store's download, left unrun
		update.new DownloadFile().execute(source.toURI().toString());
		tasks.remove(0).run();
		// The expected path joins the external files folder, ExampleApps, the package name and
		// version 5 from the intent. A length of 2048 shows every byte was copied.
		File apk = new File(app.getExternalFilesDir(null), "ExampleApps/" + app.getPackageName() + "_5.apk");
		assertEquals(2048, apk.length());
	}
}
