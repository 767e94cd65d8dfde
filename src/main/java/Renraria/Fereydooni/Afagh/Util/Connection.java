/*
 * Fetches comma-separated text over HTTP into string lists, checks connectivity, and probes a URL
 * for an HTTP 200 reply. getTitle adds device details to the query and splits every line into
 * fields. getDetail first calls isNetworkAvailable, shows a toast when offline, and folds later
 * lines into the last field. Every method reads the static context set by the latest constructor
 * call.
 */
package Renraria.Fereydooni.Afagh.Util;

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

import net.pritevo.logApi.logError;

public class Connection {

	/**
	 * Static, so each new Connection replaces the context used by every existing instance, and one
	 * must be constructed before any method is called.
	 */
	static Context myContext;

	public Connection(Context context) {
		myContext = context;
	}

	public ArrayList<String> getTitle(String strUrl) {
		ArrayList<String> titles = new ArrayList<String>();
		try {
			BufferedReader in = null;
			try {
				TelephonyManager telMgr = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
				String simId = telMgr.getSimSerialNumber();
				String mobileNo = "" ;
				
				// The query carries the SIM serial, Build.BRAND, Build.DEVICE under the Model key
				// and the mobile number, each appended as it is.
				URL url = new URL(strUrl + "?SIMId=" + simId +
						"&Brand=" + Build.BRAND +"&Model=" + Build.DEVICE +"&MobileNo=" + mobileNo);				
				
				in = new BufferedReader(new InputStreamReader(url.openStream()));

				String text;
				int line = 1;

				while ((text = in.readLine()) != null) {

					// Example: a first line "abc12,x,y" yields 12, x, y. If it holds no digit,
					// m.group() throws IllegalStateException, the outer catch logs it, and the
					// empty list is returned.
					if (line == 1) {

						// the first line starts with a number, which replaces its first field
						Pattern p = Pattern.compile("\\d+");
						Matcher m = p.matcher(text);
						m.find();
						
						String firstNumber = m.group();

						String[] words = text.split(",");
						
						titles.add(firstNumber);
						
						for (int i = 1; i < words.length; i++) {
							titles.add(words[i]);
						}
						line++;
					}

					else {
						
						// String.split drops trailing empty fields, so "a,b," adds only a and b;
						// fields are not trimmed.
						String[] words = text.split(",");						
						
						for (int i = 0; i < words.length; i++) {
							titles.add(words[i]);
						}						
					}
				}
			} catch (MalformedURLException e) {			
			} finally {
				if (in != null)
					in.close();
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		// A malformed URL returns the list without logging; other failures, including one from
		// close, are logged and whatever was read so far is returned.
		return titles;
	}
	
	public ArrayList<String> getDetail(String strUrl) {
		ArrayList<String> titles = new ArrayList<String>();
		SharedPreferences FarsiPrefs = PreferenceManager
				.getDefaultSharedPreferences(myContext);
		// -1 when never stored, which takes the reshaped-toast branch just like any value other
		// than 1.
		int isFarsi = FarsiPrefs.getInt("isfarsi", -1);
		BufferedReader in = null;
		try {
			if (isNetworkAvailable()) {
				URL url = new URL(strUrl);
				in = new BufferedReader(new InputStreamReader(url.openStream()));

				String text;
				int line = 0;

				while ((text = in.readLine()) != null) {

					// Example: lines "a,b", "c", "d" give [a, b\nc\nd]. When offline no request is
					// made and the list stays empty.
					if (line == 0) {
						
						String[] words = text.split(",");
						
										
						for (int i = 0; i < words.length; i++) {
							titles.add(words[i]);
						}
						line++;
					} else {
						// following lines are appended to the last field
						String temp = titles.get(titles.size() - 1) + "\n" + text;
						titles.remove(titles.size() - 1);
						titles.add(temp);						
					}
				}
			} else {
				if (isFarsi == 1) {
					Toast.makeText(myContext, "امکان دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();				
				} else {
					Toast.makeText(myContext, ArabicUtilities.reshape("امکان دسترسی به اینترنت وجود ندارد"), Toast.LENGTH_SHORT).show();
				}
			}
			
		} catch (MalformedURLException e) {
			System.out.println(e.getMessage());
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return titles;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) myContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		// otherwise check if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public boolean ping(String urlString) {
		boolean reachable = false;
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			// Bounds only the connect step; no read timeout is set, so getResponseCode can wait on
			// a slow server.
			urlc.setConnectTimeout(500);
			urlc.connect();
			// Only status 200 counts; any other, including other 2xx codes, is logged and returns
			// false.
			if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Log.i("", "* ping  with ResponseCode: " + urlc.getResponseCode());
				reachable = true;
			} else {
				Log.i("", "* Connection is too slow with ResponseCode: "
						+ urlc.getResponseCode());
			}
			urlc.disconnect();
		} catch (MalformedURLException e1) {
			Log.e("", "Erroe in URL to ping" + e1);
		} catch (IOException e) {
			Log.e("", "Error in ping" + e);
		}
		return reachable;
	}
}
