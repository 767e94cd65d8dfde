/*
 * On any broadcast, acquires a wake lock through WakeLocker and opens main2 in a new task, which a
 * start from a receiver's context requires.
 */
package Renraria.Fereydooni.Afagh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		WakeLocker.acquire(context);

		Intent intent2 = new Intent(context, main2.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent2);
	}
}
