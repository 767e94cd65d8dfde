/*
 * Renders each AlarmModel as a list row with its title, a sentence built from its minute offset,
 * its before/after choice and its prayer-time slot, its weekday, and an active or inactive icon.
 * getView inflates the row layout only for views that are not being recycled and caches their
 * child views in a ViewHolder. At that moment it also reads the "isfarsi" preference into a field
 * that every later row uses. setButtonListeners then attaches a click handler that flips the
 * alarm's active state in the model, in the icon and in the "Alarm" table together. selectedPos is
 * only stored and returned.
 */
package Renraria.Fereydooni.Afagh.Adapter;

import Renraria.Fereydooni.Afagh.Model.AlarmModel;
import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBaseForAlarm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.pritevo.logApi.logError;

public class AdapterAlarmList extends ArrayAdapter<AlarmModel> {

	Context context;
	private int selectedPos = 0;
	 SharedPreferences FarsiPrefs;
	 /**
	  * Stays -1 until getView inflates a new row, and is re-read only on each new inflation, not
	  * when a recycled row is bound.
	  */
	 int isFarsi = -1 ;
	 /**
	  * The model's before_after, owghat and day values are 1-based indexes into these arrays, and
	  * getView subtracts one from each, so day 8 picks the last entry and a value of 0 or past the
	  * end throws.
	  */
	 String[] before_after = {" قبل از "," بعد از "}; 
	 String[] owghat = {"اذان صبح" , "طلوع آفتاب" , "اذان ظهر" , "غروب آفتاب" , "اذان مغرب" , "نیمه شب شرعی"};
	 String[] day = {"شنبه" , "یکشنبه" , "دوشنبه" , "سه شنبه" , "چهارشنبه" , "پنج شنبه" , "جمعه" , "هر روز"};
	
	 int layout_id;
	 
	 public void setSelectedPosition(int pos){
		 selectedPos = pos;
	 }

	 public int getSelectedPosition(){
		 return selectedPos;
	 }
	
	
	/**
	 * textViewResourceId is inflated in getView as the whole row layout, not only used as a text
	 * view id.
	 */
	public AdapterAlarmList(Context context, int textViewResourceId,
			ArrayList<AlarmModel> objects) {
		super(context, textViewResourceId, objects);
		 this.context = context;
		 layout_id = textViewResourceId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {

			ViewHolder holder;
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(layout_id, null);
				holder = new ViewHolder();
				holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
				holder.txt_time = (TextView) v.findViewById(R.id.txt_time);
				holder.txt_day = (TextView) v.findViewById(R.id.txt_day);
				holder.img_active = (ImageView) v.findViewById(R.id.img_active);

				// A font is created from assets once per newly inflated row, then reused while
				// that row is recycled.
				Typeface font1 = Typeface.createFromAsset(context.getAssets(),
						"fonts/BTABASSO.TTF");
				holder.txt_title.setTypeface(font1);
				holder.txt_time.setTypeface(font1);
				holder.txt_day.setTypeface(font1);

				FarsiPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				isFarsi = FarsiPrefs.getInt("isfarsi", -1);

				v.setTag(holder);
			} else
				holder = (ViewHolder) v.getTag();
			final AlarmModel alarmModel = getItem(position);
			
		
			
			// Example: minute 10, before_after 1 and owghat 3 give "10" + " دقیقه" +
			// before_after[0] + " " + owghat[2].
			String time =alarmModel.getMinute()+" دقیقه"+before_after[alarmModel.getBefore_after()-1]+" "+owghat[alarmModel.getOwghat()-1];
			// Only the value 0 gets reshaped text; -1 (no preference stored) and any other value
			// show the plain strings.
			if (isFarsi == 0) {
				holder.txt_title.setText(ArabicUtilities.reshape(alarmModel
						.getTitle()));
				holder.txt_time.setText(ArabicUtilities.reshape(time));
				holder.txt_day.setText(ArabicUtilities.reshape(day[alarmModel.getDay()-1]));
			} else {
				holder.txt_title.setText(alarmModel.getTitle());
				holder.txt_time.setText(time);
				holder.txt_day.setText(day[alarmModel.getDay()-1]);
			}
			
			if(alarmModel.isActive()) {
				holder.img_active.setImageResource(R.drawable.active);
			} else {
				holder.img_active.setImageResource(R.drawable.deactive);
			}
			
			// The listener is replaced on every bind, so a recycled row's icon always acts on the
			// item it currently shows.
			holder.img_active.setTag(position);
			setButtonListeners(holder , alarmModel);

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return v;
	}

	private void setButtonListeners(final ViewHolder holder , final AlarmModel alarmModel) {
		holder.img_active.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new helper and writable database are opened on each click and closed after
				// the update.
				DataBaseForAlarm db_alarm = new DataBaseForAlarm(context);
				SQLiteDatabase sql = db_alarm.getWritableDatabase();
				
				ContentValues cv = new ContentValues();
				if(alarmModel.isActive()) {
					cv.put("Active", 0);
					holder.img_active.setImageResource(R.drawable.deactive);
					alarmModel.setActive(false);
				} else {
					cv.put("Active", 1);
					holder.img_active.setImageResource(R.drawable.active);
					alarmModel.setActive(true);
				}
			    // The where clause is built from the model's id, and n is the number of rows
			    // changed, 0 when no row has that Id.
			    int n = sql.update("Alarm", cv, "Id="+alarmModel.getId(), null);
			    db_alarm.close();
			    
			    System.out.println(n+" Updated");
			}
		});
	}
	
	/**
	 * Holds the row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		public TextView txt_title;
		public TextView txt_time;
		public TextView txt_day;
		public ImageView img_active;

	}
	
}
