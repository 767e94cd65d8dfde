/*
 * Offers two ways to set a new place. Button02 opens NewPlaceActivity for typing it in. Button03
 * waits for a GPS fix, writes it into NEWPLACE row 1 and then opens NewPlaceActivity with the
 * result filled in. The GPS path shows a cancelable progress dialog and registers a
 * MyLocationListener. The flag field, shared by the listener, the cancel handler and onClick, lets
 * only one fix be stored. mlocManager and mlocListener live in fields so that the cancel handler,
 * a later tap and onDestroy can all remove the listener.
 */
package Renraria.Fereydooni.Afagh.Activity;

import Renraria.Fereydooni.Afagh.R;
import Renraria.Fereydooni.Afagh.Util.ArabicUtilities;
import Renraria.Fereydooni.Afagh.Util.DataBase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import net.pritevo.logApi.logError;

public class PlaceMenuActivity extends Activity implements View.OnClickListener
{
	// Controls
	Button button;	
	ListView listView;
	String[] list;    	
	Dialog progress;
	/**
	 * 0 while a GPS request may still store a fix, 1 once a fix has been saved or the dialog
	 * cancelled; MyLocationListener checks it before writing.
	 */
	int flag = 0;
	LocationManager mlocManager;
	LocationListener mlocListener;

	SharedPreferences FarsiPrefs;
	int isFarsi=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
			try{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.menu);	
			
			/* check if show in Persian */
			FarsiPrefs=PreferenceManager.getDefaultSharedPreferences(this);		
			isFarsi=FarsiPrefs.getInt("isfarsi", -1);
			/*  get font */
			Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/tradbdo.ttf");
			
			// Only this branch gives the two buttons reshaped text; the other keeps the layout
			// text but sets the same typeface and listener.
			if (isFarsi == 0)
			{
				button = (Button) findViewById(R.id.Button02);
			    button.setTypeface(font1);
			    button.setOnClickListener(this);
			    button.setText(ArabicUtilities.reshape("\u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0646 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u06a9\u0627\u0646 \u062c\u062f\u06cc\u062f"));
			    
			    button = (Button) findViewById(R.id.Button03);
			    button.setTypeface(font1);
			    button.setOnClickListener(this);
			    button.setText(ArabicUtilities.reshape("\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u06a9\u0627\u0646 \u0628\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 GPS"));
			}
			else
			{
			    button = (Button) findViewById(R.id.Button02);
			    button.setTypeface(font1);
			    button.setOnClickListener(this);
			    
			    button = (Button) findViewById(R.id.Button03);
			    button.setTypeface(font1);
			    button.setOnClickListener(this);
			}
			    
