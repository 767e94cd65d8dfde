/*
 * Lets the user pick a province, a city and a two-option "Bahari" flag, and stores the choice as
 * the city code plus flag in the single SETT row with _id 1. On create, FillSpinners reads the
 * stored city, finds its province in SETTING and turns the city code into a position inside that
 * province's list. The province spinner's selection event then loads that province's cities into
 * the city spinner and applies the position once. Save turns the spinner positions back into a
 * city code. When "isfarsi" is 0, every shown string first goes through ArabicUtilities.reshape.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.Adapter.AdapterSpinner;
import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Service.Active_From_Widget;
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Vector;

import net.pritevo.logApi.logError;

public class SettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{

	TextView textView1;
	Button button;
	/**
	 * Position of the stored city within its province's list. It is used for the first city list
	 * only and is then reset to 0.
	 */
	int ShahrIndex;
	SharedPreferences sharedPreferences;
	/**
	 * Spinner label arrays. They are reshaped in place in onCreate, so they must not be reshaped
	 * twice.
	 */
	String[] countries = { "ایران"};
	/**
	 * Position p in this array stands for OstanCode p+1 in the SETTING table. It has 31 entries,
	 * matching the reshape loop's bound of 30.
	 */
	public String[] provices = { "آذربايجان شرقی", "آذربايجان غربی", "اردبيل",
			"اصفهان", "البرز", "ايلام", "بوشهر", "تهران", "چهارمحال بختياری",
			"خراسان جنوبی", "خراسان رضوی", "خراسان شمالی", "خوزستان", "زنجان",
			"سمنان", "سيستان و بلوچستان", "فارس", "قم", "قزوين", "کردستان",
			"کرمان", "کرمانشاه", "کهگيلويه و بوير احمد", "گلستان", "گيلان",
			"لرستان", "مازندران", "مرکزی", "هرمزگان", "همدان", "يزد" };
	/**
	 * Replaced by onItemSelected with the cities of the chosen province. It stays one empty entry
	 * until then.
	 */
	String[] cities = {""};
	String[] baharis={"بله","خیر"};
	/**
	 * ShahrCode of the first row returned for the chosen province. Save adds the city position to
	 * it.
	 */
	int FirstShahrOfOstanSelected;
	int ShahrSelected;
	/**
	 * Stored as 1 or 2, while the spinner uses positions 0 or 1.
	 */
	int Bahari;
	/**
	 * Read from preferences. Only 0 triggers reshaping; any other value keeps strings as they are.
	 */
	int isFarsi=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.setting);
			
			sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
			isFarsi=sharedPreferences.getInt("isfarsi", -1);
			// The arrays are reshaped before FillSpinners hands them to the adapters, so the
			// spinners show the reshaped text.
			if(isFarsi==0)
			{
				countries[0] = ArabicUtilities.reshape(countries[0]);
				
				for(int i=0;i<=30;i++)
					provices[i]=ArabicUtilities.reshape(provices[i]);
				
				baharis[0]=ArabicUtilities.reshape(baharis[0]);
				baharis[1]=ArabicUtilities.reshape(baharis[1]);			
			}
			
			// Must run after the arrays are reshaped and after sharedPreferences is set.
			FillSpinners();
			
			textView1 = (TextView) findViewById(R.id.textview1);
			Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			
			if(isFarsi==0){
				textView1.setText(ArabicUtilities.reshape("کشور"));
			}
			
			textView1 = (TextView) findViewById(R.id.textview2);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			
			if(isFarsi==0){
				textView1.setText(ArabicUtilities.reshape("استان"));
			}
			
			textView1 = (TextView) findViewById(R.id.textview3);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			
			if(isFarsi==0){
				textView1.setText(ArabicUtilities.reshape("شهر"));
			}
			
			textView1 = (TextView) findViewById(R.id.textview4);
			textView1.setTypeface(font1);
			textView1.setTextSize(20);
			textView1.setTextColor(Color.rgb(70, 50, 0));
			
			if(isFarsi==0){
				textView1.setText(ArabicUtilities.reshape("تغییر ساعت بهاری"));
			}
			
			button = (Button) findViewById(R.id.Button02);
			button.setTypeface(font1);
			button.setTextSize(20);
			button.setOnClickListener(this);
			
			if(isFarsi==0){
				button.setText(ArabicUtilities.reshape("ذخیره"));
			}
			
			button = (Button) findViewById(R.id.Button03);
			button.setTypeface(font1);
			button.setTextSize(20);
			button.setOnClickListener(this);
			
			if(isFarsi==0){
				button.setText(ArabicUtilities.reshape("اضافه کردن مکان جدید"));
			}
			
			button = (Button) findViewById(R.id.owghat_btn);
			button.setOnClickListener(this);

		}
		catch (Exception ex)
		{
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Save stores the choice and goes to the main screen. Button03 leaves for the place menu
	 * without saving. owghat_btn opens another screen over this one.
	 */
	public void  onClick(View v)
	{
		try
		{
			if(v.getId()==R.id.Button02)	//ذخیره
			{
				Save();
			}
			else if (v.getId() == R.id.Button03)
			{
				SetMediaSystemVolume();
				finish();
				Intent intent=new Intent(getApplicationContext(),PlaceMenuActivity.class);
				startActivity(intent);
			}
			else if(v.getId() == R.id.owghat_btn)
			{
				Intent intent=new Intent(getApplicationContext(),OwghatShareeActivity.class);
				startActivityForResult(intent,0);

			}



		}
		catch (Exception ex) {logError.getInstance().LogError(ex);}
	}

	/**
	 * Builds all four spinners and works out ShahrIndex before the province selection is applied,
	 * so the selection event that follows can use it. Any failure, such as an empty SETT table, is
	 * logged and leaves the spinners unfilled.
	 */
	private void FillSpinners()
	{
		try
		{
			DataBase Database = new DataBase(this);
			SQLiteDatabase db = Database.getReadableDatabase();
			Cursor cur = db
					.query("SETT", null, null, null, null, null, null);
			// Column 1 holds ShahrCode and column 2 holds Bahari, going by how Save writes the
			// row.
			cur.moveToNext();
			int ShahrCode = cur.getInt(1);
			Bahari=cur.getInt(2);
			cur.close();

			Cursor cur2 = db.query("SETTING", new String[] { "OstanCode" },
					"ShahrCode=" + ShahrCode, null, null, null, null);
			cur2.moveToNext();
			int OstanCode = cur2.getInt(0);
			cur2.close();

			Cursor cur3 = db.query("SETTING", new String[] { "ShahrCode" },
					"OstanCode=" + OstanCode, null, null, null, null);
			cur3.moveToNext();
			int FirstShahr = cur3.getInt(0);
			cur3.close();
			db.close();

			// Assumes city codes run on in steps of one from the first returned row of the
			// province. Example: ShahrCode 105 with FirstShahr 100 gives position 5.
			ShahrIndex = ShahrCode - FirstShahr;

			Spinner spinner = (Spinner) findViewById(R.id.spinner1);
			spinner.setOnItemSelectedListener(this);
			AdapterSpinner adapter = new AdapterSpinner(this,
					R.layout.item_spinner, countries);
			adapter.setDropDownViewResource(R.layout.item_spinner);
			spinner.setAdapter(adapter);

			spinner = (Spinner) findViewById(R.id.spinner2);
			spinner.setOnItemSelectedListener(this);
			adapter = new AdapterSpinner(this, R.layout.item_spinner, provices);
			adapter.setDropDownViewResource(R.layout.item_spinner);
			spinner.setAdapter(adapter);
			// OstanCode 8 selects position 7. The selection event that follows fills spinner3.
			spinner.setSelection(OstanCode - 1);

			spinner = (Spinner) findViewById(R.id.spinner3);
			spinner.setOnItemSelectedListener(this);
			adapter = new AdapterSpinner(this, R.layout.item_spinner, cities);
			adapter.setDropDownViewResource(R.layout.item_spinner);
			spinner.setAdapter(adapter);
			
			spinner = (Spinner) findViewById(R.id.spinner4);
			spinner.setOnItemSelectedListener(this);
			adapter = new AdapterSpinner(this, R.layout.item_spinner, baharis);
			adapter.setDropDownViewResource(R.layout.item_spinner);
			spinner.setAdapter(adapter);
			// Bahari 2 selects position 1, the second option.
			spinner.setSelection(Bahari-1);
		}
		catch (Exception ex){logError.getInstance().LogError(ex);}
	}

	/**
	 * The spinner2 branch runs again on every province change, reloading cities from the database.
	 * Spinners 3 and 4 only record their position, shifted up by one.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int itemSelected,
			long selectedId)
	{
		try
		{
			if (parent.getId() == R.id.spinner2)
			{
				DataBase Database = new DataBase(this);
				SQLiteDatabase db = Database.getReadableDatabase();
				// The province code is position + 1, the reverse of the setSelection(OstanCode -
				// 1) call in FillSpinners.
				Cursor cur = db.query("SETTING", new String[] { "ShahrName",
						"ShahrCode" }, "OstanCode=" + (itemSelected + 1), null,
						null, null, null);
				cur.moveToNext();
				FirstShahrOfOstanSelected = cur.getInt(1);
				Vector<String> shahrs = new Vector<String>();
				shahrs.add(cur.getString(0));
				while (cur.moveToNext())
				{
					// A row with ShahrCode 819 is listed under a fixed name instead of its stored
					// ShahrName. The first row read above is not checked this way.
					if (cur.getInt(1) == 819)
						shahrs.add("بروجرد");

					else
						shahrs.add(cur.getString(0));
				}

				cities = new String[shahrs.size()];
				for (int i = 0; i < shahrs.size(); i++){
					cities[i] = shahrs.elementAt(i);
					if(isFarsi==0)
						cities[i] = ArabicUtilities.reshape(cities[i]);
				}
				    
				cur.close();
				db.close();

				Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
				spinner3.setOnItemSelectedListener(this);
				AdapterSpinner adapter = new AdapterSpinner(this,
						R.layout.item_spinner, cities);
				adapter.setDropDownViewResource(R.layout.item_spinner);
				spinner3.setAdapter(adapter);
				// On the first load this restores the stored city. Once ShahrIndex is reset, later
				// province changes start at the first city.
				spinner3.setSelection(ShahrIndex);
				ShahrIndex = 0; 
			}
			else if (parent.getId()==R.id.spinner3)
			{
				ShahrSelected= itemSelected+1;
			}
			else if (parent.getId()==R.id.spinner4)
			{
				Bahari=itemSelected+1;
			}

		}
		catch (Exception ex) {logError.getInstance().LogError(ex);}
	}

	public void onNothingSelected(AdapterView<?> arg0) {}

	/**
	 * Converts the positions back into a city code, writes it, and then leaves for the main
	 * screen. Example: FirstShahrOfOstanSelected 100 with city position 5 gives ShahrSelected 6,
	 * so the code is 100 + 6 - 1 = 105.
	 */
	public void Save()
	{
		try
		{
			DataBase Database = new DataBase(this);
			SQLiteDatabase db = Database.getWritableDatabase();
			int ShahrCode = FirstShahrOfOstanSelected + ShahrSelected - 1;

			ContentValues cv = new ContentValues();
			cv.put("ShahrCode", ShahrCode);
			cv.put("Bahari", Bahari);
			cv.put("_id", 1);

			// update returns the number of rows changed. 0 means no row with _id 1 exists yet, so
			// the same values are inserted instead.
			if (db.update("SETT", cv, "_id=1", null) == 0)
				db.insert("SETT", null, cv);
			db.close();
			SetMediaSystemVolume();
			finish();
			Intent intent=new Intent(getApplicationContext(),MainAfaghActivity.class);
			intent.putExtra("first", 1);
			startActivity(intent);
			
			Active_From_Widget.update(this);
		}
		catch (Exception ex) {logError.getInstance().LogError(ex);}
	}
	
	/**
	 * Leaves the same way Save does, without writing anything.
	 */
	public void onBackPressed()
	{
		SetMediaSystemVolume();
		finish();
		Intent intent=new Intent(getApplicationContext(),MainAfaghActivity.class);
		intent.putExtra("first", 1);
		startActivity(intent);
	}
	
	/**
	 * Sets the music stream to the "mediaVolume" preference. If that is unset, it uses half the
	 * maximum with integer division, so a maximum of 15 gives 7. Flag 0 shows no volume UI.
	 */
	private void SetMediaSystemVolume()
	{
		AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int nMaxVolume=audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int mediaVolume=sharedPreferences.getInt("mediaVolume",nMaxVolume/2);
		audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaVolume, 0);
	}
	
}
