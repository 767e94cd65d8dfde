/*
 * Shows all stored alarms from the Alarm table of DataBaseForAlarm through AdapterAlarmList and
 * opens EditAlarm to add or edit one. The bean to edit goes through the static field
 * EditAlarm.alarmBean, which must be set before startActivity. fillData builds a new list and
 * adapter on each call and runs in both onCreate and onResume, so changes show on return from
 * EditAlarm.
 */
package Renraria.Fereydooni.Afagh;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class AlarmList extends Activity {
	Button btn_add,btn_back;
	ListView lst_alarm;
	ArrayList<AlarmBean> alarmBeanList;
	SharedPreferences FarsiPrefs;
	int isFarsi=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_list);
		FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi=FarsiPrefs.getInt("isfarsi", -1);	
		btn_add=(Button)findViewById(R.id.btn_add);
		btn_back=(Button)findViewById(R.id.btn_back);
		// Only isFarsi 0 passes the button labels through ArabicUtilities.reshape.
		if (isFarsi==0)
		{
			btn_add.setText(ArabicUtilities.reshape("اضافه"));
			btn_back.setText(ArabicUtilities.reshape("بازگشت"));
		}
		else
		{
			btn_add.setText("اضافه");
			btn_back.setText("بازگشت");
		}
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/BTABASSO.TTF");
		btn_add.setTypeface(font1);
		btn_back.setTypeface(font1);
		lst_alarm=(ListView)findViewById(R.id.lst_alarm);
		fillData();
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),EditAlarm.class);
				// A new alarm starts with 0 minutes, before_after 1, owghat 0, day 8 (the
				// adapter's last day label), active, and an empty audio path meaning the bundled
				// sound.
				EditAlarm.alarmBean=new AlarmBean();
				EditAlarm.alarmBean.setTitle("");
				EditAlarm.alarmBean.setMinute(0);
				EditAlarm.alarmBean.setBefore_after(1);
				EditAlarm.alarmBean.setOwghat(0);
				EditAlarm.alarmBean.setDay(8);
				EditAlarm.alarmBean.setActive(true);
				EditAlarm.alarmBean.setAudio("");
				startActivity(intent);
			}
		});
		lst_alarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	          @Override
	          public void onItemClick(AdapterView<?> parent, View view, int item_selected, long id) {
	        	  	Intent intent=new Intent(getApplicationContext(),EditAlarm.class);
					// This passes the list's own bean object, not a copy, so changes made to it
					// also change that list item until fillData reloads it.
					EditAlarm.alarmBean=(AlarmBean) lst_alarm.getItemAtPosition(item_selected);
					startActivity(intent);
	          }
	      });
	}

	private void fillData() {
		alarmBeanList=new ArrayList<AlarmBean>();
		DataBaseForAlarm database = new DataBaseForAlarm(this);
		SQLiteDatabase db = database.getReadableDatabase();
		// The indices read below follow the order of this projection.
		Cursor cur = db.query("Alarm",new String[] {"Id","Title","Minute","BeforeAfter","Owghat","Day","Active","Audio" }, null, null, null, null, null);
		AlarmBean alarmBean;
		while(cur.moveToNext())
		{
			alarmBean=new AlarmBean();
			alarmBean.setId(cur.getInt(0));
			alarmBean.setTitle(cur.getString(1));
			alarmBean.setMinute(cur.getInt(2));
			alarmBean.setBefore_after(cur.getInt(3));
			alarmBean.setOwghat(cur.getInt(4));
			alarmBean.setDay(cur.getInt(5));
			// Active is stored as an int; only 1 counts as true.
			if (cur.getInt(6)==1)
				alarmBean.setActive(true);
			else
				alarmBean.setActive(false);
			// A null Audio column is stored in the bean as an empty string.
			if (cur.getString(7)==null)
				alarmBean.setAudio("");
			else
				alarmBean.setAudio(cur.getString(7));
			alarmBeanList.add(alarmBean);
		}
		cur.close();
		db.close();
		AdapterAlarmList adapter=new AdapterAlarmList(this,R.layout.item_alarm_list, alarmBeanList);
		lst_alarm.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first display queries the table twice.
		fillData();
		super.onResume();
	}
	

}
