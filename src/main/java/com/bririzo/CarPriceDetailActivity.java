/*
 * Shows the price listings for one car model and lets the user sort them and mark the model as a
 * favourite. initComponent reads the model's JSON from the MODEL_INFO preference and starts
 * GetCarPrice, which fetches a JSON array for the model name and fills listPrice. When the fetch
 * finishes, onPostExecute binds listPrice to the ListView. sortDate, sortDepre and sortAsking
 * rebuild the adapter from a sorted copy of listPrice, each flipping its own direction flag.
 * onResume shows an interstitial only when enough time has passed since the last recorded resume,
 * and onClick stores favourite changes through OpenHelper and tells the widget to refresh.
 */
package com.bririzo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bririzo.adapter.BrandModelPriceAdapter;
import com.bririzo.database.OpenHelper;
import com.bririzo.utility.ProgressHUD;
import com.bririzo.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPriceDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Filled on the background thread by GetCarPrice and never reordered afterwards, so every sort
	 * starts from the order the server returned.
	 */
	private ArrayList<JSONObject> listPrice;
	private Context appContext;
	private BrandModelPriceAdapter adapter;
	private OpenHelper helper;
	/**
	 * Holds "1" or "0"; onClick treats any value other than "0" as favourited.
	 */
	private String isFav = "";
	private String model_name = "";
	private String cat_id = "";
	private String model_id = "";

	private static final String AD_UNIT_ID1 = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd iad;
	private AdView adView;
	private AdRequest adRequest;

	private ImageView date_nav, depre_nav, asking_nav;

	/**
	 * True means the next tap on that column sorts ascending; each sort method flips only its own
	 * flag.
	 */
	boolean dateIsAsc = true, depreIsAsc = true, askingIsAsc = true;
	/**
	 * Replaced by each sort, so the clear() in the sort methods empties only the previous sorted
	 * result and never listPrice.
	 */
	ArrayList<JSONObject> sortList = new ArrayList<JSONObject>();
	public TextView modelname;
	LinearLayout viewholder;
	public static String pos;
	public static boolean FLAG;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		setContentView(R.layout.activity_model_price);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		this.appContext = this;
		initComponent();
	}

	private void initComponent() {
		// Initializing database helper
		this.helper = new OpenHelper(appContext, OpenHelper.DATABASE_NAME, null, OpenHelper.VERSION);

		// start header
		((ImageView) findViewById(R.id.imgvwRightNav)).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.txtLeftNav)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtLeftNav)).setOnClickListener(this);
		((TextView) findViewById(R.id.txtLeftNav)).setTypeface(Utility.getFontHelveticaNeueRegular(appContext));

		((ImageView) findViewById(R.id.imgvwLeftNav)).setVisibility(View.VISIBLE);

		((ImageView) findViewById(R.id.imgvwLeftNav)).setImageDrawable(null);
		((ImageView) findViewById(R.id.imgvwLeftNav)).setImageResource(R.drawable.back);
		((ImageView) findViewById(R.id.imgvwLeftNav)).setOnClickListener(this);
		((ImageView) findViewById(R.id.imgvwRightNav)).setOnClickListener(this);

		this.modelname = (TextView) findViewById(R.id.modelname);
		modelname.setTypeface(Utility.getFontHelveticaNeueCondensedBold(appContext));
		// end header

		this.date_nav = (ImageView) findViewById(R.id.date_nav);
		this.depre_nav = (ImageView) findViewById(R.id.depre_nav);
		this.asking_nav = (ImageView) findViewById(R.id.asking_nav);
		this.viewholder = (LinearLayout) findViewById(R.id.viewholder);

		// initializing google admob
		setAdWithGoogleAnalytics();

		this.listPrice = new ArrayList<JSONObject>();
		// A blank or whitespace-only MODEL_INFO skips the whole block, so no header text is set
		// and no fetch starts.
		int length = Utility.getSharedPreferences(appContext, "MODEL_INFO").trim().length();

		JSONObject jObj;
		try {
			if (length > 0) {
				jObj = new JSONObject(Utility.getSharedPreferences(appContext, "MODEL_INFO"));
				// A missing is_fav counts as already favourited, so the star starts filled and the
				// first tap unfavourites.
				if (jObj.has("is_fav"))
					isFav = jObj.getString("is_fav");
				else
					isFav = "1";
				// getString throws if modelMake is absent; the catch below then skips the heading,
				// the star and the fetch.
				model_name = jObj.getString("modelMake");
				((TextView) findViewById(R.id.txtHeadingPrice)).setText(model_name);
				((TextView) findViewById(R.id.txtHeadingPrice)).setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
				if (jObj.has("reportId")) 	cat_id = jObj.getString("reportId");
				if (jObj.has("id"))    		model_id = jObj.getString("id");

				if (isFav.equals("1")) {
					((ImageView) findViewById(R.id.imgvwRightNav)).setImageDrawable(null);
					((ImageView) findViewById(R.id.imgvwRightNav)).setImageResource(R.drawable.star_);
				} else {
					((ImageView) findViewById(R.id.imgvwRightNav)).setImageDrawable(null);
					((ImageView) findViewById(R.id.imgvwRightNav)).setImageResource(R.drawable.star);
				}
				// The model name is the only request parameter; listPrice stays empty until this
				// task completes.
				new GetCarPrice().execute(new String[] { model_name });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setAdWithGoogleAnalytics() {

		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

		// Add the adView to it
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		layout.addView(adView);

		// The built request is kept in a field because onResume reuses it to load the
		// interstitial.
		adRequest = new AdRequest.Builder()
							.setGender(AdRequest.GENDER_FEMALE)
							.setGender(AdRequest.GENDER_MALE)
							.build();
		adView.loadAd(adRequest);

		// Get the default tracker
		Tracker t = ((GoogleAnalyticsHandler) getApplication()).getTracker(GoogleAnalyticsHandler.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("SG Car Depre Home Screen");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		// Pushes queued analytics hits now instead of waiting for the next scheduled dispatch.
		GoogleAnalytics.getInstance(getApplication().getBaseContext()).dispatchLocalHits();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// A new interstitial is created and loaded on every resume; requestNewInterstitial only
		// attaches the listener that shows it once loading completes.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(AD_UNIT_ID1);
		iad.loadAd(adRequest);

		// Only runs when is_first_time is set; the branch depends on whether a previous resume
		// time has been stored yet.
		if (Utility.getSharedPreferencesBoolean(appContext, "is_first_time") && Utility.getSharedPreferencesLong(appContext, "time_last") > 0) {

			long time = System.currentTimeMillis();
			long time_diff = time - Utility.getSharedPreferencesLong(appContext, "time_last");
			// The timestamp is updated on every qualifying resume even when no ad is shown, so the
			// gap is measured from the last resume, not the last ad. For example, resuming at 0 s,
			// 120 s and 240 s never shows an ad, because each gap is 120 s.
			Utility.setSharedPreferenceLong(appContext, "time_last", time);
			// show an interstitial at most every three minutes
			if (time_diff > 180000L) {

				requestNewInterstitial(); // Display
				if (adView != null)
					adView.resume();
			}

		} else if (Utility.getSharedPreferencesBoolean(appContext, "is_first_time") && Utility.getSharedPreferencesLong(appContext, "time_last") <= 0) {

			// No previous time stored: record now and show an ad right away.
			Utility.setSharedPreferenceLong(appContext, "time_last", System.currentTimeMillis());
			requestNewInterstitial(); // Display
			if (adView != null)
				adView.resume();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.imgvwLeftNav || v.getId() == R.id.txtLeftNav) {
			// When From_Car_detail is false, the favourites screen is opened first; either way the
			// flag is cleared so the next visit starts fresh.
			if (!Utility.getSharedPreferencesBoolean(appContext, "From_Car_detail")) {
				Intent intent = new Intent(appContext, FavoriteCarActivity.class);
				startActivity(intent);
			}
			Utility.setSharedPreferenceBoolean(appContext, "From_Car_detail", false);
			finish();
		} else if (v.getId() == R.id.imgvwRightNav) {

			if (isFav.equals("0")) {
				isFav = "1";
				// The whole MODEL_INFO JSON is stored with the favourite, keyed by report id and
				// model id.
				helper.insertFavoriteModel(cat_id, model_id, Utility.getSharedPreferences(appContext, "MODEL_INFO"));
				((ImageView) findViewById(R.id.imgvwRightNav)).setImageDrawable(null);
				((ImageView) findViewById(R.id.imgvwRightNav)).setImageResource(R.drawable.star_);
			} else {
				isFav = "0";
				helper.unfavoriteCarModel(cat_id, model_id);
				((ImageView) findViewById(R.id.imgvwRightNav)).setImageDrawable(null);
				((ImageView) findViewById(R.id.imgvwRightNav)).setImageResource(R.drawable.star);
			}
			// Lets the home-screen widget reload its favourites after the change.
			Intent widget_intent = new Intent(appContext, MyWidgetIntentReciever.class);
			widget_intent.setAction("pl.looksok.intent.action.Update");
			sendBroadcast(widget_intent);
			// Flag read elsewhere to know the favourites changed.
			Utility.setSharedPreferenceBoolean(appContext, "UPDATE_INFO", true);
		}
	}

	private void requestNewInterstitial() {

		iad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Shows the ad and then schedules the Adsreciever broadcast three minutes later.
				if (iad.isLoaded()) {
					System.out.println("There>>>>>>>>>>");
					iad.show();
					adsnotify();
				}
			}
		});
	}

	/**
	 * Schedules a wake-up broadcast to Adsreciever 180000 ms (three minutes) after the ad was
	 * shown.
	 */
	public void adsnotify() {
		Calendar c = Calendar.getInstance();
		int seconds = c.get(Calendar.SECOND);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		Calendar cal = Calendar.getInstance();
		// Rebuilding the calendar from its fields drops the millisecond part, so the alarm lands
		// on a whole second.
		cal.set(year, month, day, hour, min, seconds);
		Intent intent = new Intent(getBaseContext(), Adsreciever.class);
		// Request code 100 with the same intent yields a matching PendingIntent, so AlarmManager
		// replaces any earlier pending alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 100, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 180000, pendingIntent);
	}

	public class GetCarPrice extends AsyncTask<String, Void, String> {

		private ProgressHUD progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelling the dialog cancels the task; a cancelled AsyncTask skips onPostExecute,
			// so the list is left unbound.
			progress = ProgressHUD.show(appContext, "Please wait", true, false, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					GetCarPrice.this.cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String url = "http://carprices.example/api/car.php?i=" + Uri.encode(params[0]);
			result = Utility.findJSONFromUrl(url.replace(" ", "%20"));
			Log.e("Car Detail@@@@@ : ", url.replace(" ", "%20"));

			// Replies of 20 characters or fewer skip parsing and are returned as-is; onPostExecute
			// shows the server message for them unless they are null.
			if (result != null && result.trim().length() > 20)
				try {
					JSONArray jArray = new JSONArray(result);
					if (jArray != null && jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							listPrice.add(jObject);
						}
						// "1" marks a non-empty array and "0" an empty one. If parsing throws,
						// result keeps the raw reply text, which also leads to the server message.
						result = "1";
					} else
						result = "0";
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progress != null)
				progress.cancel();
			// Null comes only from findJSONFromUrl returning null, which is taken as a network
			// failure.
			if (result == null)
				Toast.makeText(appContext, R.string.check_network, Toast.LENGTH_LONG).show();
			else if (result.equals("1")) {

				((ListView) findViewById(R.id.listPrice)).setVisibility(View.VISIBLE);
				adapter = new BrandModelPriceAdapter(CarPriceDetailActivity.this, listPrice, viewholder);
				((ListView) findViewById(R.id.listPrice)).setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else
				Toast.makeText(appContext, "Server is not responding.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resets all three column arrows before the tapped column sets its own, so only one column
	 * shows a direction.
	 */
	public void resetIndicators() {

		this.date_nav.setImageResource(R.drawable.nav_down);
		this.depre_nav.setImageResource(R.drawable.nav_down);
		this.asking_nav.setImageResource(R.drawable.nav_down);
	}

	public void sortDate(View v) {

		resetIndicators();
		showAsClicked(v);
		if (dateIsAsc) {
			sortList.clear();
			// Order 2 gives ascending dates with an up arrow. The next tap uses order 1 for
			// descending.
			sortList = sortBMP(listPrice, 1, 2);
			((ListView) findViewById(R.id.listPrice)).setAdapter(new BrandModelPriceAdapter(this, sortList, viewholder));
			date_nav.setImageResource(R.drawable.nav_up);
			dateIsAsc = false;
		} else {
			sortList.clear();
			sortList = sortBMP(listPrice, 1, 1);
			((ListView) findViewById(R.id.listPrice)).setAdapter(new BrandModelPriceAdapter(this, sortList, viewholder));
			date_nav.setImageResource(R.drawable.nav_down);
			dateIsAsc = true;
		}

	}

	/**
	 * Builds an object-to-key map for the chosen column (1 regDate as epoch millis, 2 depre, 3
	 * price), sorts its entries ascending by key, and reverses when order is 1. For example,
	 * prices 300, 100 and 200 give 100, 200, 300 for order 2 and 300, 200, 100 for order 1.
	 */
	public ArrayList<JSONObject> sortBMP(ArrayList<JSONObject> BMP, int sort_param, int order) {

		try {

			// JSONObject keeps identity equality, so each listing is its own key even when two
			// listings hold the same values.
			HashMap<JSONObject, Long> brand_price_list = new HashMap<JSONObject, Long>();

			for (int i = 0; i < BMP.size(); i++) {
				// Any other sort_param leaves the map empty, so an empty list comes back.
				switch (sort_param) {
					case 1:
						brand_price_list.put(BMP.get(i), getTimeMillis(BMP.get(i).getString("regDate")));
						break;
					case 2:
						// A non-numeric depre or price throws here, and the catch returns the
						// unsorted copy.
						brand_price_list.put(BMP.get(i), Long.parseLong(BMP.get(i).getString("depre")));
						break;
					case 3:
						brand_price_list.put(BMP.get(i), Long.parseLong(BMP.get(i).getString("price")));
						break;
				}
			}
			Map<JSONObject, Long> sorted = sortByComparator(brand_price_list);
			ArrayList<JSONObject> sorted_BMP = new ArrayList<JSONObject>();

			for (Map.Entry<JSONObject, Long> z : sorted.entrySet()) {
				sorted_BMP.add(z.getKey());
			}

			// order 1 is descending
			if (order == 1) {
				ArrayList<JSONObject> sorted_BMP_reverse = new ArrayList<JSONObject>();
				for (int i = sorted_BMP.size() - 1; i >= 0; i--) {
					sorted_BMP_reverse.add(sorted_BMP.get(i));
				}
				return sorted_BMP_reverse;
			} else
				return sorted_BMP;
		} catch (Exception e) {
			// a copy, so that clearing the sorted list keeps the source list
			return new ArrayList<JSONObject>(BMP);
		}
	}

	/**
	 * Collections.sort is stable, but the entries come from a HashMap, so listings with equal keys
	 * end up in no fixed order. The LinkedHashMap keeps the sorted order for iteration.
	 */
	private static Map<JSONObject, Long> sortByComparator(Map<JSONObject, Long> unsortMap) {

		List<Map.Entry<JSONObject, Long>> list = new LinkedList<Map.Entry<JSONObject, Long>>(unsortMap.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<JSONObject, Long>>() {
			@Override
			public int compare(Map.Entry<JSONObject, Long> o1, Map.Entry<JSONObject, Long> o2) {
				return (o1.getValue()).compareTo(o2.getValue());
			}
		});
		Map<JSONObject, Long> sortedMap = new LinkedHashMap<JSONObject, Long>();
		for (Iterator<Map.Entry<JSONObject, Long>> it = list.iterator(); it.hasNext();) {
			Map.Entry<JSONObject, Long> entry = it.next();
			sortedMap.put(entry.getKey(), entry.getValue());
		}
		return sortedMap;
	}

	public void sortDepre(View v) {

		resetIndicators();
		showAsClicked(v);
		if (depreIsAsc) {
			sortList.clear();
			// Same toggle as sortDate, keyed on depreciation.
			sortList = sortBMP(listPrice, 2, 2);
			((ListView) findViewById(R.id.listPrice)).setAdapter(new BrandModelPriceAdapter(this, sortList, viewholder));
			depre_nav.setImageResource(R.drawable.nav_up);
			depreIsAsc = false;
		} else {
			sortList.clear();
			sortList = sortBMP(listPrice, 2, 1);
			((ListView) findViewById(R.id.listPrice)).setAdapter(new BrandModelPriceAdapter(this, sortList, viewholder));
			depre_nav.setImageResource(R.drawable.nav_down);
			depreIsAsc = true;
		}

	}

	public void sortAsking(View v) {

		resetIndicators();
		showAsClicked(v);
		if (askingIsAsc) {
			sortList.clear();
			// Same toggle as sortDate, keyed on asking price.
			sortList = sortBMP(listPrice, 3, 2);
			((ListView) findViewById(R.id.listPrice)).setAdapter(new BrandModelPriceAdapter(this, sortList, viewholder));
			asking_nav.setImageResource(R.drawable.nav_up);
			askingIsAsc = false;
		} else {
			sortList.clear();
			sortList = sortBMP(listPrice, 3, 1);
			((ListView) findViewById(R.id.listPrice)).setAdapter(new BrandModelPriceAdapter(this, sortList, viewholder));
			asking_nav.setImageResource(R.drawable.nav_down);
			askingIsAsc = true;
		}
	}

	public void showAsClickedAndClose(final View v) {

		// Hides the view for 100 ms as tap feedback, then restores it and closes the screen.
		v.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				v.setVisibility(View.VISIBLE);
				finish();
			}
		}, 100);
	}

	public void showAsClicked(final View v) {
		v.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				v.setVisibility(View.VISIBLE);
			}
		}, 100);
	}

	@SuppressLint("SimpleDateFormat")
	public long getTimeMillis(String date) {
		String input = date.replace("-", " ");
		Date d = null;
		try {
			d = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).parse(input);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}

	@Override
	public void onBackPressed() {
		// Mirrors the back-arrow path in onClick, but also passes activity_name to the favourites
		// screen.
		if (!Utility.getSharedPreferencesBoolean(appContext, "From_Car_detail")) {

			Intent intentFavorites = new Intent(appContext, FavoriteCarActivity.class);
			intentFavorites.putExtra("activity_name", "CarBrand");
			startActivity(intentFavorites);
		}
		Utility.setSharedPreferenceBoolean(appContext, "From_Car_detail", false);
		super.finish();
		super.onBackPressed();
	}

	@Override
	public void finish() {

		super.finish();
		// Applied after every finish so leaving this screen slides the opposite way to entering
		// it.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {

		// adView is always created in initComponent during onCreate, so it is set by the time the
		// screen is destroyed.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Paired with reportActivityStop in onStop so analytics records how long this screen is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
