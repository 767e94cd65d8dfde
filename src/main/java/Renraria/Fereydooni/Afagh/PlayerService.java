/*
 * Plays one of seven bundled sounds and toggles playback on each start command. The shared state
 * lives in activate's static PlayerMood (1 stopped, 2 playing) and its play button icon. A start
 * while stopped releases the previous player, then creates and starts one for the moazen extra; a
 * start while playing stops it. Each start also makes a spinner6 selection stop playback, and
 * registers a call-state listener that pauses during calls and resumes on idle. onDestroy stops
 * playback, unregisters the listener and releases the player.
 */
package Renraria.Fereydooni.Afagh;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;

import java.io.IOException;

public class PlayerService extends Service {

	/**
	 * Static, so one player is shared across start commands; onDestroy releases it and sets it to
	 * null.
	 */
	public static MediaPlayer mediaPlayer;
	TelephonyManager telephonyManager;
	// Set only when the call-state listener paused playback, so only that playback resumes.
	boolean pausedByCall = false;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Any PlayerMood other than 1 is treated as playing, so such a start stops the current
		// player.
		if (activate.PlayerMood == 1) {

			activate.PlayerMood = 2;
			activate.btn_play.setImageResource(R.drawable.pause);

			// Only values 0 to 6 pick a sound; any other leaves the earlier, released player.
			int moazen = intent.getExtras().getInt("moazen");

			// The earlier, stopped player is released before a new one replaces it.
			if (mediaPlayer != null)
				mediaPlayer.release();

			switch (moazen) {
			case 0:
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.azan1);
				break;
			case 1:
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.azan2);
				break;
			case 2:
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.azan3);
				break;
			case 3:
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.azan4);
				break;
			case 4:
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.azan5);
				break;
			case 5:
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.azan6);
				break;
			case 6:
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.azan7);
				break;
			}

			// Exceptions from prepare are only printed; start still runs afterwards.
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mediaPlayer.start();

		} else {
			// Stopping keeps the player object; it is released at the next start or in onDestroy.
			mediaPlayer.stop();
			activate.btn_play.setImageResource(R.drawable.play);
			activate.PlayerMood = 1;
		}

		// Replaced on every start command; picking a spinner item while playing stops the sound,
		// so the new choice is heard only after another start.
		activate.spinner6
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (activate.PlayerMood == 2) {
							mediaPlayer.stop();
							activate.btn_play.setImageResource(R.drawable.play);
							activate.PlayerMood = 1;
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Registered again on every start command with the same listener object; onDestroy
		// unregisters it with LISTEN_NONE.
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

		return START_STICKY_COMPATIBILITY;
	}

	PhoneStateListener listener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// On idle, only playback that a call paused, and that was not stopped since, resumes.
				if (mediaPlayer != null && pausedByCall && activate.PlayerMood == 2) {
					mediaPlayer.start();
				}
				pausedByCall = false;
				break;
			// Ringing and an answered call both pause the player only if it is actually playing,
			// and mark the pause so that the idle state can resume it.
			case TelephonyManager.CALL_STATE_RINGING:
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						pausedByCall = true;
					}
				}
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						pausedByCall = true;
					}
				}

				break;
			}
		}

	};

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so clients cannot bind and the service is driven through start commands.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Playback still running when the service ends is stopped, and the shared state and icon
		// are reset to stopped before the player is released.
		if (activate.PlayerMood == 2) {
			mediaPlayer.stop();
			activate.btn_play.setImageResource(R.drawable.play);
			activate.PlayerMood = 1;
		}
		if (telephonyManager != null)
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
