/*
 * Shows an alert screen for a scheduled sound and starts PlayerService_main to play it; the
 * launching Intent's "isAzan" extra picks the path. When true, the first Alarm row gives a sound
 * flag and a time code, and if Utils.checkOnTime accepts the code the screen chooses a text and a
 * raw sound, wakes the device and posts a notification. When false, the DataBaseForAlarm row whose
 * Id is the "requestCode" extra is played and the screen closes at once. Each finish() here is
 * preceded by restoring the media stream volume, and the player's "reciever" broadcast also closes
 * the screen.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.PlayerService_main;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;
import Renraria.Fereydooni.Afagh.Util.DataBaseForAlarm;
import Renraria.Fereydooni.Afagh.Util.NotificationHelper;
import Renraria.Fereydooni.Afagh.Util.Utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import net.pritevo.logApi.logError;

public class MainAfaghAzanActivity extends Activity implements View.OnClickListener
{
	Button button;
	/**
	 * Static, so the same Intent and its extras survive across launches of this screen. A "moazen"
	 * or "filePath" extra from an earlier launch stays on it unless overwritten, and this Intent
	 * is what the buttons and Back key pass to stopService.
	 */
	public static Intent playerService;
	/**
	 * Read from the "isfarsi" preference. Only the value 0 routes texts through
	 * ArabicUtilities.reshape, so the default -1 shows them as stored.
	 */
	int isFarsi = -1 ;
	SharedPreferences sharedPreferences ;
	String AzanText = "" ;
	SeekBar volumeBar ;
	/**
	 * Registered for "reciever" once playback starts; it stays null when nothing was registered,
	 * which onDestroy checks.
	 */
	onCompletedPlayer onPlayer ;
	@Override
	protected void onStart() {
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this); 
	}
	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this); 
	}
	
	@SuppressWarnings({ "static-access" })
	public void onCreate( Bundle savedInstanceState )
	{
		try {
			super.onCreate( savedInstanceState );
			// Must come before setContentView, because Android throws if a window feature is
			// requested after content is set.
			getWindow().requestFeature( Window.FEATURE_NO_TITLE );

			setContentView( R.layout.main2 );
			
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			volumeBar = (SeekBar)findViewById(R.id.seekbar_volume);
			
			AudioManager audioManager = (AudioManager)getSystemService( Context.AUDIO_SERVICE );
			int maxVolume = audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC); 
			int afaghVolume = sharedPreferences.getInt("afaghVolume", maxVolume/2);
			// Scales stream steps to bar steps. With a bar max of 100 and a stream max of 15, the
			// default afaghVolume of 7 gives 100*7/15 = 46. Multiplying before dividing keeps
			// integer division from collapsing this to 0.
			volumeBar.setProgress(volumeBar.getMax()*afaghVolume/maxVolume );
			isFarsi = sharedPreferences.getInt("isfarsi", -1);
			button = (Button)findViewById( R.id.Button01 );
			button.setOnClickListener( this );
			
			button = (Button)findViewById( R.id.Button02 );
			button.setOnClickListener( this );
			
			button = (Button)findViewById( R.id.Button03 );
			button.setOnClickListener( this );
			
			// If the Intent carries no extras, bundle is null and the next line throws; the catch
			// below logs it and closes the screen.
			Bundle bundle = getIntent().getExtras();
			boolean isAzan = bundle.getBoolean("isAzan" ,true );

			
			if( isAzan )
			{
				
				boolean isActive = sharedPreferences.getBoolean( "isActive" , true );
				if( isActive )
				{
					DataBase db = new DataBase(this);
					db.openDataBase() ;
				    SQLiteDatabase database = db.getReadableDatabase() ;
					
					// Only the first row is used: column 1 is the flag that selects the sound
					// source, and column 2 is the time code that is passed to checkOnTime.
					Cursor cur = database.query("Alarm", null, null, null,null, null, null);
					cur.moveToNext();
					int Azan_Alarm =  cur.getInt(1);
					int Azan = cur.getInt(2);
					cur.close();
					db.close();
					
					// If the stored prayer time is not due now, nothing plays and the activity
					// closes.
					if( Utils.checkOnTime( getApplicationContext() , Azan ) )
					{
						// Each code from 1 to 6 picks a fixed text. Any other code leaves AzanText
						// empty, and playback still starts.
						switch( Azan )
						{
							case 1 :
								if(isFarsi == 0)
									AzanText = ArabicUtilities.reshape("وقت شرعی اذان صبح");
								else
									AzanText = "وقت شرعی اذان صبح";
								break;
							case 2 :
								if(isFarsi == 0)
									AzanText = ArabicUtilities.reshape("وقت شرعی طلوع آفتاب");
								else
									AzanText = "وقت شرعی طلوع آفتاب";
								break;
							case 3 :
								if(isFarsi == 0)
									AzanText = ArabicUtilities.reshape("وقت شرعی اذان ظهر");
								else
									AzanText = "وقت شرعی اذان ظهر";
								break;
							case 4 :
								if(isFarsi == 0)
									AzanText = ArabicUtilities.reshape("وقت شرعی غروب آفتاب");
								else
									AzanText = "وقت شرعی غروب آفتاب";
								break;
							case 5 :
								if(isFarsi == 0)
									AzanText = ArabicUtilities.reshape("وقت شرعی اذان مغرب");
								else
									AzanText = "وقت شرعی اذان مغرب";
								break;
							case 6 :
								if(isFarsi == 0)
									AzanText = ArabicUtilities.reshape("وقت شرعی نیمه شب شرعی");
								else
									AzanText = "وقت شرعی نیمه شب شرعی";
								break;
						}
						// Because the Intent is reused, the extras set below overwrite earlier
						// ones rather than starting fresh.
						if( playerService == null )
							playerService = new Intent(this, PlayerService_main.class); 
						if( Azan_Alarm == 1 )
						{
							
							DataBase d = new DataBase(this);
						    SQLiteDatabase data = d.getReadableDatabase() ;
							
							// The first row's Volum column is used as a sound index: 0 to 6 map to
							// azan1 to azan7, so 2 plays azan3. Any other value adds no "moazen"
							// extra, and whatever an earlier launch set is sent instead.
							Cursor cu = data.query("Azan", new String[]{"Volum"},null, null,null, null, null);
							cu.moveToNext();
							int Moazen = cu.getInt(0);
							cu.close();
							d.close();
							
							
							switch( Moazen )
							{
								case 0 :
									playerService.putExtra("moazen", R.raw.azan1);
									break;
								case 1 :
									playerService.putExtra("moazen", R.raw.azan2);
									break;
								case 2 :
									playerService.putExtra("moazen", R.raw.azan3);
									break;
								case 3 :
									playerService.putExtra("moazen", R.raw.azan4);
									break;
								case 4 :
									playerService.putExtra("moazen", R.raw.azan5);
									break;
								case 5 :
									playerService.putExtra("moazen", R.raw.azan6);
									break;
								case 6 :
									playerService.putExtra("moazen", R.raw.azan7);
									break;
							}
							
							startService(playerService); 
			   				onPlayer = new onCompletedPlayer();
			   				// The receiver closes this screen when the player broadcasts
			   				// "reciever". It is unregistered in onDestroy.
			   				registerReceiver( onPlayer, new IntentFilter("reciever")); 
				   			
			   				setTextContent() ;
						}
						else
						{
							// Any flag value other than 1 plays the built-in alarm sound, with the
							// same receiver and text setup.
							playerService.putExtra("moazen", R.raw.alarm);
							startService(playerService); 
			   				onPlayer = new onCompletedPlayer();
			   				registerReceiver( onPlayer, new IntentFilter("reciever")); 
			   				setTextContent() ;
						}
							// Show over the lock screen, wake the screen and keep it on
							Window window = getWindow();
				   			window.addFlags( android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );
				   			window.addFlags( android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
							// The notification carries the same text that the switch chose.
							NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
			   				notificationHelper.createNotification(AzanText);
					}
					else
					{
						SetMediaSystemVolume();
						finish();
					}
		  		}
		  		else
		  		{
		  			// Reached when the "isActive" preference is false: nothing plays and the
		  			// screen closes.
		  			SetMediaSystemVolume();
		  			finish();
		 		}	
			}
			else
			{
				// This local variable hides the field, so setTextContent is never called on this
				// path and the field stays empty.
				String AzanText = "";
		  		int active = 0;
		  		DataBaseForAlarm db = new DataBaseForAlarm( this );
				SQLiteDatabase data = db.getWritableDatabase();
				// With no row matching the requested Id, active stays 0 and nothing plays.
				Cursor cursor = data.query("Alarm", new String[]{"Title","Audio","Active"},"Id="+getIntent().getExtras().getInt("requestCode"),null, null, null, null);
				if( cursor.moveToNext() )
				{
					AzanText = cursor.getString(0);
					active = cursor.getInt(2);
		  		}
				
		  		if( active == 1 )
		  		{
		  			NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
		   			notificationHelper.createNotification(AzanText);
		  			
		  			if( playerService == null )
						playerService = new Intent(this, PlayerService_main.class); 
		  			// Only reached when a row was found, so the cursor still points at that row.
		  			if( cursor.getString(1).equals("") ) 
		  				playerService.putExtra("moazen", R.raw.alarm);
		  			else
		  			{
		  				// A moazen of -1 tells the player to use "filePath" instead of a raw
		  				// resource. An empty Audio column falls back to the built-in alarm sound.
		  				// Audio holds the chosen file's Uri, which the player parses as it is.
		  				playerService.putExtra("moazen", -1 );
		  				playerService.putExtra("filePath", cursor.getString(1) );
		  			}
		  			
		  			startService(playerService); 
		   			// This receiver is released by onDestroy, which follows the finish() below.
		   			onPlayer = new onCompletedPlayer();
		   			registerReceiver( onPlayer, new IntentFilter("reciever")); 
		  		}
				cursor.close();
				db.close();
		  		SetMediaSystemVolume();
				finish();
			}
			// finish() only asks for the screen to close, so this listener and CallAutoStart still
			// run after each branch above that did not throw.
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					
					// Turns progress into a 0 to 1 player gain by dividing by 100, so progress 46
					// sends 0.46. The gain goes out in a "VolumeBroadcast" broadcast and does not
					// change the system stream volume.
					float volume = (float)progress /100 ;
					Intent intent = new Intent("VolumeBroadcast");
					intent.putExtra("volume",volume);
					sendBroadcast(intent);
				}
			});
			
			Utils.CallAutoStart(this);
		} catch (Exception ex) {
			// Any failure during setup ends the screen after restoring the media volume.
			logError.getInstance().LogError(ex);
			SetMediaSystemVolume();
			finish();
		}
	 }
	

	
	/**
	 * Fills the screen's texts in the tradbdo font from assets: AzanText in the title view, a city
	 * name plus Utils.getPrayTime in the prayer-time view, and a fixed note.
	 */
	private void setTextContent() 
	{
		TextView textView = (TextView)findViewById(R.id.Textview);
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
		textView.setTypeface(font1);
		
		if( isFarsi == 0 )
			textView.setText(ArabicUtilities.reshape(AzanText));
		else
			textView.setText(AzanText);
		
		TextView txt_pray_time = ( TextView ) this.findViewById( R.id.txt_pray_time );
		txt_pray_time.setTypeface(font1);
		txt_pray_time.setText("");
		DataBase db1 = new DataBase(this);
		SQLiteDatabase database1 = db1.getReadableDatabase();
		// The Mood value in the first NEWPLACE row decides where the city name comes from.
		Cursor cur = database1.query("NEWPLACE", new String[]{"Mood"},null, null,null, null, null);
		cur.moveToNext();
		int Mood = cur.getInt(0);
		cur.close();
		String ShahrName ;
		// With Mood 1, the city code in the first SETT row is looked up in SETTING to get its
		// ShahrName.
		if( Mood == 1 ) 
		{
			db1.close();
			db1 = new DataBase(this);
			database1 = db1.getReadableDatabase();
			cur = database1.query("SETT", new String[]{"ShahrCode"},null, null,null, null, null);
			cur.moveToNext();
			int ShahrCode = cur.getInt(0);
			cur.close();
			
			Cursor cur2 = database1.query("SETTING", new String[]{"ShahrName"} , "ShahrCode="+ShahrCode,null, null, null, null);
			cur2.moveToNext();
			ShahrName = cur2.getString(0);
			cur2.close();
		}
		else
		{
			// Any other Mood takes the fifth column (index 4) of the first NEWPLACE row, queried
			// through database1, which is still open from the Mood query.
			db1 = new DataBase(this);
			Cursor cursor = database1.query("NEWPLACE", null,null, null,null, null, null);
			cursor.moveToNext();
			ShahrName = cursor.getString(4);
			cursor.close();
		}
		database1.close();
		
		if(isFarsi == 0)
		{
			// The label and the city are reshaped together and followed by a line break, so the
			// prayer times start on the next line.
			txt_pray_time.append( ArabicUtilities.reshape("شهر  " + ShahrName) +"\n");
			txt_pray_time.append( ArabicUtilities.reshape(Utils.getPrayTime(this)));
		}
		else
		{
			txt_pray_time.append("شهر  " + ShahrName+"\n");
			txt_pray_time.append( Utils.getPrayTime(this) );
		}
		
		textView = (TextView)findViewById(R.id.textView4);
		textView.setTypeface(font1);
		if(isFarsi == 0)
			textView.setText(ArabicUtilities.reshape("به علت تفاوت اوقات شرعی تقویم ها، رعایت احتیاط چند دقیقه را بنمایید"));
		else
			textView.setText( "به علت تفاوت اوقات شرعی تقویم ها، رعایت احتیاط چند دقیقه را بنمایید");
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard is needed because the receiver is only registered on the play paths, and
		// unregistering one that was never registered throws IllegalArgumentException.
		if( onPlayer != null )
			unregisterReceiver( onPlayer );
	}

 	 /**
 	  * Handles the player's "reciever" broadcast. Closing the screen also leads to onDestroy,
 	  * which unregisters this receiver.
 	  */
 	 public class onCompletedPlayer extends BroadcastReceiver {
 		 @Override
		 public void onReceive(Context context, Intent intent)
		 {
			SetMediaSystemVolume(); 
		    finish();
		 }
	 }
 	 
 	 @Override
	 public void onClick(View v ) 
 	 {
 		try {
 			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
 			// Every button press first clears the notification with this id, whatever the button
 			// does next.
 			mNotificationManager.cancel(569152);

 			// Button01 stops playback and closes. Button03 does the same and then opens
 			// MainAfaghActivity with "first" set to 10. Button02 keeps playing and opens
 			// ActivateActivity with Mood 2 for a result.
 			if( v.getId() == R.id.Button01 )
 			{
 				stopService(playerService); 
 				SetMediaSystemVolume();
 				finish();
 			}
 			else if( v.getId() == R.id.Button02 )
 			{
 				Intent intent = new Intent( getApplicationContext(), ActivateActivity.class );
 				intent.putExtra( "Mood", 2 );
 				startActivityForResult( intent, 0 );
 			}
 			else if( v.getId() == R.id.Button03 )
 			{
 				stopService(playerService); 
 				SetMediaSystemVolume();
 				finish();
 				Intent intent = new Intent(getApplicationContext(),MainAfaghActivity.class);
 				intent.putExtra( "first", 10 );
 				startActivity(intent);
 			
 			}
 		} catch (Exception ex) {
 			logError.getInstance().LogError(ex);
 		}
	 
 	 }

 	 
 	public boolean onKeyDown(int keyCode, KeyEvent event)
 	{
	    super.onKeyDown(keyCode, event);
			   				
		// Home closes the screen but leaves the player service running, while Back also stops
		// playback. Returning false after super reports the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			SetMediaSystemVolume();
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			stopService(playerService);
			SetMediaSystemVolume();
			finish();
		}
		   				
		return false;
	}
 	 
 	@SuppressWarnings("static-access")
	private void SetMediaSystemVolume()
 	{
 	    AudioManager audioManager = (AudioManager)getSystemService( Context.AUDIO_SERVICE );
 	 	int maxVolume = audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC); 
 		int mediaVolume = sharedPreferences.getInt("mediaVolume", maxVolume/2);
 	    audioManager.setStreamVolume(audioManager.STREAM_MUSIC,mediaVolume, 0);
 	}
 	
}
