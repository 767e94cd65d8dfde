/*
 * Shows either the help or the about text from the app's assets in one styled TextView, chosen by
 * the "type" extra of the launching intent. onCreate reads the "isfarsi" preference first because
 * it decides whether the loaded text passes through ArabicUtilities.reshape. The owghat button
 * opens OwghatShareeActivity, and Back just closes the screen.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpActivity extends Activity implements OnClickListener {
	SharedPreferences FarsiPrefs;
	int isFarsi = -1;
	TextView textView1;
	Button button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.help);
		FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi = FarsiPrefs.getInt("isfarsi", -1);
		textView1 = (TextView) this.findViewById(R.id.TextView02);
		Typeface font1 = Typeface.createFromAsset(this.getAssets(),
				"fonts/tradbdo.ttf");
		textView1.setTypeface(font1);
		textView1.setTextSize(24);
		textView1.setTextColor(Color.rgb(70, 50, 0));
		textView1.setGravity(getResources().getInteger(R.integer.right));

		// The launching intent must carry a "type" extra; the value "help" picks Help.txt and any
		// other value picks About.txt.
		if (this.getIntent().getExtras().get("type").toString().equals("help")) {
			// Only a stored value of exactly 0 reshapes the text; the default -1 and any other
			// value show it unchanged.
			if (isFarsi == 0)
				textView1.setText(ArabicUtilities
						.reshape(ReadFile("Text/Help.txt")));
			else
				textView1.setText(ReadFile("Text/Help.txt"));
		} else {
			if (isFarsi == 0)
				textView1.setText(ArabicUtilities
						.reshape(ReadFile("Text/About.txt")));
			else
				textView1.setText(ReadFile("Text/About.txt"));
		}

		button = (Button) this.findViewById(R.id.owghat_btn);
		button.setOnClickListener(this);

	}

	public void onClick(View v) {
		if (v.getId() == R.id.owghat_btn) {
			Intent intent = new Intent(getApplicationContext(),
					OwghatShareeActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Joins the asset's lines, each followed by a newline, then drops the first character of the
	 * whole text, so lines "AB" and "C" give "B\nC\n". A read failure is reported as a toast.
	 */
	public String ReadFile(String FileName) {
		String res = null;
		try {

			InputStream in = getAssets().open(FileName);

			if (in != null) {
				InputStreamReader input = new InputStreamReader(in);
				BufferedReader buffreader = new BufferedReader(input);
				String line = "";
				res = "";
				while ((line = buffreader.readLine()) != null) {
					res += line + "\n";
				}
				in.close();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					e.toString() + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return res.substring(1);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
