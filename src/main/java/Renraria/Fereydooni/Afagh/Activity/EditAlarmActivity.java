/*
 * Edits one reminder of the Alarm table. onCreate builds the form, fonts its labels and buttons,
 * fills the two spinners and then calls fill, which copies alarmBean into the controls. The browse
 * button starts a content picker, and onActivityResult keeps the picked Uri in audio. Save reads
 * the controls back into one row and either inserts or updates it, while Delete removes the row by
 * Id. Both open the database, close it and finish. The reminder comes only through the static
 * alarmBean, so it must be set before the activity starts.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.Adapter.AdapterSpinner;
import Renraria.Fereydooni.Afagh.Model.AlarmModel;
import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBaseForAlarm;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import net.pritevo.logApi.logError;

/**
 * Form for one reminder of DataBaseForAlarm's Alarm table. The reminder is handed over in the
 * static alarmBean; Id 0 means a new one, which is inserted, any other Id is updated in place.
 */
public class EditAlarmActivity extends Activity implements View.OnClickListener
{
	/**
	 * fill, Save and Delete all read this field, and nothing is taken from the Intent, so it must
	 * hold the reminder before onCreate runs.
	 */
	public static AlarmModel alarmBean;

	// Controls
	EditText edt_title;
	EditText edt_minute;
	RadioGroup radioGroup1;
	RadioGroup radioGroup2;
	RadioGroup radioGroup3;
	Spinner spn_owghat;
	Spinner spn_day;
	LinearLayout layout_browse_file;
	TextView txt_file_name;

	// The chosen file's Uri string; saved only while radio_borwse is checked.
	String audio;

	/**
	 * Item i is the time stored as Owghat i+1. As an instance field, each form gets its own copy,
	 * so the in-place reshape in onCreate runs once per copy.
	 */
	String[] owghat = {"اذان صبح" , "طلوع آفتاب" , "اذان ظهر" , "غروب آفتاب" , "اذان مغرب" , "نیمه شب شرعی"};
	/**
	 * Item i is stored as Day i+1, so the last item saves 8.
	 */
	String[] day = {"شنبه" , "یکشنبه" , "دوشنبه" , "سه شنبه" , "چهارشنبه" , "پنج شنبه" , "جمعه" , "هر روز"};

