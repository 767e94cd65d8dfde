/*
 * Fetches comma-separated text over HTTP and turns it into flat lists of strings. getTitle sends
 * device details as query parameters and flattens every line. getDetail first checks connectivity
 * and treats every line after the first as a continuation of the last entry. ping tests whether a
 * URL answers with HTTP 200. Every method reads the context stored by the constructor, so an
 * instance must be created before any call.
 */
package Renraria.Fereydooni.Afagh;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class connect {
	/**
	 * Static, so each new connect replaces the context for all existing instances.
	 */
	static Context myContext;
	public connect(Context context){
		super();
		myContext=context;
	}

	public ArrayList<String> getTitle(String strUrl) {
		ArrayList<String> str_ArrayList = new ArrayList<String>();
		try {
			String[] words;
			String line;
			int i;
			TelephonyManager telMgr = (TelephonyManager)
					myContext.getSystemService(Context.TELEPHONY_SERVICE);
			String simId= telMgr.getSimSerialNumber();
			String mobileNo="";


			// MobileNo is always sent empty, and the Model parameter carries Build.DEVICE.
			URL url = new URL(strUrl+"?SIMId="+simId+"&Brand="+Build.BRAND+"&Model="+Build.DEVICE+"&MobileNo="+mobileNo);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					url.openStream()));
			try {
				int linenumber=1;
				while ((line = in.readLine()) != null){
					// For the first line, the first run of digits is stored as element 0 and
					// words[0] is dropped. For example, "12,a,b" gives ["12","a","b"]. A first
					// line with no digits makes group() throw, and the list is returned as read
					// so far.
					if(linenumber==1){
						// the first line starts with a number, followed by the first entries
						Pattern intsOnly = Pattern.compile("\\d+");
						Matcher makeMatch = intsOnly.matcher(line);
						makeMatch.find();
						String iDayeNo = makeMatch.group();
						words= line.split(",");
						str_ArrayList.add(iDayeNo);
						for ( i = 1; i < (words.length); i++){
							str_ArrayList.add(words[i]);
						}
					}else{
						// Later lines add every comma-separated token, so "x,y" adds "x" and "y".
						// Trailing empty tokens are dropped by split.
						words= line.split(",");
						for ( i = 0; i < (words.length); i++){
							str_ArrayList.add(words[i]);
						}
					}
					linenumber++;
				}
			} catch (Exception e) {
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		// A read failure keeps whatever was parsed so far; a URL or open failure returns an empty
		// list.
		return str_ArrayList;
	}


	/**
	 * Returns an empty list when offline, after showing a toast.
	 */
	public ArrayList<String> getDetail(String strUrl) {
		ArrayList<String> str_ArrayList = new ArrayList<String>();
		SharedPreferences FarsiPrefs= PreferenceManager.getDefaultSharedPreferences(myContext);
		// Here 1 shows the message as written, and every other value, including the default -1,
		// shows it reshaped.
		int isFarsi=FarsiPrefs.getInt("isfarsi",-1);
		String line;

		try {
			if(isNetworkAvailable()){
				String[] words;
				URL url = new URL(strUrl);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						url.openStream()));
				try {
					int linenumber=0;
					while ((line = in.readLine()) != null){
						int i;
						if(linenumber==0){
							words= line.split(",");
							for ( i = 0; i < (words.length); i++)
								str_ArrayList.add(words[i]);

							linenumber=1;
						}else{
							// further lines continue the last entry
							int lastindex=str_ArrayList.size()-1;
							// Example: the lines "a,b", then "c", then "d" give ["a","b\nc\nd"].
							// An empty first line still adds one empty entry, which later lines
							// extend.
							String temp=str_ArrayList.get(lastindex)+"\n"+line;
							str_ArrayList.remove(lastindex);
							str_ArrayList.add(temp);
						}
					}
				} catch (IOException e) {
					System.out.println(e.getMessage());
				} finally {
					in.close();
				}
			}else{
				if (isFarsi==1)
					Toast.makeText(myContext, "\u0627\u0645\u06a9\u0627\u0646 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(myContext, ArabicUtilities.reshape("\u0627\u0645\u06a9\u0627\u0646 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f"), Toast.LENGTH_SHORT).show();
			}

		} catch (MalformedURLException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}



		return str_ArrayList;
	}
	/**
	 * True only when an active network exists and reports connected. With no active network,
	 * getActiveNetworkInfo returns null, which gives false.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		return netInfo != null && netInfo.isConnected();
	}



	/**
	 *
	 * @param urlString the url to check
	 * @return true if the server answered with 200
	 */
	public boolean ping ( String urlString ) {
		boolean status= false;
		try {
			URL url = new URL ( urlString );
			HttpURLConnection urlc = ( HttpURLConnection ) url.openConnection ( );
			// Only the connect step is limited to 500 ms; no timeout is set here for reading the
			// response code.
			urlc.setConnectTimeout ( 500 );
			urlc.connect ( );
			if ( urlc. getResponseCode ( ) == HttpURLConnection.HTTP_OK ) {
				status= true;
				Log.i("","* ping  with ResponseCode: " + urlc. getResponseCode ( )) ;
			} else {
				Log.i("","* Connection is too slow with ResponseCode: " + urlc. getResponseCode ( )) ;
			}
			urlc.disconnect ( );

		} catch ( MalformedURLException e1 ) {  Log.e("","Erroe in URL to ping" + e1) ;  }
		catch ( IOException e ) { Log.e("","Error in ping" + e); }


		// Any failure to parse, connect or read leaves status false.
		return status;
	}

}
