/*
 * Lists the car models for the category id kept in shared preferences, fetched as a JSON array
 * from a web endpoint on a background task, with each row marked by whether it is already saved as
 * a favourite in the local database. The launching intent's "activity_name" extra picks which
 * query parameter carries that id. Rows live in one list shared with the adapter. Tapping a row's
 * favourite icon adds or removes the database entry, flips the row's flag and notifies the
 * home-screen widget. Tapping a row stores its JSON in shared preferences and opens the price
 * detail screen.
 */
package com.bririzo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bririzo.adapter.ItemListAdapter;
import com.bririzo.database.OpenHelper;
import com.bririzo.utility.ConnectionDetector;
import com.bririzo.utility.ProgressHUD;
import com.bririzo.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailsListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context appContext;
	private AdView adView;
	private ConnectionDetector cd;
	private Intent extras;
	/**
	 * Must be present in the intent: doInBackground calls equalsIgnoreCase on it.
	 */
	private String activityName;
	/**
	 * The adapter holds this exact list, so updates must clear and refill it rather than assign a
	 * new list.
	 */
	private ArrayList<JSONObject> listCarModel;
	private ItemListAdapter adapter;
	private OpenHelper helper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		setContentView(R.layout.activity_car_list);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		appContext = this;
		extras = getIntent();
		activityName= extras.getStringExtra("activity_name");
		initComponent();
	}

	private void initComponent() {

		cd = new ConnectionDetector(appContext);
		helper=new OpenHelper(appContext,OpenHelper.DATABASE_NAME,null,OpenHelper.VERSION);

		((TextView)findViewById(R.id.txtHeading)).setText(Utility.getSharedPreferences(appContext,"Cat_Name"));
		((TextView)findViewById(R.id.txtHeading)).setTypeface(Utility.getFontHelveticaNeueRegular(appContext));

		((ImageView)findViewById(R.id.imgvwRightNav)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.imgvwLeftNav)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.imgvwLeftNav)).setImageDrawable(null);
		((ImageView)findViewById(R.id.imgvwLeftNav)).setImageResource(R.drawable.back);
		((ImageView)findViewById(R.id.imgvwLeftNav)).setOnClickListener(this);


		((TextView)findViewById(R.id.txtLeftNav)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtLeftNav)).setOnClickListener(this);

		((TextView)findViewById(R.id.txtLeftNav)).setTypeface(Utility.getFontHelveticaNeueRegular(appContext));



		listCarModel= new ArrayList<JSONObject>();
		adapter = new ItemListAdapter(appContext, 1, listCarModel, this);
		((ListView)findViewById(R.id.lstCar)).setAdapter(adapter);
		((ListView)findViewById(R.id.lstCar)).setOnItemClickListener(this);

		// Without a connection only a toast is shown and the list stays empty; the ad and
		// analytics setup below still runs.
		if (cd.isConnectingToInternet()) {
			new GetCarDetail().execute(Utility.getSharedPreferences(appContext,"Cat_Id"));
		} else {
			Toast.makeText(appContext, R.string.check_network, Toast.LENGTH_LONG)
			.show();
		}
		setAdWithGoogleAnalytics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before fetching so that the next resume does not fetch again unless
		// something sets it anew.
		if(Utility.getSharedPreferencesBoolean(appContext, "UPDATE_INFO")){
			Utility.setSharedPreferenceBoolean(appContext, "UPDATE_INFO",false);
			new GetCarDetail().execute(Utility.getSharedPreferences(appContext,"Cat_Id"));
		}
	}

	/**
	 * Fetches the models for one id, passed as params[0], and reduces the outcome to a status
	 * string for onPostExecute.
	 */
	public class GetCarDetail extends AsyncTask<String, Void, String> {
		private ProgressHUD progress;
		/**
		 * Filled on the background thread and copied into listCarModel only in onPostExecute, so
		 * the adapter's list is changed on the UI thread alone.
		 */
		private ArrayList<JSONObject> rows = new ArrayList<JSONObject>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// If the user cancels the HUD, cancel(true) stops the task and AsyncTask skips
			// onPostExecute, so the current list stays on screen.
			progress =ProgressHUD.show(appContext, "Please wait", true, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});

		}

		@Override
		protected String doInBackground(String... params) {
			String response=null;

			String access_key = "";

			JSONArray jArray;
			// "CarCategory" sends the id as "cat"; any other value sends it as "i".
			if(activityName.equalsIgnoreCase("CarCategory")){
				access_key  = "http://cars.example/api/brand.php?cat="+ params[0]; 
			}else{
				access_key  = "http://cars.example/api/brand.php?i="+ params[0]; 
			}


			Log.e("Check Category", "" + access_key);
			response = Utility.findJSONFromUrl(access_key);
			// A trimmed reply of 20 characters or fewer, such as "[]", is returned unchanged.
			// Because it is neither null nor "1", it ends in the "Server is not responding."
			// message.
			if (response != null && response.trim().length() > 20) {
				try {
					jArray = new JSONArray(response);
					// The rows are collected here and replace the adapter's list on the UI thread
					// in onPostExecute.
					if(jArray!=null && jArray.length()>0){
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject=jArray.getJSONObject(i);
							// Mark each model as favourite if it is already stored locally
							if(activityName.equalsIgnoreCase("CarCategory")){
								// The row counts as a favourite when the lookup by reportId and id
								// gives a non-null cursor. A missing key makes getString throw,
								// and the catch below then leaves the raw reply as the result.
								Cursor cur=helper.selectFavModel(jObject.getString("reportId"),jObject.getString("id"));
								if(cur!=null){
									cur.close();
									jObject.put("is_fav","1");
								}else{
									jObject.put("is_fav","0");
								}
							}else{
								Cursor cur=helper.selectFavModel(jObject.getString("reportId"),jObject.getString("id"));
								if(cur!=null){
									cur.close();
									jObject.put("is_fav","1");
								}else{
									jObject.put("is_fav","0");
								}
							}
							rows.add(jObject);
						}
						// The result is reduced to a status: "1" means at least one model came back,
						// "0" means the server sent an empty array.
						response="1";
					}else{
						response="0";
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progress != null) {
				progress.cancel();
			}
			// Null means no reply text came back, so the network message is shown in place of the
			// list.
			if(result==null){
				((TextView)findViewById(R.id.txtNoData)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtNoData)).setText(R.string.check_network);
				((ListView)findViewById(R.id.lstCar)).setVisibility(View.GONE);
			}else{
				if(result.equals("1")){
					((TextView)findViewById(R.id.txtNoData)).setVisibility(View.GONE);
					((ListView)findViewById(R.id.lstCar)).setVisibility(View.VISIBLE);
					// Rows added before a parse error never get here, because only the status "1"
					// leads to this copy.
					listCarModel.clear();
					listCarModel.addAll(rows);
					adapter.notifyDataSetChanged();
				}else{
					((TextView)findViewById(R.id.txtNoData)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.txtNoData)).setText("Server is not responding.");
					((ListView)findViewById(R.id.lstCar)).setVisibility(View.GONE);
				}
			}
			
		}

	}
	/**
	 * Adds a banner to ad_layout, then sends a screen view through the application's tracker. The
	 * cast below requires the Application object to be a GoogleAnalyticsHandler.
	 */
	private void setAdWithGoogleAnalytics() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setGender(AdRequest.GENDER_MALE).build();
		adView.loadAd(adRequest);

		Tracker t = ((GoogleAnalyticsHandler) getApplication())
				.getTracker(GoogleAnalyticsHandler.TrackerName.APP_TRACKER);

		t.setScreenName("SG Car Depre Home Screen");

		t.send(new HitBuilders.AppViewBuilder().build());
		GoogleAnalytics.getInstance(getApplication().getBaseContext())
			.dispatchLocalHits();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgvwLeftNav
				|| v.getId() == R.id.txtLeftNav) {
			finish();
		}else if(v.getId()==R.id.imgvwFavModelItem){

			// The icon's tag must hold the row position as text, and that position indexes
			// listCarModel.
			int pos=Integer.parseInt(v.getTag().toString());
			
			try{
				// "0" stores the whole row JSON as a favourite and sets the flag to "1". Any other
				// value deletes the entry by reportId and id and sets "0".
				if(listCarModel.get(pos).getString("is_fav").equals("0")){
					helper.insertFavoriteModel(listCarModel.get(pos).getString("reportId"),listCarModel.get(pos).getString("id"),listCarModel.get(pos).toString());
					listCarModel.get(pos).put("is_fav","1");
					
				}else{
					helper.unfavoriteCarModel(listCarModel.get(pos).getString("reportId"),listCarModel.get(pos).getString("id"));
					listCarModel.get(pos).put("is_fav","0");
					
				}
				
				// The broadcast is sent after the database change so the widget can read the
				// updated favourites.
				Intent widgetBroadcast = new Intent(appContext,com.bririzo.MyWidgetIntentReciever.class);
				widgetBroadcast.setAction("pl.looksok.intent.action.Update");
				sendBroadcast(widgetBroadcast);
				
				// This redraws the row so its icon matches the new "is_fav" value.
				adapter.notifyDataSetChanged();
			}catch(Exception e){
				
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The price detail screen gets the chosen model as a JSON string under "MODEL_INFO", along
		// with these two flags.
		Utility.setSharedPreferenceBoolean(appContext, "is_first_time",false);
		Utility.setSharedPreferenceBoolean(appContext, "From_Car_detail",true);
		Utility.setSharedPreference(appContext, "MODEL_INFO", listCarModel.get(pos).toString());
		startActivity(new Intent(appContext,CarPriceDetailActivity.class));
	}
	@Override
	public void onBackPressed() {
		super.finish();
		super.onBackPressed();
	}
	@Override
	public void finish() {
		super.finish();
		// The slide-back transition is set right after finishing, so it applies whenever this
		// override is called.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	protected void onDestroy() {
		// adView is created in onCreate through setAdWithGoogleAnalytics, so it is already set
		// here.
		adView.destroy();
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so the analytics session follows the visible
		// lifetime.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
