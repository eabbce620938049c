/*
 * Shows the depreciation calculator screen with a side navigation drawer, a banner ad and an
 * analytics screen view. onCreate inflates the layout, finds and wires the drawer entries through
 * initComponent (which also loads the ad and reports the screen), then applies fonts and sizes the
 * drawer. Every drawer entry goes through the one onClick handler. Entries for other in-app
 * screens start that activity and finish this one. The web entries open WebViewActivity on top of
 * this screen, and the contact entry opens a mail composer. onStart and onStop report the visible
 * span to Google Analytics, and onDestroy releases the ad.
 */
package com.bririzo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bririzo.model.ItemModel;
import com.bririzo.utility.Utility;

import java.util.Comparator;

public class DepreCalculatorActivity extends Activity implements OnClickListener{

	private ImageView ivNavDrawer,ivCarImage;
	private TextView tvcarBrand,tvCategory,tvView,tvFavoriteLists,tvDepreCalculator,tvGetOnOurCheapCarList,
	tvBririZoArticles,tvBririZoCom,tvContactUs;
	private LinearLayout llDrawer;
	private DrawerLayout layout;
	private Context appContext;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		setContentView(R.layout.activity_depre_calculator);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// The drawer must be assigned before initComponent, because the drawer TextViews are
		// looked up through layout.findViewById; with the order swapped those lookups would throw
		// a NullPointerException.
		layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		appContext = this;
		initComponent();
		// setFonts depends on the TextView fields that initComponent assigns, so it has to run
		// after it.
		setFonts();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		int width = metrics.widthPixels;
		// Integer division truncates: 1080 px gives 1080 - 180 = 900, and 1000 px gives 1000 - 166
		// = 834.
		// The drawer takes five sixths of the screen width
		llDrawer.getLayoutParams().width = width-(width/6);

		// Toggles the drawer anchored at the START edge, which is the left edge in left-to-right
		// layouts.
		ivNavDrawer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layout.isDrawerOpen(Gravity.START)) {
					layout.closeDrawer(Gravity.START);
				}
				else{
					layout.openDrawer(Gravity.START);
				}
			}
		});
	}


	/**
	 * Shows the header's right-hand icon with the unlike image and sends its clicks to onClick.
	 * Binds every drawer TextView to the same handler. It finishes by creating the ad, which needs
	 * ad_layout to be inflated already.
	 */
	private void initComponent() {		
		((ImageView)findViewById(R.id.imgvwRightNav)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.imgvwRightNav)).setImageDrawable(null);
		((ImageView)findViewById(R.id.imgvwRightNav)).setImageResource(R.drawable.unlike);
		((ImageView)findViewById(R.id.imgvwRightNav)).setOnClickListener(this);

		ivCarImage = (ImageView) findViewById(R.id.ivCarImage);
		ivCarImage.setVisibility(View.VISIBLE);

		ivNavDrawer = (ImageView) findViewById(R.id.ivNavDrawer);
		ivNavDrawer.setVisibility(View.VISIBLE);

		llDrawer = (LinearLayout) findViewById(R.id.llDrawer);

		/* TextViews Components of NavigationDrawer*/
		tvcarBrand = (TextView) layout.findViewById(R.id.tvcarBrand);
		tvView = (TextView)layout.findViewById(R.id.tvView);
		tvcarBrand.setOnClickListener(this);
		tvView.setOnClickListener(this);

		tvCategory = (TextView)layout.findViewById(R.id.tvCategory);
		tvCategory.setOnClickListener(this);

		tvFavoriteLists = (TextView)layout.findViewById(R.id.tvFavoriteLists);
		tvFavoriteLists.setOnClickListener(this);

		tvDepreCalculator = (TextView)layout.findViewById(R.id.tvDepreCalculator);
		tvDepreCalculator.setOnClickListener(this);

		tvGetOnOurCheapCarList = (TextView)layout.findViewById(R.id.tvGetOnOurCheapCarList);
		tvGetOnOurCheapCarList.setOnClickListener(this);

		tvBririZoArticles = (TextView)layout.findViewById(R.id.tvBririZoArticles);
		tvBririZoArticles.setOnClickListener(this);

		tvBririZoCom = (TextView)layout.findViewById(R.id.tvBririZoCom);
		tvBririZoCom.setOnClickListener(this);

		tvContactUs = (TextView)layout.findViewById(R.id.tvContactUs);
		tvContactUs.setOnClickListener(this);

		setAdWithGoogleAnalytics();
	}

	/* For Setting the type Fonts To Views */
	private void setFonts() {

		tvcarBrand.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		tvView.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		tvCategory.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		tvFavoriteLists.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		tvDepreCalculator.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		tvGetOnOurCheapCarList.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		tvBririZoArticles.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		tvBririZoCom.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		tvContactUs.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
	}

