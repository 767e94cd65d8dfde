/*
 * Renders each AlarmBean in a list row with its title, a description, a day label and an
 * active/inactive icon. Rows follow the view-holder pattern: the font, the child views and the
 * language preference are set up only when a new row view is inflated. Recycled views reuse them
 * from the tag.
 */
package Renraria.Fereydooni.Afagh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterAlarmList extends ArrayAdapter<AlarmBean>  {
	Context context;
	int layout_id; 
	private int selectedPos = 0;
	SharedPreferences FarsiPrefs;
	/**
	 * Stays -1 until the first row is inflated in getView, which then reads the preference once
	 * for all rows.
	 */
	int isFarsi=-1;
	/**
	 * These label arrays are indexed by the bean's 1-based codes minus one. The day array has
	 * eight entries; code 8 picks the last one.
	 */
	String[] before_after={" قبل از "," بعد از "};
	String[] owghat={"اذان صبح","طلوع آفتاب","اذان ظهر","غروب آفتاب","اذان مغرب","نیمه شب شرعی"};
	String[] day={"شنبه","یکشنبه","دوشنبه","سه شنبه","چهارشنبه","پنج شنبه","جمعه","هر روز"};
	
	public AdapterAlarmList(Context context, int textViewResourceId, ArrayList<AlarmBean> objects) {
		super(context, textViewResourceId, objects);	
		this.context = context;
		layout_id = textViewResourceId;
	}
	public void setSelectedPosition(int pos){
		selectedPos = pos;
	}

	public int getSelectedPosition(){
		return selectedPos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView; 
		// A view is inflated only when the list has none to recycle; otherwise the holder is taken
		// from its tag.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			v = vi.inflate(layout_id, null);
			holder = new ViewHolder();
			
			holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
			holder.txt_time = (TextView) v.findViewById(R.id.txt_time);
			
			holder.txt_day = (TextView) v.findViewById(R.id.txt_day);
			holder.img_active = (ImageView) v.findViewById(R.id.img_active);
		
			// The typeface is created once per inflated row, not for each getView call.
			Typeface font1 = Typeface.createFromAsset(context.getAssets(), "fonts/BTABASSO.TTF");
			
			holder.txt_title.setTypeface(font1);
			holder.txt_time.setTypeface(font1);
			holder.txt_day.setTypeface(font1);
			
			FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			isFarsi=FarsiPrefs.getInt("isfarsi", -1);	
			v.setTag(holder);			
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		AlarmBean alarmBean = getItem(position);
		// Builds the description from the minutes, the before/after label and the time label. For
		// example, minute 10, before_after 1 and owghat 3 give "10 دقیقه", then before_after[0], a
		// space and owghat[2]. Codes must be in range (1 to 2 and 1 to 6) or the array index
		// throws.
		String time=alarmBean.getMinute()+" دقیقه"+before_after[alarmBean.getBefore_after()-1]+" "+owghat[alarmBean.getOwghat()-1];
		// Only isFarsi 0 passes the title, the description and the day through
		// ArabicUtilities.reshape.
		if (isFarsi==0)
		{
			holder.txt_title.setText(ArabicUtilities.reshape(alarmBean.getTitle()));
			holder.txt_time.setText(ArabicUtilities.reshape(time));
			holder.txt_day.setText(ArabicUtilities.reshape(day[alarmBean.getDay()-1]));
			
		}
		else
		{
			holder.txt_title.setText(alarmBean.getTitle());
			holder.txt_time.setText(time);
			holder.txt_day.setText(day[alarmBean.getDay()-1]);
		}
		
		if (alarmBean.isActive())
		{
			holder.img_active.setImageResource(R.drawable.active);
		}
		else
			holder.img_active.setImageResource(R.drawable.deactive);
		return v;
	}
	public class ViewHolder 
	{
		public TextView txt_title,txt_time,txt_day;
		public ImageView img_active;
	}

}
