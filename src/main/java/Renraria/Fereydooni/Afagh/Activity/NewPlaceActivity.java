/*
 * Lets the user type a place by hand into row _id 1 of the NEWPLACE table, then returns to
 * MainAfaghActivity. onCreate finds the seven input boxes and reads the isfarsi preference. It
 * then calls fill to load the stored row, and only after that styles the labels and buttons. Each
 * coordinate is split over two boxes, the part before and after the dot: Save joins them with a
 * dot and fill splits a stored value at its dot. Save writes Mood 2 with the typed values, while
 * Change writes Mood 1, blanks every place column and opens SettingActivity.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.Active_From_Widget;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.pritevo.logApi.logError;

public class NewPlaceActivity extends Activity implements View.OnClickListener
{
	// Controls
	TextView editTextView1; 
	TextView editTextView2;
	TextView editTextView3;
	/**
	 * Whole part and after-dot part of the longitude; Save joins them as p1.p2 and fill splits a
	 * stored value back into them.
	 */
	TextView edt_long_p1;
	TextView edt_long_p2;
	TextView edt_lat_p1;
	TextView edt_lat_p2;
	Button button;
	TextView textView1;
	
	SharedPreferences FarsiPrefs;
	/**
	 * Stays -1 when the preference is unset; only the value 0 sends shown text through
	 * ArabicUtilities.reshape.
	 */
	int isFarsi=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newplace);	
		
		editTextView1=(TextView)findViewById(R.id.EditText1);
		editTextView2=(TextView)findViewById(R.id.EditText2);
		editTextView3=(TextView)findViewById(R.id.EditText3);
		
		edt_long_p1=(TextView)findViewById(R.id.edt_long_p1);
		edt_long_p2=(TextView)findViewById(R.id.edt_long_p2);
		edt_lat_p1=(TextView)findViewById(R.id.edt_lat_p1);
		edt_lat_p2=(TextView)findViewById(R.id.edt_lat_p2);

		/* check if show in Persian */
		FarsiPrefs=PreferenceManager.getDefaultSharedPreferences(this);		
		isFarsi=FarsiPrefs.getInt("isfarsi", -1);
		
		// fill must run after every input box is found, since it writes into them; a failure
		// inside it is logged there and onCreate carries on.
		fill();
		
		/* labels */
		textView1 = (TextView) findViewById(R.id.textview1);
		// One typeface from assets is shared by all five labels and by Button02 and Button03.
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
	    textView1.setTypeface(font1);
	    textView1.setTextSize(24);
	    textView1.setTextColor(Color.rgb(70, 50, 0));
	    // Only when isFarsi is 0 is the label text replaced with a reshaped string; otherwise
	    // setText is not called and the layout text stays.
	    if (isFarsi == 0)
	    	textView1.setText(ArabicUtilities.reshape("\u06a9\u0634\u0648\u0631"));
		
		textView1 = (TextView) findViewById(R.id.textview2);
	    textView1.setTypeface(font1);
	    textView1.setTextSize(20);
	    textView1.setTextColor(Color.rgb(70, 50, 0));
	    if (isFarsi == 0)
	    	textView1.setText(ArabicUtilities.reshape("\u0627\u0633\u062a\u0627\u0646"));
	    
	    textView1 = (TextView) findViewById(R.id.textview3);
	    textView1.setTypeface(font1);
        textView1.setTextSize(20);	    
	    textView1.setTextColor(Color.rgb(70, 50, 0));
	    if (isFarsi == 0)
	    	textView1.setText(ArabicUtilities.reshape("\u0634\u0647\u0631"));
	    
	    textView1 = (TextView) findViewById(R.id.textview4);
	    textView1.setTypeface(font1);
	    textView1.setTextSize(20);
	    textView1.setTextColor(Color.rgb(70, 50, 0));
	    if (isFarsi == 0)
	    	textView1.setText(ArabicUtilities.reshape("\u0637\u0648\u0644 \u062c\u063a\u0631\u0627\u0641\u06cc\u0627\u06cc\u06cc"));
	    
	    textView1 = (TextView) findViewById(R.id.textview5);
	    textView1.setTypeface(font1);
	    textView1.setTextSize(20);
	    textView1.setTextColor(Color.rgb(70, 50, 0));			    
	    if (isFarsi == 0)
	    	textView1.setText(ArabicUtilities.reshape("\u0639\u0631\u0636 \u062c\u063a\u0631\u0627\u0641\u06cc\u0627\u06cc\u06cc"));
		
		/* button */
	    button = (Button) findViewById(R.id.Button02);
	    button.setTextSize(22);
	    button.setTypeface(font1);
	    button.setOnClickListener(this);
	    if (isFarsi == 0)
	    	button.setText(ArabicUtilities.reshape("\u0630\u062e\u06cc\u0631\u0647"));
	    
	    button = (Button) findViewById(R.id.Button03);
	    button.setTextSize(22);
	    button.setTypeface(font1);
	    button.setOnClickListener(this);
	    if (isFarsi == 0)
	    	button.setText(ArabicUtilities.reshape("\u062a\u063a\u06cc\u06cc\u0631 \u0645\u06a9\u0627\u0646"));
	    
	    // owghat_btn gets no typeface, size or text change here, only the click listener.
	    button = (Button) findViewById(R.id.owghat_btn);
	    button.setOnClickListener(this);
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}
	
	
	public void onClick(View v) 
	{
		try{
		// Button02 saves, Button03 clears the place and goes to settings, and owghat_btn opens
		// OwghatShareeActivity for a result.
		if (v.getId() == R.id.Button02)
		{
			// All seven boxes must be non-empty before Save runs; one empty box shows the message
			// and nothing is written.
			if (editTextView1.getText().toString().equals("") || editTextView2.getText().toString().equals("")
					|| editTextView3.getText().toString().equals("")
					|| edt_lat_p1.getText().toString().equals("") || edt_lat_p2.getText().toString().equals("")
							|| edt_long_p1.getText().toString().equals("") || edt_long_p2.getText().toString().equals(""))
			{
				// The same message is shown in both branches; only isFarsi 0 reshapes it first.
				if (isFarsi == 0){
					Toast.makeText(getApplicationContext(), ArabicUtilities.reshape("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0631\u0627 \u06a9\u0627\u0645\u0644 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f"), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0631\u0627 \u06a9\u0627\u0645\u0644 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Save();
			}
		}
		else if (v.getId() == R.id.Button03)
		{
			Change();
		}
		else if(v.getId()==R.id.owghat_btn){
		    Intent intent=new Intent(getApplicationContext(),OwghatShareeActivity.class);
		    startActivityForResult(intent, 0);
		}}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}
	
	/* Save final settings */
	public void Save()
	{
		try{
		DataBase d= new DataBase(this);  		
		SQLiteDatabase db = d.getWritableDatabase();								
		
		ContentValues cv = new ContentValues();
		// Mood is stored as the text "2"; OwghatShareeActivity reads it with getInt and, for any
		// value other than 1, takes the city name from NEWPLACE instead of SETTING.
		cv.put("Mood", "2");		   
		cv.put("Keshvar", editTextView1.getText().toString());
		cv.put("Ostan", editTextView2.getText().toString());
		cv.put("Shahr", editTextView3.getText().toString());
		
		/* get longitude and latitude */
		cv.put("Longitude", edt_long_p1.getText().toString() + "." + edt_long_p2.getText().toString());
		cv.put("Latitude", edt_lat_p1.getText().toString() + "." + edt_lat_p2.getText().toString());
									
		// Only the row with _id 1 is changed; if that row is missing nothing is written and no row
		// is inserted.
		db.update("NEWPLACE", cv, "_id="+1, null);					                
        db.close(); 
			
		// finish comes before MainAfaghActivity starts, so this screen does not stay on the back
		// stack; first=1 is passed as onBackPressed also does.
		finish();
		Intent intent=new Intent(getApplicationContext(), MainAfaghActivity.class);
        intent.putExtra("first", 1);
	    startActivity(intent);
		Active_From_Widget.update(this);
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}
	
	/* Fill input controls with previous settings */
	public void fill()
	{
		try{
	    DataBase d= new DataBase(this);  		
		SQLiteDatabase db = d.getReadableDatabase();			
	
		// The whole table is queried but only the first row is used. Columns are read by position:
		// 2 to 4 for the text boxes, 5 and 6 for longitude and latitude.
		Cursor cur = db.query("NEWPLACE", null, null, null, null, null, null);		    
	    if (cur.moveToNext()) 
	    { 
	    	editTextView1.setText(cur.getString(2));	    	
	    	editTextView2.setText(cur.getString(3));
	    	editTextView3.setText(cur.getString(4));
	    	
	    	String longitude = cur.getString(5);
	    	// An empty value, as Change leaves it, skips the split and the boxes keep their text.
	    	// "51.23" fills 51 and 23. A value with no dot makes indexOf return -1, so substring
	    	// throws; the catch logs it and the later boxes stay unfilled.
	    	if(!longitude.equals(""))
	    	{
	    		edt_long_p1.setText(longitude.substring(0, longitude.indexOf(".")));
	    		edt_long_p2.setText(longitude.substring(longitude.indexOf(".")+1));
	    	}
	    	
	    	String latitude = cur.getString(6);
	    	if(!latitude.equals(""))
	    	{
	    		edt_lat_p1.setText(latitude.substring(0, latitude.indexOf(".")));
	    		edt_lat_p2.setText(latitude.substring(latitude.indexOf(".")+1));
	    	}    	    	
	    }        
	    cur.close();
	    db.close();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}
	
	
	public void Change()
	{
		try{
		DataBase d= new DataBase(this);  		
		SQLiteDatabase db = d.getWritableDatabase();								
		
		ContentValues cv = new ContentValues();
		// Mood 1 with every place column empty: fill then skips the coordinate split, and
		// OwghatShareeActivity looks the city up through SETT and SETTING.
		cv.put("Mood", "1");
		
		cv.put("Keshvar", "");
		cv.put("Ostan", "");
		cv.put("Shahr", "");
		
		cv.put("Longitude", "");
		cv.put("Latitude", "");										
		
		db.update("NEWPLACE", cv, "_id="+1, null);					                
        db.close(); 
			
		// Leads to SettingActivity rather than MainAfaghActivity, finishing this screen first.
		finish();		
		Intent intent=new Intent(getApplicationContext(), SettingActivity.class);
	    startActivity(intent);
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}        	   	
	}

	/**
	 * Back always goes to MainAfaghActivity with first=1 and does not save anything typed.
	 */
	public void onBackPressed() 
	{									
		finish();
		Intent intent=new Intent(getApplicationContext(), MainAfaghActivity.class);
        intent.putExtra("first", 1);
		startActivity(intent);  
	}
}
