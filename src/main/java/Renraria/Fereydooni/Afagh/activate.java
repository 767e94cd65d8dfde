/*
 * Shows a settings screen for five daily alert slots and a voice choice, loading their stored
 * codes from the first row of the "Azan" table into six spinners and writing them back on save.
 * onCreate first builds the label arrays and reshapes them when the "isfarsi" preference is 0.
 * FillSpinners then reads the database, and only after that are the labels and buttons styled and
 * wired. onClick routes each button: back and save stop any preview started from the play button,
 * save converts spinner positions back into stored codes, and the reset button moves the five
 * alert spinners to their last entry.
 */
package Renraria.Fereydooni.Afagh;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

@SuppressLint("NewApi")
public class activate extends Activity implements View.OnClickListener{
	/**
	 * The buttons, the play image button, spinner6 and the preview intent are public static, so
	 * they outlive this instance and other classes can reach them. playerService keeps the same
	 * Intent across visits, so back and save can stop a preview that was started earlier.
	 */
	public static Button btn_save,btn_back;
	Button button;
	public static ImageButton btn_play;
    Spinner spinner1,spinner2,spinner3,spinner4,spinner5;
    public static Spinner spinner6;
    String[] Alarm,Azan,Moazen;
    int Sobh,Toloo,Zohr,Ghoroob,Maghreb,MoazenName;
    TextView textView1;
    SharedPreferences FarsiPrefs;
    /**
     * Read from the "isfarsi" preference. Only 0 triggers reshaping; the default -1 and any other
     * value leave the text as written.
     */
    int isFarsi=-1;
    public static Intent playerService;
    /**
     * Chooses the play button image in onCreate: 1 shows the play drawable and any other value
     * shows the pause drawable. Nothing in this class changes it.
     */
    public static int PlayerMood=1;
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Azan = new String[]{"\u0627\u0630\u0627\u0646","\u0632\u0646\u06af \u0647\u0634\u062f\u0627\u0631","\u063a\u06cc\u0631\u0641\u0639\u0627\u0644"};
		// Alarm holds the same two strings as Azan's last two entries. That is why stored codes 2
		// and 3 mean the same choice in both lists (see the offsets in FillSpinners and Save).
		Alarm = new String[]{"\u0632\u0646\u06af \u0647\u0634\u062f\u0627\u0631","\u063a\u06cc\u0631\u0641\u0639\u0627\u0644"};
		Moazen = new String[]{"\u0645\u0624\u0630\u0646 \u0632\u0627\u062f\u0647 \u0627\u0631\u062f\u0628\u06cc\u0644\u06cc","\u062d\u0633\u06cc\u0646 \u0635\u0628\u062d\u062f\u0644","\u0645\u0635\u0637\u0641\u06cc \u063a\u0644\u0648\u0634","\u0637\u0648\u062e\u06cc","\u0645\u0624\u0630\u0646 \u0632\u0627\u062f\u0647 \u0627\u0631\u062f\u0628\u06cc\u0644\u06cc-\u062d\u0632\u06cc\u0646","\u0622\u0642\u0627\u062a\u06cc","\u0631\u0641\u06cc\u0639\u06cc"};
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activate);
		FarsiPrefs= PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi=FarsiPrefs.getInt("isfarsi",-1);
		if (isFarsi==0){
			Azan[0]=ArabicUtilities.reshape(Azan[0]);
			Azan[1]=ArabicUtilities.reshape(Azan[1]);
			Azan[2]=ArabicUtilities.reshape(Azan[2]);
			Alarm[0]=ArabicUtilities.reshape(Alarm[0]);
			Alarm[1]=ArabicUtilities.reshape(Alarm[1]);
			Moazen[0]=ArabicUtilities.reshape(Moazen[0]);
			Moazen[1]=ArabicUtilities.reshape(Moazen[1]);
			Moazen[2]=ArabicUtilities.reshape(Moazen[2]);
			Moazen[3]=ArabicUtilities.reshape(Moazen[3]);
			Moazen[4]=ArabicUtilities.reshape(Moazen[4]);
			Moazen[5]=ArabicUtilities.reshape(Moazen[5]);
			Moazen[6]=ArabicUtilities.reshape(Moazen[6]);

		}
		// Must run after the arrays are final, because each adapter takes its array as it is at
		// this call.
		FillSpinners();
		textView1=(TextView)findViewById(R.id.textview1);
		Typeface font1=Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
		textView1.setTypeface(font1);
		textView1.setTextSize(20);
		textView1.setTextColor(Color.rgb(70,50,0));
		// Each label keeps its layout text unless isFarsi is 0. Only the font, size and colour are
		// set in every case.
		if (isFarsi==0)
			textView1.setText(ArabicUtilities.reshape("\u0627\u0630\u0627\u0646 \u0635\u0628\u062d"));

		
	    textView1=(TextView)findViewById(R.id.textview2);
		textView1.setTypeface(font1);
		textView1.setTextSize(20);
		textView1.setTextColor(Color.rgb(70,50,0));
		if (isFarsi==0)
			textView1.setText(ArabicUtilities.reshape("\u0637\u0644\u0648\u0639 \u0622\u0641\u062a\u0627\u0628"));
		
		textView1=(TextView)findViewById(R.id.textview3);
		textView1.setTypeface(font1);
		textView1.setTextSize(20);
		textView1.setTextColor(Color.rgb(70,50,0));
		if (isFarsi==0)
			textView1.setText(ArabicUtilities.reshape("\u0638\u0647\u0631 \u0634\u0631\u0639\u06cc"));
		
		textView1=(TextView)findViewById(R.id.textview4);
		textView1.setTypeface(font1);
		textView1.setTextSize(20);
		textView1.setTextColor(Color.rgb(70,50,0));
		if (isFarsi==0)
			textView1.setText(ArabicUtilities.reshape("\u063a\u0631\u0648\u0628 \u0622\u0641\u062a\u0627\u0628"));
	

		textView1=(TextView)findViewById(R.id.textview5);
		textView1.setTypeface(font1);
		textView1.setTextSize(20);
		textView1.setTextColor(Color.rgb(70,50,0));
		if (isFarsi==0)
			textView1.setText(ArabicUtilities.reshape("\u0645\u063a\u0631\u0628 \u0634\u0631\u0639\u06cc"));
		
		textView1=(TextView)findViewById(R.id.textview6);
		textView1.setTypeface(font1);
		textView1.setTextSize(20);
		textView1.setTextColor(Color.rgb(70,50,0));
		if (isFarsi==0)
			textView1.setText(ArabicUtilities.reshape("\u0645\u0624\u0630\u0646"));
		

		btn_back = (Button) findViewById(R.id.Button01);
   	    btn_back.setOnClickListener(this);
   	    // Unlike the labels, the buttons always get their text from code: reshaped when isFarsi is
   	    // 0, and raw otherwise.
   	    if (isFarsi==0)
   	    	btn_back.setText(ArabicUtilities.reshape("\u0628\u0627\u0632\u06af\u0634\u062a"));
   	    else
   	    	btn_back.setText("\u0628\u0627\u0632\u06af\u0634\u062a");
  	    button = (Button) findViewById(R.id.Button03);
   	    button.setOnClickListener(this);
   	    if (isFarsi==0)
   	    	button.setText(ArabicUtilities.reshape("\u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc"));
   	   else
   	    	button.setText("\u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc");

  	    btn_save = (Button) findViewById(R.id.Button02);
   	    btn_save.setOnClickListener(this);
   	    if (isFarsi==0)
  	    	btn_save.setText(ArabicUtilities.reshape("\u0630\u062e\u06cc\u0631\u0647"));
  	    else
  	    	btn_save.setText("\u0630\u062e\u06cc\u0631\u0647");


		// button is reused here for the times button. The Button03 reference is no longer held,
		// though its listener stays registered.
		button= (Button) findViewById(R.id.owghat_btn);
	    button.setOnClickListener(this);
	    btn_play = (ImageButton) findViewById(R.id.imageButton1);
    	btn_play.setOnClickListener(this);
    	if(PlayerMood==1)
    		btn_play.setImageResource(R.drawable.play);
    	else
    		btn_play.setImageResource(R.drawable.pause);


	};
	@Override
	public void onClick(View v) {
		// Stopping the preview before finish keeps a started PlayerService from playing on after
		// the screen closes.
		if (v.getId()==R.id.Button01){
			if(playerService!=null)
				stopService(playerService);
			finish();
		}
		else if (v.getId()==R.id.Button02){
			if(playerService!=null)
				stopService(playerService);
			Save();
			finish();
		}
		else if (v.getId()==R.id.Button03){
				// Selects the last entry of each list: index 2 in the three-item Azan list and
				// index 1 in the two-item Alarm list. Both are saved as code 3. The voice spinner
				// is left as it is.
				spinner1.setSelection(2);
				spinner2.setSelection(1);
				spinner3.setSelection(2);
				spinner4.setSelection(1);
				spinner5.setSelection(2);
		}
		else if (v.getId()==R.id.owghat_btn){
			Intent intent=new Intent(getApplicationContext(),OwghatSharee.class);
			// Request code 0. The times screen opens on top and this one stays underneath.
			startActivityForResult(intent, 0);
		}

		else if (v.getId()==R.id.imageButton1){
			// The Intent is created once and reused, so putExtra below overwrites the previous
			// "moazen" value. Starting a service that is already running delivers the new Intent
			// to it rather than creating a second instance.
			if(playerService==null){
				playerService=new Intent(this, PlayerService.class);
			}

			playerService.putExtra("moazen", spinner6.getSelectedItemPosition());
			startService(playerService);

		}

		
	};
	
	
	/**
	 * Reads the first row of the "Azan" table by column positions 1 to 6, then builds one adapter
	 * per spinner. The table must hold at least one row: on an empty cursor moveToNext returns
	 * false and the getInt calls would throw.
	 */
	private void FillSpinners() {
		// database
		 DataBase myDB = new DataBase(this);
		 SQLiteDatabase db = myDB.getReadableDatabase();
		 Cursor cur = db.query(
			        "Azan",
			        null, null, null, null, null, null);
			      cur.moveToNext();
		Sobh=cur.getInt(1);
		Toloo=cur.getInt(2);
		Zohr=cur.getInt(3);
		Ghoroob=cur.getInt(4);
		Maghreb=cur.getInt(5);
		MoazenName=cur.getInt(6);
		cur.close();
		myDB.close();
		
		spinner1= (Spinner) findViewById(R.id.spinner1);
	    // Application of the Array to the Spinner
	    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Azan );
	    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner1.setAdapter(spinnerArrayAdapter);
	    // Azan-list slots store codes 1 to 3, so the index is the code minus 1. For example, Sobh
	    // 1 selects index 0.
	    spinner1.setSelection(Sobh-1);
	    
	    
	    spinner2= (Spinner) findViewById(R.id.spinner2);
	    spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Alarm );
	    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner2.setAdapter(spinnerArrayAdapter);
	    // Alarm-list slots store codes 2 to 3, so the index is the code minus 2. For example,
	    // Toloo 3 selects index 1, the second entry.
	    spinner2.setSelection(Toloo-2);
	    
	    
	    spinner3= (Spinner) findViewById(R.id.spinner3);
	    spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Azan );
	    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner3.setAdapter(spinnerArrayAdapter);
	    spinner3.setSelection(Zohr-1);
	    
	    
	    spinner4= (Spinner) findViewById(R.id.spinner4);
	    spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Alarm );
	    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner4.setAdapter(spinnerArrayAdapter);
	    spinner4.setSelection(Ghoroob-2);
	    
	    
	    spinner5= (Spinner) findViewById(R.id.spinner5);
	    spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Azan );
	    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner5.setAdapter(spinnerArrayAdapter);
	    spinner5.setSelection(Maghreb-1);
	    
	    spinner6= (Spinner) findViewById(R.id.spinner6);
	    spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Moazen );
	    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner6.setAdapter(spinnerArrayAdapter);
	    // The voice value is stored as a plain 0-based index into the seven Moazen entries, with
	    // no offset.
	    spinner6.setSelection(MoazenName);

	    
	}
	/**
	 * Inverts the offsets used in FillSpinners, writes all six values to row _id=1 and closes the
	 * activity.
	 */
	public void Save(){
		Sobh=spinner1.getSelectedItemPosition()+1;
		// Example: the second Alarm entry is position 1 and is stored as 3, the same code the Azan
		// list uses for its third entry.
		Toloo=spinner2.getSelectedItemPosition()+2;
		Zohr=spinner3.getSelectedItemPosition()+1;
		Ghoroob=spinner4.getSelectedItemPosition()+2;
		Maghreb=spinner5.getSelectedItemPosition()+1;
		MoazenName=spinner6.getSelectedItemPosition();
		
		DataBase myDB = new DataBase(this);
		 SQLiteDatabase db = myDB.getWritableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put("Sobh", Sobh);
		 cv.put("Toloo", Toloo);
		 cv.put("Zohr", Zohr);
		 cv.put("Ghoroob", Ghoroob);
		 cv.put("Maghreb", Maghreb);
		 // The voice index is written under the column "Volum"; FillSpinners reads it back by
		 // column position 6.
		 cv.put("Volum", MoazenName);
		 // Only the row with _id 1 is updated. If that row is missing, no row changes and no error
		 // is raised.
		 db.update("Azan", cv, "_id=1", null);
		 db.close();
		 this.finish();
	}
	/**
	 * Left empty, so the back callback does nothing here; back is handled in onKeyDown below.
	 */
	@Override
    public void onBackPressed() {
    }
	@Override
	public void onAttachedToWindow() {
		// On releases before Ice Cream Sandwich the window type is set to 2004 once the window is
		// attached. Newer releases keep the default type.
		super.onAttachedToWindow();
	// From Android 4.0 on, a window's type can no longer be changed once it is added.
	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		this.getWindow().setType(2004);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// HOME only finishes, while BACK also stops the preview service first. Returning false in
		// both cases leaves the key event to further handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(playerService!=null)
				stopService(playerService);
			finish();
		}
		return false;

	}




}
