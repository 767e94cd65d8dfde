/*
 * Wakes the device and opens AlarmActivity, passing on the request code that came with the
 * broadcast.
 */
package Renraria.Fereydooni.Afagh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShowAlarm extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLocker.acquire(context);
		
		int requestCode=intent.getExtras().getInt("requestCode");
		Intent showAlarmIntent=new Intent();
		showAlarmIntent.setClass(context,AlarmActivity.class);
		showAlarmIntent.putExtra("requestCode", requestCode);
		// This flag is required to start an activity from a receiver's context, which is not an
		// activity.
		showAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(showAlarmIntent);
	}

}
