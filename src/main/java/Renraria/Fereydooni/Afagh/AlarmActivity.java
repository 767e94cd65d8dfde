/*
 * Full-screen alert for one alarm: it reads the "requestCode" extra, looks up that Id in the Alarm
 * table, shows the title and plays the stored audio file or the bundled sound. The screen closes
 * on the cancel button, the back button or when playback ends, and releases WakeLocker on each of
 * these paths and when the row is gone.
 */
package Renraria.Fereydooni.Afagh;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class AlarmActivity extends Activity {

	MediaPlayer mediaPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_activity);
		TextView txt_title=(TextView)findViewById(R.id.txt_title_alarm);
    	// The starting intent must carry a "requestCode" int extra; it is used as the alarm row's
    	// Id.
    	int requestCode=getIntent().getExtras().getInt("requestCode");
    	DataBaseForAlarm database = new DataBaseForAlarm(this);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor=db.query("Alarm",new String[]{"Title","Audio"},"Id="+requestCode,null,null,null,null);
		// If no row matches, the alarm was deleted: the screen closes without a sound.
		if(cursor.moveToNext())
			txt_title.setText(cursor.getString(0));
		else
		{
			cursor.close();
			db.close();
			finish();
			WakeLocker.release();
			return;
		}
			
		// An empty Audio value selects the bundled R.raw.alarm; otherwise the stored path is
		// played as a Uri.
		if(cursor.getString(1).equals(""))
			mediaPlayer=MediaPlayer.create(this, R.raw.alarm);
		else
		{
			File f=new File(cursor.getString(1));
			mediaPlayer=MediaPlayer.create(getApplicationContext(), Uri.parse(f.getPath()));
		}
		cursor.close();
		db.close();
		// A missing or unreadable file gives no player; the built-in alarm plays instead.
		if(mediaPlayer==null)
			mediaPlayer=MediaPlayer.create(this, R.raw.alarm);
		// Both exceptions from prepare are only logged, and start runs either way.
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();
		
		Button btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_cancel.setText("لغو هشدار");
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// stop is called only while the player is playing; finish and the wake-lock
				// release always follow.
				if (mediaPlayer.isPlaying())
	    	    	mediaPlayer.stop();
				finish();
				WakeLocker.release();
			}
		});
		// After one play-through the screen closes by itself and releases the wake lock.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				finish();
				WakeLocker.release();
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		if (mediaPlayer.isPlaying())
    	    mediaPlayer.stop();
		finish();
		WakeLocker.release();
	}

	
}
