/*
 * Lets the user pick whichever of two renderings of the same sample sentence displays correctly,
 * one raw and one passed through ArabicUtilities.reshape. The choice is stored as the integer
 * "isfarsi" in the default shared preferences, 1 for the raw line and 0 for the reshaped one,
 * which other screens read to decide whether to reshape their text. After a choice, or on back,
 * the screen finishes and opens MainAfaghActivity with extra "first" set to 1.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

public class FontSettingActivity extends Activity {
	
	ListView listView;
	String[] list;
	SharedPreferences FarsiPrefs;
	/**
	 * -1 is the default when no choice has been stored yet.
	 */
	int isFarsi = -1; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	isFarsi = FarsiPrefs.getInt("isfarsi", -1);

        setContentView(R.layout.farsi_setting);
        
        TextView text1 = (TextView) findViewById(R.id.textq1);
        TextView text2 = (TextView) findViewById(R.id.textq2);
        
        text1.setText("این متن صحیح است.");
        // Both views show the same sentence; only text2 is reshaped, so the line the user taps
        // tells which form the device renders properly.
        text2.setText(ArabicUtilities.reshape("این متن صحیح است."));
        
        text1.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) { 
				SharedPreferences.Editor editor = FarsiPrefs.edit(); 
		    	// Storing 1 means the device renders the raw Persian text correctly.
		    	editor.putInt("isfarsi", 1);
		    	// commit writes the value synchronously, so MainAfaghActivity reads the new value when it
		    	// starts.
		    	editor.commit();
		    	finish();
				Intent intent = new Intent(getApplicationContext(),MainAfaghActivity.class);
				intent.putExtra("first", 1);
				startActivity(intent);
			}
		});
        
        text2.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) { 
				SharedPreferences.Editor editor = FarsiPrefs.edit(); 
		    	// Storing 0 makes screens such as setting reshape their Persian strings before
		    	// display.
		    	editor.putInt("isfarsi", 0);
		    	editor.commit();
		    	finish();
				Intent intent = new Intent(getApplicationContext(),MainAfaghActivity.class);
				intent.putExtra("first", 1);
				startActivity(intent);
			}
		});

    }
    
    @Override
	public void onBackPressed() {
		// Back stores nothing, so any earlier "isfarsi" value stays as it was.
		finish();
		Intent intent = new Intent(getApplicationContext(),MainAfaghActivity.class);
		intent.putExtra("first", 1);
		startActivity(intent);
	}

}
