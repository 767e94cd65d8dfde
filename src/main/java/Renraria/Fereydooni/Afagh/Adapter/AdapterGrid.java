/*
 * Supplies a grid of icon-and-label cells from two parallel lists, with labels in items and
 * drawable ids at the same index in images. getView sizes each icon from the screen width of the
 * activity passed to setActivity, so setActivity must be called before the grid draws. Without it
 * the lookup throws, the error is logged and the cell is returned unsized. Labels get a font from
 * assets and are reshaped unless the "isfarsi" preference is 1. Each cell slides in with a delay
 * that grows every three positions.
 */
package Renraria.Fereydooni.Afagh.Adapter;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.pritevo.logApi.logError;

public class AdapterGrid extends BaseAdapter {

	ArrayList<String> items = new ArrayList<String>();
	ArrayList<Integer> images = new ArrayList<Integer>();
	Context MyContext;
	int size;
	TextView text;
	ImageView btn;
	Activity activity;

	public AdapterGrid(Context _MyContext, ArrayList<String> objects, ArrayList<Integer> images) {
		this.MyContext = _MyContext;
		this.items = objects;
		this.images = images;
		// The count is fixed here, so later changes to the list are not reflected; images needs at
		// least this many entries.
		size = items.size();
	}

	public int getCount() {
		return size;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;

	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			// Defaults to 1, so with no stored preference the labels are shown without reshaping.
			int isFarsi = PreferenceManager.getDefaultSharedPreferences(MyContext).getInt("isfarsi", 1);

			if (convertView == null) {
				
				LayoutInflater vi = (LayoutInflater) MyContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.grid_item, null);
				
			} else {
				v = convertView;
			}

			DisplayMetrics dm = new DisplayMetrics();
			// Throws when setActivity was never called; the catch below then logs the error and
			// returns the view without sizing or text.
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// Height is taken from widthPixels and scaled like the width, so the icon stays square.
			// On a 480px-wide screen both sides come to 80 * 480 / 480 = 80.
			int height = dm.widthPixels;

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(CastWith(80, width),
					CastWith(80, height));

			btn = (ImageView) v.findViewById(R.id.imagegrid);
			text = (TextView) v.findViewById(R.id.textfooter);

			btn.setLayoutParams(p);

			text.setTextSize(22);

			Typeface typeface = Typeface.createFromAsset(MyContext.getAssets(), 
					"fonts/BTABASSO.TTF");
			text.setTypeface(typeface);
//For Animation
			Animation animation = AnimationUtils.loadAnimation(MyContext,
					R.anim.push_top_in);
			// Positions 0 to 2 start after 300 ms, 3 to 5 after 600, 6 to 8 after 900 and 9 to 11
			// after 1200; position 12 and above keep the offset from the animation resource.
			if (position < 3)
				animation.setStartOffset(300);
			else if (position < 6)
				animation.setStartOffset(600);

			else if (position < 9)
				animation.setStartOffset(900);

			else if (position < 12)
				animation.setStartOffset(1200);

			// The same Animation object is given to the icon and to the label, so both move
			// together.
			btn.setAnimation(animation);
			
			if (isFarsi == 1) {
				text.setText(items.get(position));
			} else {
				text.setText(ArabicUtilities.reshape(items.get(position)));

			}
			text.setTextColor(Color.BLACK);
			text.setAnimation(animation);

			btn.setImageResource(images.get(position));

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return v;

	}

	// Scales a width given for a 480px-wide reference screen
	public int CastWith(int with, int gwith) {
		// Integer division truncates: 80 on a 720px screen gives 80 * 720 / 480 = 120, and on a
		// 320px screen gives 53.
		return (with * gwith) / 480;
	}

	// Scales a height given for an 800px-tall reference screen
	public int CastHeight(int height, int gheight) {
		// For example, 100 on a 1280px-tall screen gives 100 * 1280 / 800 = 160.
		return (height * gheight) / 800;
	}

}
