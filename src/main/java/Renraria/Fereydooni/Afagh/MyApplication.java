/*
 * Initializes the logError singleton with the application context at process start, before any
 * activity logs through it.
 */
package Renraria.Fereydooni.Afagh;

import android.app.Application;

import net.pritevo.logApi.logError;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		try {
			super.onCreate();
			logError.getInstance().initialize(getApplicationContext());

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}
}
