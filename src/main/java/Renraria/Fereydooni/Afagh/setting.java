/*
 * Edits the saved location and the Bahari option through four spinners: country, province, city
 * and a two-choice Bahari list. On start it reads the saved ShahrCode and Bahari from table SETT,
 * looks up the city's province in table SETTING, and preselects the spinners. Choosing a province
 * reloads the city spinner from SETTING. Save turns the chosen positions back into a ShahrCode,
 * writes it with Bahari to SETT, returns to main and refreshes the widget. When "isfarsi" is 0,
 * every Persian label is passed through ArabicUtilities.reshape.
 */
package Renraria.Fereydooni.Afagh;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Vector;

public class setting extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	
	
	TextView textView1; Button button; SharedPreferences FarsiPrefs;
	String[] countries = new String[]{"ایران",};
	/**
	 * Index i holds the province whose OstanCode is i+1, matching setSelection(OstanCode-1) and
	 * the query on itemSelected+1.
	 */
	public String[] provices = new String[]{"آذربايجان شرقی","آذربايجان غربی","اردبيل","اصفهان","البرز","ايلام","بوشهر","تهران","چهارمحال بختياری",
			"خراسان جنوبی","خراسان رضوی","خراسان شمالی","خوزستان","زنجان","سمنان","سيستان و بلوچستان","فارس","قم","قزوين","کردستان","کرمان","کرمانشاه",
	         "کهگيلويه و بوير احمد","گلستان","گيلان","لرستان","مازندران","مرکزی","هرمزگان","همدان","يزد"} ;
	/**
	 * Placeholder with one empty entry until the province spinner's first selection replaces it.
	 */
	String[] cities = new String[]{""} ;
	/**
	 * Position 0 is stored as Bahari 1 and position 1 as Bahari 2.
	 */
	String[] baharis = new String[]{"بله","خیر"};
	/**
	 * ShahrIndex is the saved city's offset within its province and is used once;
	 * FirstShahrOfOstanSelected and ShahrSelected (1-based) combine in Save to rebuild the code.
	 */
	int ShahrIndex,FirstShahrOfOstanSelected,ShahrSelected,Bahari;
	int isFarsi = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		
		FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi = FarsiPrefs.getInt("isfarsi", -1);
		
		if(isFarsi==0){
			countries[0] = ArabicUtilities.reshape(countries[0]);
			// The bound 30 covers all 31 entries of provices.
			for(int i=0; i<=30; i++)
				provices[i] = ArabicUtilities.reshape(provices[i]);
			baharis[0] = ArabicUtilities.reshape(baharis[0]);
			baharis[1] = ArabicUtilities.reshape(baharis[1]);
		}
		
		FillSpinners();
		
		textView1 = (TextView) findViewById(R.id.textview1);
		// One typeface instance is shared by all four labels.
		Typeface font1 = Typeface.createFromAsset(this.getAssets(),"fonts/tradbdo.ttf");
		textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70,50,0));
		if(isFarsi==0) textView1.setText(ArabicUtilities.reshape("کشور"));
		
		textView1 = (TextView) findViewById(R.id.textview2);
		textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70,50,0));
		if(isFarsi==0) textView1.setText(ArabicUtilities.reshape("استان"));
		
		textView1 = (TextView) findViewById(R.id.textview3);
		textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70,50,0));
		if(isFarsi==0) textView1.setText(ArabicUtilities.reshape("شهر"));
		
		textView1 = (TextView) findViewById(R.id.textview4);
		textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70,50,0));
		if(isFarsi==0) textView1.setText(ArabicUtilities.reshape("تغییر ساعت بهاری"));
	
	
		button = (Button) findViewById(R.id.Button01);
		button.setOnClickListener(this);
		if(isFarsi==0) button.setText(ArabicUtilities.reshape("بازگشت"));
		
		button = (Button) findViewById(R.id.Button02);
		button.setOnClickListener(this);
		if(isFarsi==0) button.setText(ArabicUtilities.reshape("ذخیره"));
		
		button = (Button) findViewById(R.id.Button03);
		button.setOnClickListener(this);
		if(isFarsi==0) button.setText(ArabicUtilities.reshape("اضافه کردن مکان جدید"));
		
		button = (Button) findViewById(R.id.owghat_btn);
		button.setOnClickListener(this);
	}
	
	public void onClick(View v)
	{
		
        if (v.getId() == R.id.Button01) 
        {
        	finish();
    		Intent intent = new Intent(getApplicationContext(),main.class);
    		intent.putExtra("first", 1);
        	startActivity(intent);
        }
        else if (v.getId() == R.id.Button02) 
        {
        	Save() ;
        }
        else if (v.getId() == R.id.Button03) 
        {
        	finish();
        	Intent intent = new Intent(getApplicationContext(),Menu.class);
        	startActivity(intent);
        }
        else if (v.getId() == R.id.owghat_btn) 
        {
        	Intent intent = new Intent(getApplicationContext(),OwghatSharee.class);
        	startActivityForResult(intent,0);
        }
	}
	
	
	private void FillSpinners()
	{
	    SQLiteDatabase db ;
	    Cursor c;
        
	    DataBase database = new DataBase(this);
		db = database.getReadableDatabase();
		c = db.query("SETT",null ,null,null,null,null,null);
		// SETT must hold at least one row; column 1 is the saved ShahrCode and column 2 is Bahari.
		c.moveToNext();
		int ShahrCode = c.getInt(1);
		Bahari=c.getInt(2);
		c.close();
		
		c = db.query("SETTING",new String[] { "OstanCode" },"ShahrCode="+ShahrCode,null ,null,null,null);
		c.moveToNext();
		int OstanCode = c.getInt(0);
		c.close();

		// The first returned row is taken as the province's first city, so cities must have
		// consecutive codes in that order; e.g. FirstShahr 100 and ShahrCode 103 give ShahrIndex
		// 3.
		c = db.query("SETTING",new String[] { "ShahrCode" },"OstanCode="+OstanCode, null, null, null, null);
		c.moveToNext();
		int FirstShahr = c.getInt(0);
		c.close();
		
		db.close();
		ShahrIndex = ShahrCode - FirstShahr;
		
		
		Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner1.setOnItemSelectedListener(this);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, countries);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		
		Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner2.setOnItemSelectedListener(this);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, provices);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		// This selection fires onItemSelected for spinner2, which fills the city list and applies
		// ShahrIndex.
		spinner2.setSelection(OstanCode-1);
		
		Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner3.setOnItemSelectedListener(this);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, cities);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner3.setAdapter(adapter3);
		
		Spinner spinner4 = (Spinner) findViewById(R.id.spinner4);
		spinner4.setOnItemSelectedListener(this);
		ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, baharis);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner4.setAdapter(adapter4);
		// A stored Bahari of 1 or 2 selects position 0 or 1.
		spinner4.setSelection(Bahari-1);
		
	}
	
	public void onItemSelected(AdapterView<?> parent, View v, int itemSelected,
			long selectedId) {
		if(parent.getId()==R.id.spinner2)
		{
			
			DataBase database = new DataBase(this);
			SQLiteDatabase db = database.getReadableDatabase();
			// Spinner position plus one is the OstanCode.
			Cursor c = db.query("SETTING",new String[] { "ShahrName","ShahrCode" },"OstanCode="+(itemSelected+1),null ,null,null,null);
			
			c.moveToNext();
			// The first row's code is the base that Save adds the city position to.
			FirstShahrOfOstanSelected = c.getInt(1);
			Vector<String> vector = new Vector<String>();
			vector.add(c.getString(0));
			while(c.moveToNext())
			vector.add(c.getString(0));
			
			cities = new String[vector.size()] ;
			for(int i=0;i<vector.size();i++)
			{
				cities[i] = vector.elementAt(i);
				if(isFarsi==0) cities[i] = ArabicUtilities.reshape(cities[i]);
			}
			
			c.close();
			db.close();
			
			
			
			
			Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
			spinner3.setOnItemSelectedListener(this);
			ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, cities);
			adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner3.setAdapter(adapter3);
			// Only the first load uses the saved offset; after the reset, later province changes
			// select each province's first city.
			spinner3.setSelection(ShahrIndex);
			ShahrIndex=0;
			return;
			
		}
		if(parent.getId()==R.id.spinner3)
		{
			// Stored 1-based so Save can add it to the province's first code.
			ShahrSelected = itemSelected+1;
			return;
		}
		if(parent.getId()==R.id.spinner4)
		{
			Bahari = itemSelected+1;
			return;
		}
	}
	/**
	 * Required for interface implementation
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void Save()
	{
		SQLiteDatabase db;
		DataBase database = new DataBase(this);
		db = database.getWritableDatabase();
		// E.g. first code 100 and the third city (ShahrSelected 3) give ShahrCode 102.
		int ShahrCode = FirstShahrOfOstanSelected+ShahrSelected-1;
		ContentValues cv = new ContentValues();
		cv.put("ShahrCode",ShahrCode);
		cv.put("Bahari", Bahari);
		// Only row _id=1 is changed.
		db.update("SETT",cv, "_id=1", null);
		db.close();
		finish();
		Intent intent = new Intent(getApplicationContext(),main.class);
		intent.putExtra("first", 1);
		startActivity(intent);
		// Refreshes the widget so it reflects the newly saved values.
		Active_From_Widget.update(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back discards unsaved spinner choices and returns to main.
		finish();
		Intent intent = new Intent(getApplicationContext(),main.class);
		intent.putExtra("first", 1);
		startActivity(intent);
	}

}
