/*
 * Receives a broadcast, reads the "notiId" int extra with default 0, prints a marker line to
 * standard output and logs any exception.
 */
package net.pritevo.updateappapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.pritevo.logApi.logError;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			int notiId = intent.getIntExtra("notiId", 0);
			System.out.println("my receiver startttttttttttttttttttttttttttttttttttttttttt");
		} catch (Exception e) {
			logError.getInstance().LogError(e);
		}
	}

}