/**
 * Puts a smart banner, sized to the screen width, into ad_layout and records a screen view. The
 * cast of getApplication() requires the manifest's application class to be GoogleAnalyticsHandler,
 * otherwise it throws ClassCastException.
 */
private void setAdWithGoogleAnalytics() {


		
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().
				setGender(AdRequest.GENDER_FEMALE).setGender(AdRequest.GENDER_MALE).
				build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		Tracker t = ((GoogleAnalyticsHandler) this.getApplication()).getTracker(
				GoogleAnalyticsHandler.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("SG Car Depre Home Screen");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		// Dispatching local hits sends the queued screen view now instead of waiting for the
		// library's periodic dispatch.
		GoogleAnalytics.getInstance(this.getApplication().getBaseContext())
		.dispatchLocalHits();
	}

	/**
	 * tvView is registered with this listener but has no case here, so its clicks fall through the
	 * switch and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.imgvwRightNav:
			Toast.makeText(this, "OOOO", Toast.LENGTH_LONG).show();
			break;

		case R.id.tvcarBrand:

			startActivity(new Intent(appContext, CarCategoryActivity.class));
			finish();

			break;
		// Starts the same activity as the tvcarBrand case; the only difference is the
		// "activity_name" extra set to "CarCategory".
		case R.id.tvCategory:

			startActivity(new Intent(appContext, CarCategoryActivity.class).putExtra("activity_name", "CarCategory"));
			finish();
			break;
		case R.id.tvFavoriteLists:
			startActivity(new Intent(appContext, FavoriteCarActivity.class));
			finish();
			break;
		// Starts a fresh instance of this activity and finishes the current one, so the screen is
		// rebuilt rather than stacked.
		case R.id.tvDepreCalculator:	

			Intent intent = new Intent(appContext, DepreCalculatorActivity.class);
			startActivity(intent);
			finish();
			break;
		// The web entries do not call finish, so pressing back returns to this screen. Only the
		// "url1" key differs between the three cases.
		case R.id.tvGetOnOurCheapCarList:
			Intent intent1 = new Intent(appContext, WebViewActivity.class);
			intent1.putExtra("url1", "CheapCarList");
			startActivity(intent1);
			break;
		case R.id.tvBririZoArticles:
			Intent intent2 = new Intent(appContext, WebViewActivity.class);
			intent2.putExtra("url1", "Articles");
			startActivity(intent2);
			break;
		case R.id.tvBririZoCom:
			Intent intent3 = new Intent(appContext, WebViewActivity.class);
			intent3.putExtra("url1", "BririZoSite");
			startActivity(intent3);
			break;
		case R.id.tvContactUs:
			// ACTION_SENDTO with a bare "mailto:" URI limits the handlers to email apps. The
			// resolveActivity check prevents an ActivityNotFoundException when no such app is
			// installed.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"));
			String[] recipients = {"contact@app.example"};
			emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,"");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			emailIntent.putExtra(Intent.EXTRA_CC, "");
			if(emailIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(emailIntent);
			}
			break;
		}
	}


	/**
	 * Orders ItemModel objects by name ascending, ignoring case through toUpperCase in the default
	 * locale. For example, "audi" sorts before "BMW" because "AUDI" < "BMW". A null item name
	 * throws a NullPointerException.
	 */
	public static Comparator<ItemModel> ItemNameComparator = new Comparator<ItemModel>() {
		@Override
		public int compare(ItemModel s1, ItemModel s2) {

			String name1 = s1.getItemName().toUpperCase();
			String name2 = s2.getItemName().toUpperCase();

			//ascending order
			return name1.compareTo(name2);
		}};

		/**
		 * Destroys the ad view before the activity is torn down so its loading and refresh work
		 * stop with the screen.
		 */
		@Override
		protected void onDestroy() {
			if (adView != null) {
				adView.destroy();
			}
			super.onDestroy();
		}

		@Override
		protected void onStart() {
			super.onStart();
			// reportActivityStart must be paired with the reportActivityStop in onStop for the
			// library to measure the session.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}

		@Override
		protected void onStop() {
			super.onStop();
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
}
