/*
 * Shows an array of strings in a spinner with a font from assets, both in the closed view and in
 * the drop-down list. getView caches the text view in a ViewHolder and skips setting text when
 * items is null or the position is past its end. getDropDownView looks the text view up on every
 * call and has neither check. There, any error is printed and the view is returned as it stands,
 * or null if inflation itself failed.
 */
package Renraria.Fereydooni.Afagh.Adapter;

import Renraria.Fereydooni.Afagh.R;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AdapterSpinner extends ArrayAdapter<String> {
	private Context context;
	/**
	 * Layout resource inflated by both getView and getDropDownView; it must contain R.id.txt_text.
	 */
	private int row;
	private String[] items;

	
	public AdapterSpinner(Context act, int row, String[] items) {
		super(act, row, items);
		this.context = act;
		this.row = row;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		try {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(row, null);
				holder = new ViewHolder();
				holder.tvname = (TextView) view.findViewById(R.id.txt_text);
				// The font is loaded once per newly inflated view and stays on it while the view
				// is recycled.
				Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tradbdo.ttf");
				holder.tvname.setTypeface(typeface);
			 
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			if (items != null) {
				// Same test as position < items.length.
				if (position + 1 <= items.length) {
					if (holder.tvname != null) {
						holder.tvname.setText(items[position]);
						
					}
				}
			}
			
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return view;
	}

	@Override
	public View getDropDownView(final int position, View convertView,
			ViewGroup parent) {
		TextView txt_item;
		View view = null;
		// Loaded on every drop-down call, including for recycled views.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tradbdo.ttf");
		try {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(row, null);

			} else {
				view = convertView;
			}
			txt_item = (TextView) view.findViewById(R.id.txt_text);
			txt_item.setTypeface(typeface);
			txt_item.setText(items[position]);

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return view;
	}
	
	public class ViewHolder {
		public TextView tvname;
	}

}