	SharedPreferences FarsiPrefs;
	/**
	 * Read from the isfarsi preference. Only 0 sends texts through ArabicUtilities.reshape; the
	 * unset default of -1 leaves them as written.
	 */
	int isFarsi=-1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_form);

		edt_title=(EditText)findViewById(R.id.edt_title);
		edt_minute=(EditText)findViewById(R.id.edt_minute);
		radioGroup1=(RadioGroup)findViewById(R.id.radioGroup1);
		radioGroup2=(RadioGroup)findViewById(R.id.radioGroup2);
		radioGroup3=(RadioGroup)findViewById(R.id.radioGroup3);
		spn_owghat=(Spinner)findViewById(R.id.spn_owghat);
		spn_day=(Spinner)findViewById(R.id.spn_day);
		layout_browse_file=(LinearLayout)findViewById(R.id.layout_browse_file);
		txt_file_name=(TextView)findViewById(R.id.txt_file_name);

		/* check if show in Persian */
		FarsiPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi=FarsiPrefs.getInt("isfarsi", -1);

		/* labels */
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
		// labelIds and labels pair by index, so both arrays must keep the same length and order.
		int[] labelIds = {R.id.txt_title, R.id.txt_time, R.id.txt_minute, R.id.txt_owghat, R.id.txt_repeat,
				R.id.radio_before, R.id.radio_after, R.id.radio_active, R.id.radio_deactive,
				R.id.radio_default, R.id.radio_borwse};
		String[] labels = {"عنوان", "زمان", "دقیقه", "اوقات", "تکرار",
				"قبل از", "بعد از", "فعال", "غیرفعال",
				"صدای پیش فرض", "انتخاب فایل"};
		for(int i=0;i<labelIds.length;i++)
		{
			TextView label = (TextView) findViewById(labelIds[i]);
			label.setTypeface(font1);
			label.setTextColor(Color.rgb(70, 50, 0));
			if (isFarsi == 0)
				label.setText(ArabicUtilities.reshape(labels[i]));
		}

		/* buttons */
		int[] buttonIds = {R.id.btn_browse, R.id.btn_save, R.id.btn_delete};
		String[] buttonTexts = {"مرور", "ذخیره", "حذف"};
		// All three buttons share this activity as listener, and onClick tells them apart by view
		// id.
		for(int i=0;i<buttonIds.length;i++)
		{
			Button button = (Button) findViewById(buttonIds[i]);
			button.setTypeface(font1);
			button.setOnClickListener(this);
			if (isFarsi == 0)
				button.setText(ArabicUtilities.reshape(buttonTexts[i]));
		}

		/* spinners */
		if (isFarsi == 0)
		{
			for(int i=0;i<owghat.length;i++)
				owghat[i]=ArabicUtilities.reshape(owghat[i]);
			for(int i=0;i<day.length;i++)
				day[i]=ArabicUtilities.reshape(day[i]);
		}
		AdapterSpinner adapter = new AdapterSpinner(this, R.layout.item_spinner, owghat);
		adapter.setDropDownViewResource(R.layout.item_spinner);
		spn_owghat.setAdapter(adapter);

		adapter = new AdapterSpinner(this, R.layout.item_spinner, day);
		adapter.setDropDownViewResource(R.layout.item_spinner);
		spn_day.setAdapter(adapter);

		// The file row is shown only while "browse" is checked.
		radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == R.id.radio_borwse)
					layout_browse_file.setVisibility(View.VISIBLE);
				else
					layout_browse_file.setVisibility(View.GONE);
			}
		});

		// Runs after the radioGroup3 listener is set, so checking radio_borwse in fill also shows
		// the file row.
		fill();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}

	/* Fill input controls from alarmBean */
	public void fill()
	{
		try{
		edt_title.setText(alarmBean.getTitle());
		// Shown as decimal text, which Save turns back into a number with Integer.parseInt.
		edt_minute.setText(String.valueOf(alarmBean.getMinute()));

		// Any value other than 1 selects after.
		if (alarmBean.getBefore_after() == 1)
			radioGroup1.check(R.id.radio_before);
		else
			radioGroup1.check(R.id.radio_after);

		// Stored values are 1-based; a new reminder comes with owghat 0 and keeps the first time.
		if (alarmBean.getOwghat() > 0)
			spn_owghat.setSelection(alarmBean.getOwghat() - 1);
		spn_day.setSelection(alarmBean.getDay() - 1);

		if (alarmBean.isActive())
			radioGroup2.check(R.id.radio_active);
		else
			radioGroup2.check(R.id.radio_deactive);

		// Kept in the field so that saving without a new pick writes the same file back.
		audio = alarmBean.getAudio();
		if (audio.equals(""))
			radioGroup3.check(R.id.radio_default);
		else
		{
			radioGroup3.check(R.id.radio_borwse);
			txt_file_name.setText(audio);
		}
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}

	public void onClick(View v)
	{
		try{
		if (v.getId() == R.id.btn_save)
		{
			// Only emptiness is checked. A minute that is not a number makes parseInt in Save
			// throw; the exception is logged and the form stays open.
			if (edt_title.getText().toString().equals("") || edt_minute.getText().toString().equals(""))
			{
				if (isFarsi == 0){
					Toast.makeText(getApplicationContext(), ArabicUtilities.reshape("اطلاعات را کامل وارد نمایید"), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), "اطلاعات را کامل وارد نمایید", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Save();
			}
		}
		else if (v.getId() == R.id.btn_delete)
		{
			Delete();
		}
		else if (v.getId() == R.id.btn_browse)
		{
			// Any app offering audio content can answer. Request code 1 is what onActivityResult
			// checks for.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("audio/*");
			startActivityForResult(Intent.createChooser(intent, null), 1);
		}
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			// The Uri's full string is kept, not a file name, and txt_file_name shows that same
			// string.
			audio = data.getData().toString();
			txt_file_name.setText(audio);
		}
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}

	/* Save the reminder: insert when new (Id 0), else update its row */
	public void Save()
	{
		try{
		DataBaseForAlarm d = new DataBaseForAlarm(this);
		SQLiteDatabase db = d.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("Title", edt_title.getText().toString());
		cv.put("Minute", Integer.parseInt(edt_minute.getText().toString()));
		// BeforeAfter 1 is before the time, 2 after it.
		if (radioGroup1.getCheckedRadioButtonId() == R.id.radio_before)
			cv.put("BeforeAfter", 1);
		else
			cv.put("BeforeAfter", 2);
		// Spinner positions start at 0, so +1 gives the stored code; for example, position 4 saves
		// Owghat 5.
		cv.put("Owghat", spn_owghat.getSelectedItemPosition() + 1);
		// Day 8 is every day.
		cv.put("Day", spn_day.getSelectedItemPosition() + 1);
		if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_active)
			cv.put("Active", 1);
		else
			cv.put("Active", 0);
		// An empty Audio plays the built-in alarm sound.
		if (radioGroup3.getCheckedRadioButtonId() == R.id.radio_borwse)
			cv.put("Audio", audio);
		else
			cv.put("Audio", "");

		// Id 0 inserts a row that gets a fresh Id. Any other Id rewrites all seven columns of that
		// row and keeps its Id.
		if (alarmBean.getId() == 0)
			db.insert("Alarm", null, cv);
		else
			db.update("Alarm", cv, "Id=?", new String[] { String.valueOf(alarmBean.getId()) });
		// Closed before finish, so the list that reloads on return does not share this connection.
		db.close();

		// AlarmListActivity reloads its list in onResume.
		finish();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}

	/* Delete the reminder's row */
	public void Delete()
	{
		try{
		DataBaseForAlarm d = new DataBaseForAlarm(this);
		SQLiteDatabase db = d.getWritableDatabase();
		// Only the Id is used; whatever the form currently shows is ignored.
		db.delete("Alarm", "Id=?", new String[] { String.valueOf(alarmBean.getId()) });
		db.close();

		finish();
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}
}
