// Stand-in for the maker's about screen (net.pritevo.aboutapi): its about text is not
// rebuilt; this plain screen shows the extras it was handed.
package net.pritevo.aboutapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		Bundle extras = getIntent().getExtras();
		StringBuilder shown = new StringBuilder();
		if (extras != null)
			for (String key : extras.keySet())
				shown.append(key).append(": ").append(extras.get(key)).append('\n');
		text.setText(shown.toString());
		setContentView(text);
	}
}
