/*
 * Runs the app's start-up under Robolectric as a single test with native graphics. It builds each
 * screen from the intent the previous one started and prints every non-empty text in its view
 * tree. It taps the first-start question when it is shown. It then draws the main menu's decor
 * view at 480 x 800 into target/main-menu.png.
 */
package Renraria.Fereydooni.Afagh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android does, in Robolectric: `mvn -B test -Dtest=StartApp`. It takes the
 * launcher from the manifest, answers the first start's question, goes on to the main menu, prints
 * what each screen shows and saves the main menu as target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// AsyncTask work then runs inline on the calling thread, so it has finished before the
		// next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		// The intent the manifest declares as the package's launcher entry.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = show(intent);
		View question = screen.findViewById(R.id.textq1);
		// The question appears only when no answer is stored yet.
		if (question != null)
		{
			System.out.println("tap: " + ((TextView) question).getText());
			question.performClick();
		}
		// Polls every 100 ms, with no time limit, until the first screen starts the next activity.
		while ((intent = shadowOf(app).getNextStartedActivity()) == null)
			Thread.sleep(100);
		screen = show(intent);

		View menu = screen.getWindow().getDecorView();
		// Measured and laid out by hand at exactly 480 x 800, because the view is not drawn by a
		// real window.
		menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		menu.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// the grid's items slide in; drawn outside a window their animations don't run: show where they end
		ViewGroup grid = (ViewGroup) screen.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			grid.getChildAt(i).findViewById(R.id.imagegrid).clearAnimation();
			grid.getChildAt(i).findViewById(R.id.textfooter).clearAnimation();
		}
		menu.draw(new Canvas(picture));
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/main-menu.png"))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/main-menu.png");
	}

	private Activity show(Intent intent) throws Exception
	{
		// asSubclass throws ClassCastException if the started component is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs work the new screen posted to the main looper before its views are printed.
		ShadowLooper.idleMainLooper();
		System.out.println("== " + type.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	/**
	 * Depth-first, so texts print in the view tree's order.
	 */
	private void print(View view)
	{
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
