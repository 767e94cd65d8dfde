/*
 * Shows the stored alarms in a list and opens EditAlarmActivity to add or change one. fillData
 * reads every row of the Alarm table into AlarmModel objects and gives them to a new
 * AdapterAlarmList; it runs in onCreate and again in onResume, so the table is read twice on first
 * launch and the list reloads after returning from the editor. The model to edit is handed over
 * through the static field EditAlarmActivity.alarmBean, which each path assigns just before
 * startActivity.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.Adapter.AdapterAlarmList;
import Renraria.Fereydooni.Afagh.Model.AlarmModel;
import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBaseForAlarm;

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

import net.pritevo.logApi.logError;

public class AlarmListActivity extends Activity {
	Button btn_add, btn_back;
	ListView lst_alarm;
	ArrayList<AlarmModel> alarmBeanList;
	SharedPreferences FarsiPrefs;
	int isFarsi = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.alarm_list);

			FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			isFarsi = FarsiPrefs.getInt("isfarsi", -1);

			btn_add = (Button) findViewById(R.id.btn_add);
			btn_back = (Button) findViewById(R.id.btn_back);

			if (isFarsi == 0) {
				btn_add.setText(ArabicUtilities.reshape("اضافه"));
				btn_back.setText(ArabicUtilities.reshape("بازگشت"));
			} else {
				btn_add.setText("اضافه");
				btn_back.setText("بازگشت");
			}

			Typeface font1 = Typeface.createFromAsset(this.getAssets(),
					"fonts/BTABASSO.TTF");
			btn_add.setTypeface(font1);
			btn_back.setTypeface(font1);

			lst_alarm = (ListView) findViewById(R.id.lst_alarm);

			fillData();

			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlarmListActivity.this.finish();
				}
			});

			btn_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),
							EditAlarmActivity.class);
					// The model travels through a static field rather than the intent, so it must
					// be assigned before startActivity; setId is not called here, unlike for rows
					// loaded in fillData.
					EditAlarmActivity.alarmBean = new AlarmModel();
					EditAlarmActivity.alarmBean.setTitle("");
					EditAlarmActivity.alarmBean.setMinute(0);
					EditAlarmActivity.alarmBean.setBefore_after(1);
					EditAlarmActivity.alarmBean.setOwghat(0);
					EditAlarmActivity.alarmBean.setDay(8);
					EditAlarmActivity.alarmBean.setActive(true);
					EditAlarmActivity.alarmBean.setAudio("");
					startActivity(i);
				}
			});

			lst_alarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int item_selected, long arg3) {

					Intent i = new Intent(getApplicationContext(),
							EditAlarmActivity.class);
					// Hands over the model the adapter returns for the clicked position.
					EditAlarmActivity.alarmBean = (AlarmModel) lst_alarm
							.getItemAtPosition(item_selected);
					startActivity(i);
				}
			});
			
			Button btn_show_owghat = (Button) findViewById(R.id.owghat_btn);
			btn_show_owghat.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), OwghatShareeActivity.class);
					startActivityForResult(i, 0);
				}
			});
			
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	private void fillData() {
		try {
			alarmBeanList = new ArrayList<AlarmModel>();
			DataBaseForAlarm dataBase = new DataBaseForAlarm(this);
			SQLiteDatabase db = dataBase.getReadableDatabase();
	
			// The explicit column list fixes the indices 0 to 7 read below.
			Cursor cur = db.query("Alarm", new String[] { "Id", "Title",
					"Minute", "BeforeAfter", "Owghat", "Day", "Active", "Audio" },
					null, null, null, null, null);
	
			while (cur.moveToNext()) {
				AlarmModel alarmBean = new AlarmModel();
				alarmBean.setId(cur.getInt(0));
				alarmBean.setTitle(cur.getString(1));
				alarmBean.setMinute(cur.getInt(2));
				alarmBean.setBefore_after(cur.getInt(3));
				alarmBean.setOwghat(cur.getInt(4));
				alarmBean.setDay(cur.getInt(5));
				// Active is stored as an integer: only 1 means active, any other value inactive.
				int isActive = cur.getInt(6);
				if (isActive == 1)
					alarmBean.setActive(true);
				else
					alarmBean.setActive(false);
				
				// A null Audio becomes an empty string, the same value a new alarm starts with.
				if (cur.getString(7) == null) {
					alarmBean.setAudio("");
				} else {
					alarmBean.setAudio(cur.getString(7));
				}
	
				alarmBeanList.add(alarmBean);
			}
			cur.close();
			dataBase.close();
			// Each call builds a new list and adapter, replacing whatever the list view showed
			// before.
			AdapterAlarmList adapter = new AdapterAlarmList(this,
					R.layout.item_alarm_list, alarmBeanList);
			lst_alarm.setAdapter(adapter);
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}
	
	@Override
	protected void onResume() {
		fillData();
		super.onResume();
	}
}
