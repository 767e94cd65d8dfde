/*
 * Calls WakeLocker.acquire, then opens MainAfaghAzanActivity with the isAzan extra set to true,
 * whereas SetAlarm's reminder alarms pass false.
 */
package Renraria.Fereydooni.Afagh.Service;

import Renraria.Fereydooni.Afagh.Activity.MainAfaghAzanActivity;
import Renraria.Fereydooni.Afagh.Util.WakeLocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.pritevo.logApi.logError;

public class MyReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
    	try{
	    	WakeLocker.acquire(context);
	    	Intent newIntent = new Intent(context, MainAfaghAzanActivity.class);
	    	newIntent.putExtra("isAzan", true);
	        // A receiver's context is not an activity, so starting an activity from it needs
	        // FLAG_ACTIVITY_NEW_TASK.
	        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(newIntent);
    	}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
    }
}
