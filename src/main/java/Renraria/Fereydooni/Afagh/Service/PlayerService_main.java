/*
 * Plays a raw resource or a file chosen by the start intent; a start command begins playback only
 * when no player exists or the current one is not playing. Play releases any previous player and
 * builds a new one from the moazen extra, and the player broadcasts reciever on completion. Play
 * also saves the current music level and applies the stored afaghVolume. During a call the player
 * is muted rather than paused, so it keeps running and returns to full volume when the line goes
 * idle. onDestroy stops and releases the static player and removes both listeners.
 */
package Renraria.Fereydooni.Afagh.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;

import net.pritevo.logApi.logError;

public class PlayerService_main extends Service{
	
	static public MediaPlayer mediaPlayer;
	SharedPreferences sharedPreferences;
	TelephonyManager telephonyManager;
	OnChangeVolume onChangeVolume;
    
	
	@Override
	public void onCreate() {
		onChangeVolume = new OnChangeVolume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("VolumeBroadcast");
		registerReceiver(onChangeVolume, intentFilter);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	
	/**
	 * moazen goes straight to MediaPlayer.create as a resource id, unlike PlayerService, which
	 * maps 0 to 6 onto its recordings.
	 */
	public void Play(Intent intent){
		
		try{
			int moazen=intent.getExtras().getInt("moazen");
			// The earlier player, finished or stopped, is released before a new one replaces it.
			if(mediaPlayer!=null)
				mediaPlayer.release();
			// -1 means play the file given by "filePath" instead of a raw resource
			if(moazen!=-1){
				mediaPlayer = MediaPlayer.create(getApplicationContext(), moazen);
			}else{
				// The filePath extra must be present; a null path throws here, and a file that
				// create cannot open leaves mediaPlayer null, so the next call throws. Both
				// failures are logged.
				mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(intent.getExtras().getString("filePath")));
			}
			
	    	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// Sent each time playback reaches its natural end, not when the service stops
					// the player.
					Intent allIntent =new Intent("reciever");
					sendBroadcast(allIntent);
				}
			});
			
	    	try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		AudioManager am=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int mediaVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		int afaghVolume = sharedPreferences.getInt("afaghVolume", maxVolume / 2);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("mediaVolume", mediaVolume);
		editor.commit();
		am.setStreamVolume(AudioManager.STREAM_MUSIC, afaghVolume, 0);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.start();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			
		    // A start command that arrives during playback changes nothing except the call
		    // listener, so a repeated trigger does not restart the recording.
		    if(mediaPlayer==null){
		    		Play(intent);
		    }else if(!mediaPlayer.isPlaying()){
		    		Play(intent);
		    }
	    	telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    	}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
		return START_STICKY_COMPATIBILITY; 
	}
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onDestroy() {
    	
    	super.onDestroy();
    	unregisterReceiver(onChangeVolume);
    	if(telephonyManager!=null)
    		telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    	if(mediaPlayer!=null)
    	{
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer=null;
    	}
    }
    
    
    PhoneStateListener listener=new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state){
			       case TelephonyManager.CALL_STATE_RINGING:
			    	   try{
			    		   if(mediaPlayer!=null)
			    		   {
			    			   if(mediaPlayer.isPlaying())
								{
									// Volume 0 mutes this player only; playback continues and its
									// position keeps moving during the call.
									mediaPlayer.setVolume(0f, 0f);
								}
			    		   }
			    	   }catch(Exception ex){
							logError.getInstance().LogError(ex);
						}
			    	   
			    	   break; 
			       case TelephonyManager.CALL_STATE_OFFHOOK:
			    	   try{
			    		   if(mediaPlayer!=null)
			    		   {
			    			   if(mediaPlayer.isPlaying())
								{
									mediaPlayer.setVolume(0f, 0f);
								}
			    		   }
			    	   }catch(Exception ex){
							logError.getInstance().LogError(ex);
						}
			    	   
			    	   break;
			       case TelephonyManager.CALL_STATE_IDLE:
			    	   try{
			    		   if(mediaPlayer!=null)
			    		   {
			    			   // Idle always restores full player volume, even when no call had
			    			   // muted it.
			    			   mediaPlayer.setVolume(1, 1);
			    		   }
			    	   }catch(Exception ex){
							logError.getInstance().LogError(ex);
						}
			    	   
			    	   break;
			    }
			}
    };
    /**
     * Same mapping as in PlayerService: the fraction times the stream maximum, truncated, with the
     * resulting level saved as afaghVolume.
     */
    class OnChangeVolume extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			float volume = intent.getExtras().getFloat("volume");
    		
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int)(maxVolume * volume), 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("afaghVolume", am.getStreamVolume(AudioManager.STREAM_MUSIC));
			editor.commit();
		}
		
	}
	
}
