/*
 * Shows a heading, the chosen city's name and the text from Utils.getPrayTime, all appended into
 * one TextView, plus a report date taken from a string resource. The Mood value in NEWPLACE
 * decides where the city comes from. For Mood 1, a ShahrCode is read from SETT and its ShahrName
 * looked up in SETTING; any other value takes column 4 of NEWPLACE's first row. Each database read
 * opens and closes its own connection. When isFarsi is 0, every shown string goes through
 * ArabicUtilities.reshape.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;
import Renraria.Fereydooni.Afagh.Util.Utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.pritevo.logApi.logError;

public class OwghatShareeActivity extends Activity
{
	// Controls
	Button button;
	TextView textView;
	TextView txt_date;
	SharedPreferences FarsiPrefs;
	int isFarsi=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.owghat);		
		
		/* check if show in Persian */
		FarsiPrefs=PreferenceManager.getDefaultSharedPreferences(this);		
		isFarsi=FarsiPrefs.getInt("isfarsi", -1);
		
		textView = (TextView) findViewById(R.id.TextView02);
		txt_date=(TextView)findViewById(R.id.txt_report_date);
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
		textView.setTypeface(font1);
	    textView.setTextSize(24);	    
	    textView.setTextColor(Color.rgb(70, 50, 0));
	    txt_date.setTypeface(font1);
	    txt_date.setTextSize(18);
	    textView.setGravity(getResources().getInteger(R.integer.right));
	    // Cleared first because everything below is appended in order: heading, city line, then
	    // prayer times.
	    textView.setText("");	    	  
	    if (isFarsi == 0)
	    	textView.append(ArabicUtilities.reshape("\u0627\u0648\u0642\u0627\u062a \u0634\u0631\u0639\u06cc")+ " ");
	    else
	    	textView.append("\u0627\u0648\u0642\u0627\u062a \u0634\u0631\u0639\u06cc "); 
		    
		// The starting 1 is always overwritten by the query; if NEWPLACE has no row, getInt throws
		// and the catch logs it, leaving only the heading shown.
		int Mood = 1;
		String ShahrName="";
		int ShahrCode=0;
		Cursor cur;		
		DataBase d1; 
		SQLiteDatabase db;
		    		    
	    // Get Mood
	    d1= new DataBase(this);  		
    	db = d1.getReadableDatabase();			
    
        cur = db.query("NEWPLACE", new String[] {"Mood"}, null, null, null, null, null);		    
        cur.moveToNext();  		        
        Mood = cur.getInt(0);        
        cur.close();        
        db.close();
    
        if (Mood == 1)
        {
        	// Get ShahrCode
        	    d1= new DataBase(this);  		
        	    db = d1.getReadableDatabase();			
        
        		// Only SETT's first row is used. Its ShahrCode then filters SETTING; the same
        		// connection serves both queries and is closed after the second.
        		cur = db.query("SETT", new String[] {"ShahrCode"}, null, null, null, null, null);		    
                cur.moveToNext();  		        
                ShahrCode = cur.getInt(0);        
                cur.close();        
        
        	// Get ShahrName
                cur = db.query("SETTING", new String[] {"ShahrName"}, "ShahrCode" + "=" + ShahrCode, null, null, null, null);		    
                cur.moveToNext(); 
                ShahrName = cur.getString(0);        
                cur.close();
                db.close();
        }
        else
        {
    		d1= new DataBase(this);  		
		    db = d1.getReadableDatabase();			
		 
			cur = db.query("NEWPLACE", null, null, null, null, null, null);		    
          	cur.moveToNext();  		
        	// Index 4 is the column NewPlaceActivity's fill shows in its third box and its Save
        	// writes as Shahr.
        	ShahrName = cur.getString(4);        
        	cur.close();	            
        	db.close();
         }                                			                 	
                                                                                                   
        // In this branch the city label and name are reshaped together; the prayer-time text gets
        // its own reshape call.
        if (isFarsi == 0){
			textView.append(ArabicUtilities.reshape("\u0634\u0647\u0631  " + ShahrName) + "\n");
			textView.append(ArabicUtilities.reshape(Utils.getPrayTime(this)));
		}
		else{
			textView.append("\u0634\u0647\u0631  " + ShahrName+"\n");
			textView.append(Utils.getPrayTime(this));
		}
		
		if (isFarsi == 0)
			txt_date.setText(ArabicUtilities.reshape(getString(R.string.rpt_date)));
		else
			txt_date.setText(getString(R.string.rpt_date));
		}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}
}
