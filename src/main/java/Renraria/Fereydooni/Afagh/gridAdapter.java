/*
 * Supplies grid cells that pair a text label and an image resource from two parallel lists indexed
 * by position. getView reuses a recycled cell when given one, sizes the image to the screen,
 * staggers an entry animation and gives position 7 a special image. setActivity must be called
 * before the first getView because the display size is read through that activity.
 */
package Renraria.Fereydooni.Afagh;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.view.Display;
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

public class gridAdapter extends BaseAdapter {

	ArrayList<String> items = new ArrayList<String>();
	ArrayList<Integer> images = new ArrayList<Integer>();
	Context MyContext;
	int size;
	ImageView btn;
	TextView text;
	Activity activity;

	public gridAdapter(Context _MyContext, ArrayList<String> objects,
			ArrayList<Integer> images) {
		MyContext = _MyContext;
		items = objects;
		this.images = images;
		// The count is fixed here, so items added to the list later are not shown; images needs at
		// least as many entries.
		size = items.size();
	}

	public int getCount() {
		return size;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public void setActivity(Activity _activity) {
		activity = _activity;
	}

	public View getView(final int position, View v, ViewGroup parent) {
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(MyContext);
		// Defaults to 1 here, and the label is reshaped for any stored value other than 1.
		int isFarsi = mPrefs.getInt("isfarsi", 1);
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) MyContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.grid_item, null);
		}

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// Both sides are 80 units of a 480 by 800 reference screen, scaled to the real display.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(CastWith(
				80, width), CastHeight(80, height));
		btn = (ImageView) v.findViewById(R.id.imagegrid);
		text = (TextView) v.findViewById(R.id.textfooter);
		btn.setLayoutParams(p);
		text.setTextSize(22);
		Typeface typeface = Typeface.createFromAsset(MyContext
				.getAssets(), "fonts/BTABASSO.TTF");
		text.setTypeface(typeface);
		Animation animation = AnimationUtils.loadAnimation(MyContext,
				R.anim.push_top_in);
		// Rows of three start later in turn: positions 0 to 2 wait 300 ms and 3 to 5 wait 600 ms,
		// up to 1200 ms for 9 to 11. Position 12 and beyond keep the animation's own offset.
		if (position < 3)
			animation.setStartOffset(300);
		else if (position < 6)
			animation.setStartOffset(600);
		else if (position < 9)
			animation.setStartOffset(900);
		else if (position < 12)
			animation.setStartOffset(1200);
		
		btn.setAnimation(animation);
		if (isFarsi == 1)
			text.setText(items.get(position));
		else
			text.setText(ArabicUtilities.reshape(items.get(position)));

		text.setTextColor(Color.BLACK);
		text.setAnimation(animation);
		btn.setImageResource(images.get(position));
		// Overrides the image just set: an entry of 0 shows the update drawable, and any other
		// value shows the transition drawable and starts a 7000 ms cross-fade, which needs that
		// drawable to be a TransitionDrawable.
		if (position == 7) {
			if (images.get(position) == 0) {
				btn.setImageResource(R.drawable.update);
			} else {
				btn.setImageResource(R.drawable.transition);
				TransitionDrawable transition = (TransitionDrawable) btn
						.getDrawable();
				transition.startTransition(7000);
			}
		}
		return v;
	}

	/**
	 * Multiplies before dividing, so integer division loses less: 80 on a 720-pixel width gives 80
	 * * 720 / 480 = 120.
	 */
	public int CastWith(int with, int gwith) {
		return with * gwith / 480;
	}

	public int CastHeight(int height, int gheight) {
		return height * gheight / 800;
	}
}
