// Stand-in for the maker's comment screen (net.pritevo.commentapi): its comment server is not
// rebuilt; this plain screen shows the extras it was handed.
package net.pritevo.commentapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CommentActivity extends Activity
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
