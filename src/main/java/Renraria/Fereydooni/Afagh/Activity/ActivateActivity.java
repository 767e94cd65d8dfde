/*
 * Lets the user choose, for six timed events (the Sobh, Toloo, Zohr, Ghoroob and Maghreb columns
 * of the Azan table plus the "nimeShab" preference), which sound plays or none, and which Moazen
 * entry is used, then saves these choices. onCreate labels the views, fills the spinners from the
 * first row of the Azan table and the preference, and wires the volume bar to start PlayerService
 * and broadcast a volume. Each timing choice is stored as a code from 1 to 3; Save turns spinner
 * positions back into those codes, writes the row and the preference, restores the media volume
 * and finishes. Some views and the service intent are static, so they are shared beyond one
 * instance.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.Adapter.AdapterSpinner;
import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.PlayerService;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import net.pritevo.logApi.logError;

public class ActivateActivity extends Activity implements View.OnClickListener {
	
    Spinner spinner1, spinner2, spinner3, spinner4, spinner5, spinner6;
    /**
     * Public and static, so it always holds the spinner of the most recently created instance;
     * FillSpinners reassigns it each time it runs.
     */
    public static Spinner spinner7;
    public static Button btn_save;
	Button btn_activate,button;
	public static ImageButton btn_play;
	TextView textView1;
	/**
	 * One shared PlayerService intent, created lazily on first play or volume change; reusing it
	 * lets stopService in onClick and onKeyDown address the same service the play paths started.
	 */
	public static Intent playerService;
	/**
	 * Picks the play button's icon in onCreate (1 shows play, any other value pause) and decides
	 * whether a volume change starts PlayerService; nothing in this class assigns it.
	 */
	public static int PlayerMood = 1;
	/**
	 * Three-entry list for spinners whose codes run 1 to 3; its entries 1 and 2 are the same
	 * strings as Alarm's entries 0 and 1, which is why Alarm positions are offset by 2 rather than
	 * 1.
	 */
	String[] Azan =
	{ "اذان", "زنگ هشدار", "غیرفعال" };

	String[] Alarm =
	{ "زنگ هشدار", "غیرفعال" };

	/**
	 * A position in this list is stored as is, from 0 to 6, under the Volum column and sent to
	 * PlayerService as the "moazen" extra.
	 */
	String[] Moazen =
	{ "مؤذن زاده اردبیلی", "حسین صبحدل", "مصطفی غلوش","طوخی","مؤذن زاده اردبیلی-حزین","آقاتی","رفیعی" };
	/**
	 * Codes as stored: 1 to 3 for the three-entry lists, 2 to 3 for the two-entry lists;
	 * MoazenName is a 0-based position with no offset.
	 */
	int Sobh, Toloo, Zohr, Ghoroob, Maghreb,MoazenName,NimeShab;
	SharedPreferences sharedPreferences;
	SeekBar volumeBar;
	/**
	 * Only 0 triggers reshaping of labels; -1 is the fallback when "isfarsi" has never been
	 * stored.
	 */
	int isFarsi = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activate);

			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);

			isFarsi = sharedPreferences.getInt("isfarsi", -1);
			// The arrays are instance fields initialised per instance, so reshaping runs once per
			// activity before FillSpinners hands them to the adapters.
			if (isFarsi == 0) {
				Azan[0] = ArabicUtilities.reshape(Azan[0]);
				Azan[1] = ArabicUtilities.reshape(Azan[1]);
				Azan[2] = ArabicUtilities.reshape(Azan[2]);

				Alarm[0] = ArabicUtilities.reshape(Alarm[0]);
				Alarm[1] = ArabicUtilities.reshape(Alarm[1]);

				Moazen[0] = ArabicUtilities.reshape(Moazen[0]);
				Moazen[1] = ArabicUtilities.reshape(Moazen[1]);
				Moazen[2] = ArabicUtilities.reshape(Moazen[2]);
				Moazen[3] = ArabicUtilities.reshape(Moazen[3]);
				Moazen[4] = ArabicUtilities.reshape(Moazen[4]);
				Moazen[5] = ArabicUtilities.reshape(Moazen[5]);
				Moazen[6] = ArabicUtilities.reshape(Moazen[6]);
			}
			Typeface font1 = Typeface.createFromAsset(this.getAssets(),
					"fonts/tradbdo.ttf");
			// btn_activate has to be assigned before FillSpinners, which may overwrite its label
			// when all six timing spinners sit on their last entry.
			btn_activate = (Button) findViewById(R.id.Button03);
			btn_activate.setTypeface(font1);
			btn_activate.setOnClickListener(this);
			if (isFarsi == 0) {
				btn_activate.setText(ArabicUtilities.reshape("غیرفعال سازی"));
			} else {
				btn_activate.setText("غیرفعال سازی");
			}
			FillSpinners();
			volumeBar = (SeekBar) findViewById(R.id.seekbar_volume);

			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audio
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Maps the saved "afaghVolume" (default half the stream maximum) onto the bar's scale
			// with integer math; with a stream maximum of 15 and a bar maximum of 100, the default
			// 7 gives 100*7/15 = 46.
			int alarmVolume = sharedPreferences.getInt("afaghVolume", maxVolume/2);
			int progressLevel = volumeBar.getMax() * alarmVolume / maxVolume;
			// Progress is set before the listener below is attached, so this initial value neither
			// starts the service nor sends a broadcast.
			volumeBar.setProgress(progressLevel);

			textView1 = (TextView) findViewById(R.id.textview1);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			if (isFarsi == 0) {
				textView1.setText(ArabicUtilities.reshape("اذان صبح"));
			}

			textView1 = (TextView) findViewById(R.id.textview2);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			if (isFarsi == 0) {
				textView1.setText(ArabicUtilities.reshape("طلوع آفتاب"));
			}

			textView1 = (TextView) findViewById(R.id.textview3);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			if (isFarsi == 0) {
				textView1.setText(ArabicUtilities.reshape("ظهر شرعی"));
			}

			textView1 = (TextView) findViewById(R.id.textview4);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			if (isFarsi == 0) {
				textView1.setText(ArabicUtilities.reshape("غروب آفتاب"));
			}

			textView1 = (TextView) findViewById(R.id.textview5);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			if (isFarsi == 0) {
				textView1.setText(ArabicUtilities.reshape("مغرب شرعی"));
			}

			textView1 = (TextView) findViewById(R.id.textview7);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			if (isFarsi == 0) {
				textView1.setText(ArabicUtilities.reshape("نیمه شب شرعی"));
			}
			
			
			textView1 = (TextView) findViewById(R.id.textview6);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			if (isFarsi == 0) {
				textView1.setText(ArabicUtilities.reshape("مؤذن"));
			}

			btn_save = (Button) findViewById(R.id.Button02);
			btn_save.setTypeface(font1);
			btn_save.setOnClickListener(this);
			if (isFarsi == 0) {
				btn_save.setText(ArabicUtilities.reshape("ذخیره"));
			} else {
				btn_save.setText("ذخیره");
			}
			
			button = (Button) findViewById(R.id.owghat_btn);
			button.setOnClickListener(this);
			
			btn_play = (ImageButton) findViewById(R.id.imageButton1);
			btn_play.setOnClickListener(this);
					
			if (PlayerMood==1) {
				
				btn_play.setImageResource(R.drawable.play);
			}
			else
			{
				btn_play.setImageResource(R.drawable.pause);
			}

			
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar arg0) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				// Runs on every progress change, including ones set from code later; while
				// PlayerMood is 1, each change calls startService again with the currently
				// selected Moazen position.
				public void onProgressChanged(SeekBar seekbar, int progress,
						boolean fromUser) {

					if (playerService == null) {
						playerService = new Intent(ActivateActivity.this,
								PlayerService.class);
					}
					if (PlayerMood==1) {
						playerService.putExtra("moazen",
								spinner7.getSelectedItemPosition());
						startService(playerService);
					}
					
					// The broadcast volume is progress divided by 100 as a float, so progress 46
					// sends 0.46; the value is not written to preferences here.
					float volume = ((float) progress) / 100;
					Intent intent = new Intent("VolumeBroadcast");
					intent.putExtra("volume", volume);
					sendBroadcast(intent);
				}

			});
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	public void onClick(View v) {
		try {
			// Button01 stops any playback started from this screen, restores the media volume and
			// closes without saving.
			if (v.getId() == R.id.Button01) {
				if (playerService != null) {
					stopService(playerService);
				}
				SetMediaSystemVolume();
				finish();
			} else if (v.getId() == R.id.Button02) {

				// Playback is stopped before Save, which writes the choices, restores the volume
				// and finishes.
				if (playerService != null) {
					stopService(playerService);
				}
				Save();
				SetMediaSystemVolume();
				finish();
			}

			else if (v.getId() == R.id.Button03) {
				// Matches both the plain and the reshaped deactivate label, so the test holds in
				// either language mode; any other label counts as the activate state.
				if (!btn_activate.getText().toString().equals("غیرفعال سازی")
						&& !btn_activate
								.getText()
								.toString()
								.equals(ArabicUtilities
										.reshape("غیرفعال سازی"))) {

					// Switching to the deactivate label selects entry 0 in all six timing
					// spinners; nothing is stored until Save runs.
					if (isFarsi == 0) {
						btn_activate.setText(ArabicUtilities
								.reshape("غیرفعال سازی"));
					} else {
						btn_activate.setText("غیرفعال سازی");
					}

					spinner1.setSelection(0);
					spinner2.setSelection(0);
					spinner3.setSelection(0);
					spinner4.setSelection(0);
					spinner5.setSelection(0);
					spinner6.setSelection(0);
				} else {
					if (isFarsi == 0) {
						btn_activate.setText(ArabicUtilities
								.reshape("فعال سازی"));
					} else {
						btn_activate.setText("فعال سازی");
					}

					// Selects the last entry of each list (2 in the three-entry Azan lists, 1 in
					// the two-entry Alarm lists), the same combination FillSpinners tests to show
					// the activate label; the Moazen spinner is left as it is.
					spinner1.setSelection(2);
					spinner2.setSelection(1);
					spinner3.setSelection(2);
					spinner4.setSelection(1);
					spinner5.setSelection(2);
					spinner6.setSelection(1);
				}
			}
			else if (v.getId()== R.id.owghat_btn)
			{
	            Intent i = new Intent(getApplicationContext(), OwghatShareeActivity.class);
	            startActivityForResult(i, 0);
			}
			else if (v.getId()== R.id.imageButton1)
			{
				// Plays the selected Moazen whatever PlayerMood holds, creating the shared intent
				// on first use.
				if (playerService == null) {
					playerService = new Intent(this,
							PlayerService.class);
				}
				playerService.putExtra("moazen",
						spinner7.getSelectedItemPosition());
				startService(playerService);
				
				
			}

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

	}

	/**
	 * Binds each spinner to its list and selects the entry for its stored code, then sets the
	 * activate label when everything is at its last entry.
	 */
	private void FillSpinners() {
		DataBase dataBase = new DataBase(this);
		Cursor cur = null;
		try {
			SQLiteDatabase db = dataBase.getReadableDatabase();

			cur = db.query("Azan", null, null, null, null, null, null);
			// Only the first row returned is used and moveToNext's result is not checked; on an
			// empty table getInt throws, the exception is logged, the remaining spinners stay
			// unbound, and finally still closes the cursor and helper.
			cur.moveToNext();
			// Columns are read by position 1 to 6, so these reads depend on the table's column
			// order.
			Sobh = cur.getInt(1);
			Toloo = cur.getInt(2);
			Zohr = cur.getInt(3);
			Ghoroob = cur.getInt(4);
			Maghreb = cur.getInt(5);
			MoazenName = cur.getInt(6);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			NimeShab = sharedPreferences.getInt("nimeShab", 3);

			spinner1 = (Spinner) findViewById(R.id.spinner1);
			AdapterSpinner a1 = new AdapterSpinner(this, R.layout.item_spinner,
					Azan);
			a1.setDropDownViewResource(R.layout.item_spinner);
			spinner1.setAdapter(a1);
			// Stored code minus 1 gives the position: code 1 selects entry 0, code 3 selects entry
			// 2.
			spinner1.setSelection(Sobh - 1);

			spinner2 = (Spinner) findViewById(R.id.spinner2);
			AdapterSpinner a2 = new AdapterSpinner(this, R.layout.item_spinner,
					Alarm);
			a2.setDropDownViewResource(R.layout.item_spinner);
			spinner2.setAdapter(a2);
			// Two-entry lists subtract 2: code 2 selects entry 0 and code 3 selects entry 1.
			spinner2.setSelection(Toloo - 2);

			spinner3 = (Spinner) findViewById(R.id.spinner3);
			AdapterSpinner a3 = new AdapterSpinner(this, R.layout.item_spinner,
					Azan);
			a3.setDropDownViewResource(R.layout.item_spinner);
			spinner3.setAdapter(a3);
			spinner3.setSelection(Zohr - 1);

			spinner4 = (Spinner) findViewById(R.id.spinner4);
			AdapterSpinner a4 = new AdapterSpinner(this, R.layout.item_spinner,
					Alarm);
			a4.setDropDownViewResource(R.layout.item_spinner);
			spinner4.setAdapter(a4);
			spinner4.setSelection(Ghoroob - 2);

			spinner5 = (Spinner) findViewById(R.id.spinner5);
			AdapterSpinner a5 = new AdapterSpinner(this, R.layout.item_spinner,
					Azan);
			a5.setDropDownViewResource(R.layout.item_spinner);
			spinner5.setAdapter(a5);
			spinner5.setSelection(Maghreb - 1);
			
			// The field spinner6 holds the view with id spinner7, and spinner7 below holds the
			// view with id spinner6; the offsets follow the field names, not the view ids.
			spinner6 = (Spinner) findViewById(R.id.spinner7);
			AdapterSpinner a6 = new AdapterSpinner(this, R.layout.item_spinner,
					Alarm);			
			a6.setDropDownViewResource(R.layout.item_spinner);
			spinner6.setAdapter(a6);			
			// NimeShab is not in the Azan table; it lives in preferences under "nimeShab", off (3)
			// until it is first saved.
			spinner6.setSelection(NimeShab-2);

			spinner7 = (Spinner) findViewById(R.id.spinner6);
			AdapterSpinner a7 = new AdapterSpinner(this, R.layout.item_spinner,
					Moazen);
			a7.setDropDownViewResource(R.layout.item_spinner);
			spinner7.setAdapter(a7);
			spinner7.setSelection(MoazenName);

			// When all six timing spinners sit on their last entry the button shows the activate
			// label; otherwise it keeps the deactivate label set in onCreate.
			if (spinner1.getSelectedItemPosition() == 2
					&& spinner2.getSelectedItemPosition() == 1
					&& spinner3.getSelectedItemPosition() == 2
					&& spinner4.getSelectedItemPosition() == 1
					&& spinner5.getSelectedItemPosition() == 2
					&& spinner6.getSelectedItemPosition() == 1
					) {

				if (isFarsi == 0) {
					btn_activate.setText(ArabicUtilities.reshape("فعال سازی"));
				} else {
					btn_activate.setText("فعال سازی");
				}
			}

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		} finally {
			if (cur != null)
				cur.close();
			dataBase.close();
		}

	}

	/**
	 * Converts positions back to codes, writes five codes and the Moazen position to the table and
	 * the nimeShab code to preferences, then restores the media volume and finishes.
	 */
	public void Save() {
		try {
			// Spinners without the Azan option store their position offset by 2 instead of 1
			Sobh = spinner1.getSelectedItemPosition() + 1;
			Toloo = spinner2.getSelectedItemPosition() + 2;
			Zohr = spinner3.getSelectedItemPosition() + 1;
			Ghoroob = spinner4.getSelectedItemPosition() + 2;
			Maghreb = spinner5.getSelectedItemPosition() + 1;
			// Same +2 offset as the other two-entry lists: position 1 becomes code 3, matching the
			// preference's fallback.
			NimeShab = spinner6.getSelectedItemPosition() + 2;
			MoazenName = spinner7.getSelectedItemPosition();			

			DataBase dataBase = new DataBase(this);
			SQLiteDatabase db = dataBase.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("Sobh", Sobh);
			cv.put("Toloo", Toloo);
			cv.put("Zohr", Zohr);
			cv.put("Ghoroob", Ghoroob);
			cv.put("Maghreb", Maghreb);
			// The Moazen position goes in without offset under the column named Volum.
			cv.put("Volum", MoazenName);
			// Only the row with _id 1 is updated; if that row is absent nothing is written and no
			// exception is raised.
			db.update("Azan", cv, "_id=1", null);
			db.close();
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("nimeShab", NimeShab);
			// commit writes synchronously before the activity finishes; its boolean result is
			// ignored.
			editor.commit();
			
			SetMediaSystemVolume();
	    	finish();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Overridden without calling super, so this method only restores the volume and does not close
	 * the screen by itself.
	 */
	@Override
	public void onBackPressed() {
		SetMediaSystemVolume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			SetMediaSystemVolume();
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (playerService != null) {
				stopService(playerService);
			}
			SetMediaSystemVolume();
			finish();

		}

		return false;
	}

	// Restores the media stream volume saved in preferences
	private void SetMediaSystemVolume() 
	{

		AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);		
		
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Falls back to half the stream maximum, for example 7 when the maximum is 15; flag 0
		// changes the volume without showing volume UI. Relies on the sharedPreferences field
		// assigned in onCreate.
		int vol = sharedPreferences.getInt("mediaVolume", max / 2);
		
		am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);

	}
}
