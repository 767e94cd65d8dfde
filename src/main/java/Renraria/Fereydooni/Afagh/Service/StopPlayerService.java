/*
 * Stops the service named by the intent in MainAfaghAzanActivity.playerService when any broadcast
 * arrives. A failure is printed with a tag and logged instead of escaping the receiver.
 */
package Renraria.Fereydooni.Afagh.Service;

import Renraria.Fereydooni.Afagh.Activity.MainAfaghAzanActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.pritevo.logApi.logError;

public class StopPlayerService extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			context.stopService(MainAfaghAzanActivity.playerService);
		}catch(Exception ex){
			System.out.println("This error is for stop player service"+ex.getMessage());
			logError.getInstance().LogError(ex);
		}
        
    }
}
