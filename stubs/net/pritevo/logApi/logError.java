// Stand-in for the maker's error-logging library (net.pritevo.logApi), which no registry serves:
// it writes each logged exception to the Android log.
package net.pritevo.logApi;

import android.content.Context;
import android.util.Log;

public class logError
{
	private static logError instance;
	private Context context;

	public static synchronized logError getInstance()
	{
		if (instance == null)
			instance = new logError();
		return instance;
	}

	public void initialize(Context context)
	{
		this.context = context;
	}

	public void LogError(Exception ex)
	{
		Log.e(context == null ? "logError" : context.getPackageName(), String.valueOf(ex), ex);
	}
}
