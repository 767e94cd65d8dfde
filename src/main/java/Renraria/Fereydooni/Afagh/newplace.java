/*
 * Form for entering a place by hand, whose Keshvar, Ostan, Shahr, Longitude and Latitude values
 * are loaded from the first NEWPLACE row when the screen opens. Saving requires all five fields to
 * be non-empty, writes them to row _id=1 with Mood "2", refreshes the widget through
 * Active_From_Widget and returns to main. Change instead blanks the five values, sets Mood "1" and
 * opens setting. The back key and Button01 both return to main with first set to 1.
 */
package Renraria.Fereydooni.Afagh;

import android.app.Activity;
import android.app.AlertDialog;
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

public class newplace extends Activity implements View.OnClickListener {
    
	TextView textView1;
	/**
	 * Scratch reference that fill and Save reassign to each EditText in turn; it carries no state
	 * between calls.
	 */
	TextView editTextView1;
	Button button;
	SharedPreferences FarsiPrefs;
	/**
	 * Holds -1 when the preference is unset; only 0 replaces layout text with reshaped strings.
	 */
	int isFarsi = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.newplace);
        
        FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi = FarsiPrefs.getInt("isfarsi",-1);
		
        // Must follow setContentView, since fill looks up the EditText views in the inflated
        // layout.
        fill();
        	        
		textView1 = (TextView) findViewById(R.id.textview1); 
        // One typeface object is shared by all five labels.
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
		textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70,50,0));
        
		// When isFarsi is not 0 each label keeps its layout text; only the size, colour and font
		// are applied.
		if(isFarsi == 0)				 
        	textView1.setText(ArabicUtilities.reshape("کشور"));										
		
		textView1 = (TextView) findViewById(R.id.textview2); 
        textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70,50,0));
		
		if(isFarsi == 0)				 
        	textView1.setText(ArabicUtilities.reshape("استان"));										
		
		textView1 = (TextView) findViewById(R.id.textview3); 
        textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70,50,0));
		
		if(isFarsi == 0)				 
        	textView1.setText(ArabicUtilities.reshape("شهر"));										
		
		textView1 = (TextView) findViewById(R.id.textview4); 
        textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70,50,0));
		
		if(isFarsi == 0)				 
        	textView1.setText(ArabicUtilities.reshape("طول جغرافیایی"));										
		
		textView1 = (TextView) findViewById(R.id.textview5); 
        textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70,50,0));
		
		if(isFarsi == 0)				 
        	textView1.setText(ArabicUtilities.reshape("عرض جغرافیایی"));										
						
		button = (Button) findViewById(R.id.Button01);
		button.setOnClickListener(this);
		if(isFarsi == 0)				 
			button.setText(ArabicUtilities.reshape("بازگشت"));	
		
	    button = (Button) findViewById(R.id.Button02);		
		button.setOnClickListener(this);
		if(isFarsi == 0)				 
        	button.setText(ArabicUtilities.reshape("ذخیره"));										
		
		button = (Button) findViewById(R.id.Button03);
		button.setOnClickListener(this);
		if(isFarsi == 0)				 
        	button.setText(ArabicUtilities.reshape("تغییر مکان"));										
		
        button = (Button) findViewById(R.id.owghat_btn);
    	button.setOnClickListener(this);
    	
    	
	}
	
	@Override
	public void onClick(View v) {
		
		// Returns to main with first 1, the same path as the back key.
		if(v.getId() == R.id.Button01)
		{				
									
			finish();
			Intent i = new Intent(getApplicationContext(),main.class);
			i.putExtra("first",1);
       		startActivity(i);
		}
		else if(v.getId() == R.id.Button02)
		{
			final TextView t1 = (TextView)findViewById(R.id.EditText1);
	    	final TextView t2 = (TextView)findViewById(R.id.EditText2);
	    	final TextView t3 = (TextView)findViewById(R.id.EditText3);
	    	final TextView t4 = (TextView)findViewById(R.id.EditText4);
	    	final TextView t5 = (TextView)findViewById(R.id.EditText5);
			
			// Only emptiness is checked; longitude and latitude are stored as the typed text
			// without numeric parsing.
			if(t1.getText().toString().equals("") || t2.getText().toString().equals("")
				|| t3.getText().toString().equals("") || t4.getText().toString().equals("")
				|| t5.getText().toString().equals(""))
			{
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		        
		        if(isFarsi == 0)				 
		        	alertDialog.setMessage(ArabicUtilities.reshape("اطلاعات را کامل وارد نمایید"));					
				else
					alertDialog.setMessage("اطلاعات را کامل وارد نمایید");
		        
				alertDialog.show();				
			}
			else
				Save();
		}	
		else if(v.getId() == R.id.Button03)
		{				
			Change();
		}
		else if(v.getId() == R.id.owghat_btn)
    	{
			Intent intent = new Intent(getApplicationContext(),OwghatSharee.class);
			startActivityForResult(intent,0);
    	}
	}
	
	/**
	 * Stores Mood as the string "2" with the five typed values in row _id=1; Change stores "1", so
	 * the row's Mood shows which of the two actions ran last.
	 */
	public void Save(){
		
		DataBase DB = new DataBase(this);
 		SQLiteDatabase db = DB.getWritableDatabase();
 		ContentValues cv = new ContentValues();
 		     	
 		cv.put("Mood","2");
 		
 		editTextView1 = (TextView) findViewById(R.id.EditText1); 
 		cv.put("Keshvar",editTextView1.getText().toString());
 		editTextView1 = (TextView) findViewById(R.id.EditText2); 
 		cv.put("Ostan",editTextView1.getText().toString());
 		editTextView1 = (TextView) findViewById(R.id.EditText3); 
 		cv.put("Shahr",editTextView1.getText().toString());
 		editTextView1 = (TextView) findViewById(R.id.EditText4); 
 		cv.put("Longitude",editTextView1.getText().toString());
 		editTextView1 = (TextView) findViewById(R.id.EditText5); 
 		cv.put("Latitude",editTextView1.getText().toString());
 		
   		// Updates only; if row _id=1 does not exist nothing is saved.
   		db.update("NEWPLACE", cv, "_id=1", null);
     	db.close();
     	
     	finish();
    	Intent i = new Intent(getApplicationContext(),main.class);
    	i.putExtra("first",1);
   		startActivity(i);
   		// Runs after the update has been written and the database closed, so the widget refresh
   		// reads the new values.
   		Active_From_Widget.update(this);
	}
	
	/**
	 * Copies columns 2 to 6 of the first NEWPLACE row into EditText1 to EditText5 by position, so
	 * for a round trip those columns must be Keshvar, Ostan, Shahr, Longitude and Latitude in the
	 * order Save writes them. Requires at least one row.
	 */
	public void fill(){
		
		DataBase DB = new DataBase(this);
 		SQLiteDatabase db = DB.getReadableDatabase();		    	
 		Cursor cur = db.query("NEWPLACE",null,null,null, null, null, null);				
		cur.moveToNext();
		editTextView1 = (TextView) findViewById(R.id.EditText1); 		
		editTextView1.setText(cur.getString(2));
		editTextView1 = (TextView) findViewById(R.id.EditText2); 		
		editTextView1.setText(cur.getString(3));
		editTextView1 = (TextView) findViewById(R.id.EditText3); 		
		editTextView1.setText(cur.getString(4));
		editTextView1 = (TextView) findViewById(R.id.EditText4); 		
		editTextView1.setText(cur.getString(5));
		editTextView1 = (TextView) findViewById(R.id.EditText5); 		
		editTextView1.setText(cur.getString(6));
		cur.close();
		db.close();
		
	}
	
	/**
	 * Blanks the five values rather than deleting the row, so fill still finds row one next time
	 * and shows empty fields; it then opens setting instead of main.
	 */
	public void Change(){
		
		DataBase DB = new DataBase(this);
 		SQLiteDatabase db = DB.getWritableDatabase();
 		ContentValues cv = new ContentValues();
 		     	
 		cv.put("Mood","1");
 		cv.put("Keshvar","");
 		cv.put("Ostan","");
 		cv.put("Shahr","");
 		cv.put("Longitude","");
 		cv.put("Latitude","");
 		
 		
   		db.update("NEWPLACE", cv, "_id=1", null);   	
     	db.close();
     	
     	finish();
   		Intent i = new Intent(getApplicationContext(),setting.class);
   		startActivity(i);
   		
		
	}	
	
	/**
	 * Overrides the default back step: it closes this screen and opens main with first 1 instead
	 * of returning to the screen below.
	 */
	@Override
	public void onBackPressed() {

		finish();
		Intent i = new Intent(getApplicationContext(),main.class);
		i.putExtra("first",1);
   		startActivity(i);
   		
	}
	
}
