/*
 * Shows the user's favorite car models. Each time the screen resumes, initComponent reads the
 * stored favorites through OpenHelper, builds one query URL with a c[] parameter per model make,
 * and starts GetAvailableCar to fetch the matching rows, which are appended to the adapter's list
 * on the UI thread. Tapping a row saves it as MODEL_INFO and opens CarPriceDetailActivity, and
 * tapping a row's favorite icon deletes that favorite and drops the row. Each of these taps ends
 * with an Update broadcast to MyWidgetIntentReciever, and both back controls return to
 * CarCategoryActivity with the incoming activity_name.
 */
package com.bririzo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bririzo.adapter.ItemListAdapter;
import com.bririzo.database.OpenHelper;
import com.bririzo.utility.ProgressHUD;
import com.bririzo.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteCarActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context appContext;
	/**
	 * Taken from the activity_name extra, with "CarBrand" as the default, and passed back to
	 * CarCategoryActivity by both back paths.
	 */
	private String activityName;

	private OpenHelper helper;
	/**
	 * Rows as returned by the server, in list-view order, so onItemClick and onClick look items up
	 * here by row position.
	 */
	private ArrayList<JSONObject> listFavorite;
	private ItemListAdapter adapter;

	/**
	 * Reset to the bare endpoint and extended with c[] parameters on every initComponent, then
	 * read by GetAvailableCar on its worker thread.
	 */
	String baseURL = "http://cardata.example/api/brand.php?";

	private Intent extras;
	/**
	 * Kept across resumes so setAdWithGoogleAnalytics can remove and destroy the previous banner
	 * before adding a new one.
	 */
	private AdView adView;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		setContentView(R.layout.activity_car_list);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		// Context variable
		appContext = this;

		// Get intent values
		extras = getIntent();
		activityName = extras.getStringExtra("activity_name");
		if (activityName == null) {
			activityName = "CarBrand";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Running on every resume rebuilds the list, adapter, query and banner, so favorites
		// changed on another screen are reloaded when this one returns.
		initComponent();
	}

	private void initComponent() {
		((TextView) findViewById(R.id.txtHeading)).setText("Favorites");
		((TextView) findViewById(R.id.txtHeading))
				.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		((TextView) findViewById(R.id.txtLeftNav)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtLeftNav))
				.setOnClickListener(FavoriteCarActivity.this);
		((TextView) findViewById(R.id.txtLeftNav))
				.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		((ImageView) findViewById(R.id.imgvwRightNav))
				.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.imgvwLeftNav))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imgvwLeftNav)).setImageDrawable(null);
		((ImageView) findViewById(R.id.imgvwLeftNav))
				.setImageResource(R.drawable.back);
		((ImageView) findViewById(R.id.imgvwLeftNav))
				.setOnClickListener(FavoriteCarActivity.this);

		// Init favorites list
		listFavorite = new ArrayList<JSONObject>();
		// The adapter holds listFavorite itself. The background task's rows are added to it on the
		// UI thread, followed by notifyDataSetChanged.
		adapter = new ItemListAdapter(appContext, 2, listFavorite,
				FavoriteCarActivity.this);
		((ListView) findViewById(R.id.lstCar)).setAdapter(adapter);
		((ListView) findViewById(R.id.lstCar))
				.setOnItemClickListener(FavoriteCarActivity.this);

		helper = new OpenHelper(FavoriteCarActivity.this,
				OpenHelper.DATABASE_NAME, null, OpenHelper.VERSION);

		Cursor cur = helper.getAllFavModel();
		listFavorite.clear();
		baseURL = "http://cardata.example/api/brand.php?";
		JSONObject jObj;
		// Used only as a first-item flag that goes from 0 to 1 and stays there, so every later
		// make gets a leading &. Favorites with makes Audi and BMW give
		// brand.php?c[]=Audi&c[]=BMW.
		int count = 0;
		if (cur != null) {
			if (cur.getCount() != 0) {
				// Build the query with one c[] parameter per favorite model make
				while (cur.moveToNext()) {
					// A row whose info is not valid JSON or lacks modelMake is skipped; if it was
					// the first row, count stays 0 and the next row still gets the first-item
					// form.
					try {
						String info = cur.getString(cur
								.getColumnIndex(OpenHelper.FAVORITE_INFO));
						jObj = new JSONObject(info);
						if (count != 0) {
							baseURL = baseURL + "&c[]=" + Uri.encode(jObj.getString("modelMake"));
						} else {
							count++;
							baseURL = baseURL + "c[]=" + Uri.encode(jObj.getString("modelMake"));
						}

					} catch (Exception e) {
					}
				}
				cur.close();
				// The request starts only when the cursor has at least one row; an empty cursor
				// starts nothing and leaves the views as they are.
				new GetAvailableCar().execute();
			}
		} else {
			((TextView) findViewById(R.id.txtNoData)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtNoData)).setText("No favorite cars available.");
			((ListView) findViewById(R.id.lstCar)).setVisibility(View.GONE);
		}
		
		setAdWithGoogleAnalytics();
	}

	public class GetAvailableCar extends AsyncTask<String, Void, String> {

		/**
		 * Cancelling this dialog cancels the task, and a cancelled AsyncTask does not run
		 * onPostExecute, so the list is left unchanged.
		 */
		private ProgressHUD progress;
		// The list shown when this load started; a later resume shows a new one.
		private ArrayList<JSONObject> list = listFavorite;
		/**
		 * Filled in doInBackground so this task changes the adapter's list only in onPostExecute,
		 * on the UI thread.
		 */
		private ArrayList<JSONObject> rows = new ArrayList<JSONObject>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = ProgressHUD.show(appContext, "Please wait", true, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							GetAvailableCar.this.cancel(true);
						}
					});
		}

		@Override
		protected String doInBackground(String... params) {
			// The makes are encoded as they are added to baseURL.
			String result = Utility.findJSONFromUrl(baseURL
					.replace(" ", "%20"));
			// A null result is returned unchanged and shown as the network message. A non-null
			// body of 20 characters or fewer after trimming skips parsing and is returned as it
			// is, ending in the no-favorites text unless it is exactly "1".
			if (result != null && result.trim().length() > 20) {
				try {
					JSONArray jArray = new JSONArray(result);
					if (jArray != null && jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							// Collected on the background thread; the list gets them in onPostExecute.
							rows.add(jObject);
						}
						// "1" and "0" tell onPostExecute whether rows were found. If parsing
						// throws, result keeps the raw body, which is longer than 20 characters
						// and so takes the no-favorites branch.
						result = "1";
					} else {
						result = "0";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progress != null)
				progress.cancel();

			if (result == null) {
				((TextView) findViewById(R.id.txtNoData)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txtNoData)).setText(R.string.check_network);
				((ListView) findViewById(R.id.lstCar)).setVisibility(View.GONE);
			} else if (result.equals("1")) {
				((TextView) findViewById(R.id.txtNoData)).setVisibility(View.GONE);
				((ListView) findViewById(R.id.lstCar))
						.setVisibility(View.VISIBLE);
				// Appends to the list captured when the task was created, then tells the current
				// adapter to redraw.
				list.addAll(rows);
				adapter.notifyDataSetChanged();
			} else {
				((TextView) findViewById(R.id.txtNoData)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txtNoData)).setText("No favorite cars available.");
				((ListView) findViewById(R.id.lstCar)).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		try {
			// Any exception in this block, such as a position outside the list, is swallowed and
			// the screen stays open.
			JSONObject jObj = listFavorite.get(pos);
			// The record is marked as a favorite before it is saved, so the stored MODEL_INFO
			// carries is_fav "1".
			jObj.put("is_fav", "1");
			System.out.println("JSON Object is: " + jObj);
			Utility.setSharedPreference(appContext, "MODEL_INFO",
					jObj.toString());
			Intent widgetBroadcast = new Intent(appContext,
					MyWidgetIntentReciever.class);
			widgetBroadcast.setAction("pl.looksok.intent.action.Update");
			/* Ask the widget receiver to refresh the widget */
			sendBroadcast(widgetBroadcast);
			// Finishing after the start removes this screen from the back stack and plays the
			// slide-out set in the finish override.
			startActivity(new Intent(appContext, CarPriceDetailActivity.class));
			finish();
		} catch (Exception e) {
		}
	}

	private void setAdWithGoogleAnalytics() {
		// The banner of an earlier resume gives way to the new one.
		if (adView != null) {
			((LinearLayout) findViewById(R.id.ad_layout)).removeView(adView);
			adView.destroy();
		}
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Add the AdView to the view hierarchy.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.setGender(AdRequest.GENDER_FEMALE)
				.setGender(AdRequest.GENDER_MALE).build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// Obtain the shared Tracker instance.
		GoogleAnalyticsHandler application = (GoogleAnalyticsHandler) getApplication();
		Tracker mTracker = application
				.getTracker(GoogleAnalyticsHandler.TrackerName.APP_TRACKER);

		// Google Analytics
		mTracker.setScreenName("Auto Value Home Screen");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		// Sends the hits queued on the device now instead of at the next scheduled dispatch.
		GoogleAnalytics.getInstance(getApplication().getBaseContext())
				.dispatchLocalHits();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgvwLeftNav || v.getId() == R.id.txtLeftNav) {
			final Intent intent = new Intent(appContext,
					CarCategoryActivity.class);
			intent.putExtra("activity_name", activityName);
			startActivity(intent);
			finish();

		} else if (v.getId() == R.id.imgvwFavModelItem) {
			// Each favorite icon's tag holds its row position as text; a tag that is not a number
			// throws here.
			int pos = Integer.parseInt(v.getTag().toString());

			try {
				// The stored favorite is matched by the row's reportId and id. The row leaves the
				// list only after that delete returns, so a thrown exception leaves it shown.
				helper.unfavoriteCarModel(listFavorite.get(pos).getString("reportId"), listFavorite.get(pos).getString("id"));
				listFavorite.remove(pos);
				adapter.notifyDataSetChanged();

			} catch (Exception e) {
			}
			
			// The widget is told to refresh even when the delete threw.
			Intent widgetBroadcast = new Intent(appContext, MyWidgetIntentReciever.class);
			widgetBroadcast.setAction("pl.looksok.intent.action.Update");
			/* Ask the widget receiver to refresh the widget */
			sendBroadcast(widgetBroadcast);
		}

	}

	@Override
	public void onBackPressed() {
		final Intent intent = new Intent(appContext, CarCategoryActivity.class);
		intent.putExtra("activity_name", activityName);
		startActivity(intent);

		// super.finish bypasses this class's finish override, so this path sets no slide
		// transition; super.onBackPressed then runs the default back handling.
		super.finish();
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so the slide animation applies to leaving this screen; finish
		// calls made through this class, as in onItemClick and onClick, use it.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
