/*
 * Offers two ways to reach the newplace screen: directly, or after taking one GPS fix and storing
 * it in the NEWPLACE table. The isfarsi preference decides whether each label and dialog text goes
 * through ArabicUtilities.reshape or is shown raw. A tap on the GPS button shows a cancelable
 * progress dialog and registers a MyLocationListener. The shared flag field lets only the first
 * fix after that tap be saved, and that fix, a cancel or onDestroy removes the listener. Back
 * leads to the setting screen.
 */
package Renraria.Fereydooni.Afagh;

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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

public class Menu extends Activity implements View.OnClickListener {

	/**
	 * Is 0 while a GPS request waits for its first fix, and 1 once that fix was handled or the
	 * progress dialog was cancelled; MyLocationListener ignores fixes while it is 1.
	 */
	int flag = 0;

	SharedPreferences FarsiPrefs;
	/**
	 * Read from the isfarsi preference; only 0 selects reshaped texts, while the -1 default and
	 * any other value keep the layout's button texts and the raw dialog strings.
	 */
	int isFarsi = -1;

	String[] list;
	ListView listView;

	Button button;
	Dialog progress;
	LocationManager mlocManager;
	/**
	 * Holds the listener from the latest GPS tap, so a later tap, a cancel or onDestroy can
	 * unregister it.
	 */
	LocationListener mlocListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);

		// /////////////Lang Init////////////////////////////////
		FarsiPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFarsi = FarsiPrefs.getInt("isfarsi", -1);
		// Both branches register this activity as click listener on the two buttons; only the
		// Farsi branch also replaces their texts.
		if (isFarsi == 0) {

			button = (Button) this.findViewById(R.id.Button02);
			button.setOnClickListener(this);
			button.setText(ArabicUtilities
					.reshape("وارد کردن اطلاعات مکان جدید"));

			button = (Button) this.findViewById(R.id.Button03);
			button.setOnClickListener(this);
			button.setText(ArabicUtilities
					.reshape("دریافت اطلاعات مکان با استفاده از GPS"));

		} else {

			button = (Button) this.findViewById(R.id.Button02);
			button.setOnClickListener(this);
			button = (Button) this.findViewById(R.id.Button03);
			button.setOnClickListener(this);

		}
		// /////////////////////////////////////////////////////

	}

	@Override
	public void onClick(View v) {
		// Calling finish before starting newplace takes this screen off the back stack, so back
		// from newplace does not return here.
		if (v.getId() == R.id.Button02) {

			this.finish();
			Intent intent = new Intent(getApplicationContext(), newplace.class);
			this.startActivity(intent);

		} else if (v.getId() == R.id.Button03) {

				//////////////Location///////////////////////////
				LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE) ;
				// When GPS is off the user is offered the location settings screen, but the
				// progress dialog and the GPS request below run either way.
				if (!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
	                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	                    public void onClick( DialogInterface dialog , int which) {
	                        switch (which) {
	                        case DialogInterface.BUTTON_POSITIVE:
	                            Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) ;
	                            startActivity(intent) ;
	                            break ;

	                        case DialogInterface.BUTTON_NEGATIVE:
	                            break ;
	                        }
	                    }
	                } ;

					AlertDialog.Builder builder = new AlertDialog.Builder( this ) ;
                    if (isFarsi == 0) 
	                    builder.setMessage( ArabicUtilities.reshape("GPS\n دستگاه شما خاموش است. آیا میخواهید آن را روشن کنید؟"))
	                    .setPositiveButton( ArabicUtilities.reshape("بله") , dialogClickListener )
	                    .setNegativeButton( ArabicUtilities.reshape("خیر"), dialogClickListener)
	                    .show();
                    else 
	                    builder.setMessage( "GPS\n دستگاه شما خاموش است. آیا میخواهید آن را روشن کنید؟")
	                    .setPositiveButton( "بله" , dialogClickListener )
	                    .setNegativeButton( "خیر", dialogClickListener)
	                    .show();
				}



			// Reset so the listener registered below accepts its first fix, even after an earlier
			// request was completed or cancelled.
			flag = 0;
			String Dialog;
			String TitleDialog;
            if (isFarsi == 0) {
				Dialog = ArabicUtilities.reshape("لطفا منتظر بمانید...");
				TitleDialog = ArabicUtilities.reshape("در حال دریافت اطلاعات مکان");
            } else {
				Dialog = "لطفا منتظر بمانید...";
				TitleDialog = "در حال دریافت اطلاعات مکان";
            }
			
			// Cancelable; cancelling sets flag and removes the location listener.
			progress = ProgressDialog.show(this, TitleDialog, Dialog, true,
					true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							flag = 1;
							mlocManager.removeUpdates(mlocListener);
						}
					});

			mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// One listener at a time: one left by an earlier tap is removed first.
			if (mlocListener != null)
				mlocManager.removeUpdates(mlocListener);
			mlocListener = new MyLocationListener();
			mlocManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, mlocListener);

		}

	}

	/**
	 * Saves the first accepted fix, then closes this screen and opens newplace; it uses the
	 * progress and mlocManager fields set by the tap that registered it.
	 */
	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null && flag == 0) {
				double Latitude = loc.getLatitude();
				double Longitude = loc.getLongitude();

				DataBase database = new DataBase(Menu.this);
				SQLiteDatabase db = database.getWritableDatabase();

				ContentValues cv = new ContentValues();
				String longi, lati;

				longi = String.valueOf(Longitude);
				lati = String.valueOf(Latitude);

				longi = longi.replace('.', ':');
				// Keeps the integer part and two fraction digits with ':' as separator, e.g.
				// 51.38912 becomes "51:38"; a value printed with fewer than two fraction digits,
				// such as 51.5, makes substring throw.
				longi = longi.substring(0, longi.indexOf(':') + 3);

				lati = lati.replace('.', ':');
				lati = lati.substring(0, lati.indexOf(':') + 3);

				cv.put("Longitude", longi);
				cv.put("Latitude", lati);
				// Only the row with _id 1 is changed; if that row is missing, nothing is written
				// and no row is inserted.
				db.update("NEWPLACE", cv, "_id=1", null);
				db.close();

				// Blocks a fix that was already on its way; the listener is removed here.
				flag = 1;
				mlocManager.removeUpdates(this);
				progress.dismiss();

				Menu.this.finish();
				Intent intent = new Intent(getApplicationContext(),
						newplace.class);
				Menu.this.startActivity(intent);

			}

		}

		@Override
		public void onProviderDisabled(String provider) {
			// Turning GPS off while waiting closes the progress dialog, but the listener stays
			// registered until a fix arrives or onDestroy removes it.
			progress.dismiss();
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	@Override
	protected void onDestroy() {
		// A listener still waiting for a fix goes with the screen.
		if (mlocListener != null)
			mlocManager.removeUpdates(mlocListener);
		super.onDestroy();
	}

    @Override
    public void onBackPressed() {
		// Back does not return to an earlier screen; it finishes this one and opens the setting
		// activity.
		this.finish();
		Intent intent;
		intent = new Intent(getApplicationContext(), setting.class);
		this.startActivity(intent);
    }

}
