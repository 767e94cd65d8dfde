/*
 * Plays one of seven bundled recordings as a toggle: each start command either starts playback or
 * stops it, depending on the static ActivateActivity.PlayerMood. The service flips PlayerMood
 * between 1 after a stop and 2 after a start, along with the play button's image. The static
 * mediaPlayer is shared by the start handler, the spinner and call-state listeners and onDestroy,
 * and each path that stops it also resets PlayerMood and the button. A VolumeBroadcast receiver
 * registered in onCreate sets the music stream level and saves it as afaghVolume. The next
 * playback applies that level after saving the prior one as mediaVolume.
 */
package Renraria.Fereydooni.Afagh.Service;

import Renraria.Fereydooni.Afagh.Activity.ActivateActivity;
import Renraria.Fereydooni.Afagh.R;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;

import java.io.IOException;

import net.pritevo.logApi.logError;

public class PlayerService extends Service{
	
	/**
	 * Static, so it outlives each service instance; a stopped player is released by the next
	 * start, and onDestroy releases it and sets it back to null.
	 */
	static public MediaPlayer mediaPlayer;
	SharedPreferences sharedPreferences;
	TelephonyManager telephonyManager;
	OnChangeVolume onChangeVolume;
	// Set only when the call-state listener paused playback, so only that playback resumes.
	boolean pausedByCall = false;
    
	
	@Override
	public void onCreate() {
		super.onCreate();
		onChangeVolume = new OnChangeVolume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("VolumeBroadcast");
		// Registered here and unregistered in onDestroy, so volume broadcasts are handled only
		// while the service exists.
		registerReceiver(onChangeVolume, intentFilter);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
	    	if(ActivateActivity.PlayerMood==1)
	    	{
	    		ActivateActivity.PlayerMood=2;
	    		ActivateActivity.btn_play.setImageResource(R.drawable.pause);
	    		// A start intent without extras makes getExtras() return null, so this line throws
	    		// and the failure is logged without any playback.
	    		int moazen=intent.getExtras().getInt("moazen");
	    		// The earlier, stopped player is released before a new one replaces it.
	    		if(mediaPlayer!=null)
	    			mediaPlayer.release();
	    		// Only moazen 0 to 6 create a player; any other value leaves the earlier, released
	    		// player, or null, and the calls below throw and are logged.
	    		switch(moazen)
	    		{
	    		case 0:
	    			mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.azan1);
	    			break;
	    		case 1:
		    		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.azan2);
		    		break;
	    		case 2:
		    		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.azan3);
		    		break;
	    		case 3:
		    		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.azan4);
		    		break;
	    		case 4:
		    		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.azan5);
		    		break;
	    		case 5:
		    		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.azan6);
		    		break;
	    		case 6:
		    		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.azan7);
		    		break;
	    		}
				
					// Either exception from prepare is only printed, so playback still goes on
					// below.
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
					// Falls back to half the stream maximum until OnChangeVolume first saves a
					// level; a maximum of 15 gives 7.
					int afaghVolume = sharedPreferences.getInt("afaghVolume", maxVolume / 2);

					SharedPreferences.Editor editor = sharedPreferences.edit();
					// The user's music level is saved as mediaVolume before being overwritten;
					// commit writes it synchronously.
					editor.putInt("mediaVolume", mediaVolume);
					editor.commit();

					am.setStreamVolume(AudioManager.STREAM_MUSIC, afaghVolume, 0);
				
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.start();
	    	}
	    	else
	    	{
	    		// Reached whenever PlayerMood is not 1; stop leaves the player unreleased, and the
	    		// next start releases it.
	    		mediaPlayer.stop();
	    		ActivateActivity.btn_play.setImageResource(R.drawable.play);
	    		ActivateActivity.PlayerMood=1;	
	    	}	
	    	
	    	// Replaced on each start command; choosing any spinner item while playing stops
	    	// playback and resets the button, so another recording needs another start.
	    	ActivateActivity.spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(ActivateActivity.PlayerMood==2)
		    		{
						mediaPlayer.stop();
		    			ActivateActivity.btn_play.setImageResource(R.drawable.play);
		    			ActivateActivity.PlayerMood=1;
		    		}	
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
	    	
	    	telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			// Call-state listening begins with the first start command and ends in onDestroy.
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    	}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
		// A killed service is not promised a redelivered intent.
		return START_STICKY_COMPATIBILITY; 
	}
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onDestroy() {
    	try{
	    	super.onDestroy();
	    	// Playback is stopped and the button reset only if it is running; the player is
	    	// released below either way.
	    	if(ActivateActivity.PlayerMood==2)
    		{
    			mediaPlayer.stop();
    			ActivateActivity.btn_play.setImageResource(R.drawable.play);
    			ActivateActivity.PlayerMood=1;
    		}
	    	unregisterReceiver(onChangeVolume);
	    	if(telephonyManager!=null)
	    		telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
	    	if(mediaPlayer!=null)
	    	{
	    		mediaPlayer.release();
	    		mediaPlayer=null;
	    	}
    	}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
    }
    
    
    PhoneStateListener listener=new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state){
			       // Ringing and off-hook pause playback; IDLE resumes only playback that they paused
			       // and that the user has not stopped since.
			       case TelephonyManager.CALL_STATE_RINGING:
			    	   try{
			    		   if(mediaPlayer!=null)
			    		   {
			    			   if(mediaPlayer.isPlaying())
								{
									mediaPlayer.pause();
									pausedByCall = true;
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
									mediaPlayer.pause();
									pausedByCall = true;
								}
			    		   }
			    	   }catch(Exception ex){
							logError.getInstance().LogError(ex);
						}
			    	   
			    	   break;
			       case TelephonyManager.CALL_STATE_IDLE:
			    	   try{
			    		   if(mediaPlayer!=null && pausedByCall && ActivateActivity.PlayerMood==2)
			    		   {
			    			   mediaPlayer.start();
			    		   }
			    		   pausedByCall = false;
			    	   }catch(Exception ex){
							logError.getInstance().LogError(ex);
						}
			    	   
			    	   break;
			    }
			}
    };
    /**
     * Maps a float fraction to a stream level: volume 0.5 with a maximum of 15 gives (int)7.5 = 7.
     * The level read back from AudioManager, not the computed one, is saved as afaghVolume.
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
