// Stand-in for Google Analytics v2's EasyTracker, which no registry serves: analytics services
// are not rebuilt, so activity starts and stops are only counted.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker
{
	private static EasyTracker instance;
	private int activeActivities;

	public static synchronized EasyTracker getInstance(Context context)
	{
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity)
	{
		activeActivities++;
	}

	public void activityStop(Activity activity)
	{
		activeActivities--;
	}
}
