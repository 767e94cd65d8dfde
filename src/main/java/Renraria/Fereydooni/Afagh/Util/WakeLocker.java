package Renraria.Fereydooni.Afagh.Util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock that turns the screen on, taken when the azan alarm fires and released
 * when the next one is scheduled.
 */
public class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		// Releasing first means repeated calls never hold more than one lock.
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The lock turns the screen on when taken and keeps it on briefly after release. It has no
		// timeout and is held until release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "Afagh:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
	}
}