			// The owghat button has its own anonymous listener, so the onClick below never
			// receives its id.
			Button btn_show_owghat = (Button) findViewById(R.id.owghat_btn);  
	        btn_show_owghat.setOnClickListener(new View.OnClickListener() 
	        {
	            public void onClick(View arg0) 
	            {	            	
	            	Intent intent=new Intent(getApplicationContext(),OwghatShareeActivity.class);	            	
					startActivityForResult(intent, 0);
	            }
	        });
			}
			catch(Exception ex)
			{
				logError.getInstance().LogError(ex);
			}
	}

	
	public void onClick(View v) 
	{
		try{
		if (v.getId() == R.id.Button02)
		{
			// This screen finishes before NewPlaceActivity opens; back from there goes through
			// that activity's onBackPressed to MainAfaghActivity.
			finish();
			Intent intent=new Intent(getApplicationContext(), NewPlaceActivity.class);
		    startActivity(intent);		    
		}
		else if (v.getId() == R.id.Button03)
		{				
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
			boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
			// The dialog does not end this method: the progress dialog and the update request
			// below still run when GPS is off.
			if(gpsEnabled == false)
			{
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
					    	// Positive opens the system location source settings; negative only
					    	// closes the dialog.
					    	Intent intent =new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				        	startActivity(intent);
				            break;
				        case DialogInterface.BUTTON_NEGATIVE:
				            // No button clicked
				            break;
				        }
				    }};				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				if (isFarsi == 0){
					builder.setMessage(ArabicUtilities.reshape("GPS\n \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u062e\u0627\u0645\u0648\u0634 \u0627\u0633\u062a. \u0622\u06cc\u0627 \u0645\u06cc\u062e\u0648\u0627\u0647\u06cc\u062f \u0622\u0646 \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f\u061f"))
							    .setPositiveButton(ArabicUtilities.reshape("\u0628\u0644\u0647"), dialogClickListener)
							    .setNegativeButton(ArabicUtilities.reshape("\u062e\u06cc\u0631"), dialogClickListener)
							    .show();					
				}
				else{
					builder.setMessage("GPS\n \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u062e\u0627\u0645\u0648\u0634 \u0627\u0633\u062a. \u0622\u06cc\u0627 \u0645\u06cc\u062e\u0648\u0627\u0647\u06cc\u062f \u0622\u0646 \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f\u061f")
							    .setPositiveButton("\u0628\u0644\u0647", dialogClickListener)
							    .setNegativeButton("\u062e\u06cc\u0631", dialogClickListener).show();
				}			
			}		
	    
		    // Reset so a fix can be stored; cancelling the progress dialog sets it to 1 and removes
		    // the listener.
		    flag = 0;
		    
		    String TitleDialog;
		    String Dialog;
		    if (isFarsi == 0){
		    	Dialog = ArabicUtilities.reshape("\u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f...");
		    	TitleDialog = ArabicUtilities.reshape("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u06a9\u0627\u0646");		    	
		    }
		    else{
		    	Dialog = "\u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f...";
		    	TitleDialog = "\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u06a9\u0627\u0646";		    	
		    }
		    
		    // Indeterminate and cancelable; a cancel by the user runs onCancel below.
		    progress = ProgressDialog.show(this, TitleDialog, Dialog, true,true, 
		    new DialogInterface.OnCancelListener()
			{
		    	public void onCancel(DialogInterface dialog) 
		        {			  
		    		flag = 1;
		    		// mlocManager is assigned right after show returns, on the same thread, so it
		    		// is set before any cancel can run.
		    		mlocManager.removeUpdates(mlocListener);
		        }
			});
		   	    	    
		    mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		    // One listener at a time: one left by an earlier tap is removed first.
		    if (mlocListener != null)
		    	mlocManager.removeUpdates(mlocListener);
		    mlocListener = new MyLocationListener();	    
		    // Time 0 and distance 0 request every update the provider gives; only the first one
		    // seen with flag 0 is stored.
		    mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
		}}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
	}
	
	/**
	 * Inner, non-static class so it can reach flag, progress, mlocManager and the activity as
	 * context.
	 */
	public class MyLocationListener implements LocationListener
	{
	    @Override
	    public void onLocationChanged(Location loc)
	    {
	    	try{
	    	// flag 1 means already saved or cancelled; a fix that was already on its way is
	    	// dropped here.
	    	if(loc != null && flag == 0)
	    	{	    	
		    	double Latitude = loc.getLatitude();
		    	double Longitude = loc.getLongitude();
		    	
		    	// Only Longitude and Latitude of row 1 are written; Mood and the name columns keep
		    	// what they had.
		    	DataBase d= new DataBase(PlaceMenuActivity.this);  		
		    	SQLiteDatabase db = d.getWritableDatabase();								
				ContentValues cv = new ContentValues();				
				
				// NEWPLACE holds "deg.min", as NewPlaceActivity's boxes and RetInfo read it: the fix
				// is rounded to whole minutes, e.g. 51.389 becomes "51.23".
				long longiMin = Math.round(Longitude * 60);
				long latiMin = Math.round(Latitude * 60);
				// 35.05 gives 2103 minutes and "35.3"; 35.9999 rounds to 2160 and "36.0", so
				// NewPlaceActivity shows 35 and 3, or 36 and 0.
				String longi = longiMin / 60 + "." + longiMin % 60;
				String lati = latiMin / 60 + "." + latiMin % 60;
				
				cv.put("Longitude", longi);
				cv.put("Latitude", lati);
												
				db.update("NEWPLACE", cv, "_id="+1, null);					                
		        db.close(); 	
		        
		        // flag and removeUpdates come before the dialog is dismissed and the screen
		        // finished, so this block cannot run a second time.
		        flag = 1;
		        mlocManager.removeUpdates(this);
		        progress.dismiss();
						   
				// NewPlaceActivity's fill then splits the stored values into its coordinate boxes.
				finish();
				Intent intent=new Intent(getApplicationContext(), NewPlaceActivity.class);
			    startActivity(intent);
	    	}}catch(Exception ex){
				logError.getInstance().LogError(ex);
			}
	    }
	
	    @Override
	    public void onProviderDisabled(String provider)
	    {
			// Only the waiting dialog is closed: flag stays 0 and the listener stays registered,
			// so onLocationChanged still handles a later fix.
			progress.dismiss();
	    }
	
	    @Override
	    public void onProviderEnabled(String provider)
	    {
	    }
	
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras)
	    {
	    }
	
	}

	/**
	 * mlocManager is never null when mlocListener is set, since onClick assigns the manager before
	 * it creates the listener.
	 */
	@Override
	protected void onDestroy()
	{
		// A listener still waiting for a fix goes with the screen.
		if (mlocListener != null)
			mlocManager.removeUpdates(mlocListener);
		super.onDestroy();
	}

	/**
	 * Back goes to SettingActivity rather than the previous screen; a pending GPS request is
	 * removed by onDestroy once this activity is destroyed.
	 */
	public void onBackPressed() 
	{									
		finish();
		Intent intent=new Intent(getApplicationContext(), SettingActivity.class);
	    startActivity(intent);
	}
}
