/*
 * Shows one of three fixed web pages in a WebView, chosen by the url1 extra, under the same
 * header, ad banner and analytics hit as the other screens. initComponent runs once from onCreate:
 * it wires the back controls, adds the banner, shows a loader, configures the WebView and starts
 * the load. ProgressChromeClient closes the loader once loading reaches 95 percent, and
 * UrlOverrideClient keeps followed links in the same view. The header back control opens
 * CarCategoryActivity with the incoming activity_name, while the system back key sets a preference
 * and closes.
 */
package com.bririzo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bririzo.utility.ProgressHUD;
import com.bririzo.utility.Utility;

public class WebViewActivity extends Activity implements View.OnClickListener {

	private Context appContext;
	/**
	 * Defaults to "CarBrand" and is handed to CarCategoryActivity by onClick.
	 */
	private String activityName;

	WebView webview;
	
	/**
	 * Matched case-insensitively: "CheapCarList" loads URL1, "Articles" loads URL2, and any other
	 * value loads URL3.
	 */
	private String getUrlValue;
	/**
	 * The loader opened before the load; its cancel listener is empty, so cancelling closes the
	 * dialog without stopping the page.
	 */
	private ProgressHUD progress;

	String URL1 = "http://cardata.example/wisdom/cheap-car-list-signup?source=app_ios";
	String URL2 = "http://cardata.example/wisdom/?utm_source=app_ios&utm_medium=link&utm_campaign=app";
	String URL3 = "http://cardata.example/?utm_source=app_ios&utm_medium=link&utm_campaign=app";

	private Intent extras;
	private AdView adView;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		setContentView(R.layout.activity_car_detail);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		// Get intent values
		extras = getIntent();
		getUrlValue = extras.getStringExtra("url1");
		activityName = extras.getStringExtra("activity_name");
		if (activityName == null) {
			activityName = "CarBrand";
		}

		// Context variable
		appContext = this;
		initComponent();
	}

	private void initComponent() {
		((ImageView) findViewById(R.id.imgvwRightNav)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txtLeftNav)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtLeftNav))
				.setOnClickListener(WebViewActivity.this);
		((TextView) findViewById(R.id.txtLeftNav))
				.setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		((ImageView) findViewById(R.id.imgvwLeftNav))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imgvwLeftNav)).setImageDrawable(null);
		((ImageView) findViewById(R.id.imgvwLeftNav))
				.setImageResource(R.drawable.back);
		((ImageView) findViewById(R.id.imgvwLeftNav))
				.setOnClickListener(WebViewActivity.this);

		webview = (WebView) findViewById(R.id.webview);

		// Called before the try, so the banner and analytics hit happen even if WebView setup or
		// loading throws.
		setAdWithGoogleAnalytics();

		try {

			// Show the loader.
			progress = ProgressHUD.show(appContext, "Please wait", true, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

						}
					});

			// Enable JS
			webview.getSettings().setJavaScriptEnabled(true);
			// Lets page scripts open windows without a user gesture.
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			// Enable zoom
			webview.getSettings().setSupportZoom(true);
			// With overview mode, the wide viewport lays the page out at its own viewport width
			// and starts zoomed out to fit the screen.
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setBuiltInZoomControls(true);

			// Set client and load the view
			webview.setWebViewClient(new UrlOverrideClient());
			webview.setWebChromeClient(new ProgressChromeClient());

			if (getUrlValue.equalsIgnoreCase("CheapCarList")) {
				webview.loadUrl(URL1.trim());
			} else if (getUrlValue.equalsIgnoreCase("Articles")) {
				webview.loadUrl(URL2.trim());
			} else {
				webview.loadUrl(URL3.trim());
			}

		} catch (Exception e) {

			// A failure here is only logged, and the screen keeps whatever was set up before it.
			e.printStackTrace();

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgvwLeftNav || v.getId() == R.id.txtLeftNav) {
			final Intent intent = new Intent(appContext,
					CarCategoryActivity.class);
			intent.putExtra("activity_name", activityName);
			startActivity(intent);
			// finish goes through the override below, so leaving this way plays the slide-out
			// animation.
			finish();
		}
	}

	private void setAdWithGoogleAnalytics() {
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
		GoogleAnalytics.getInstance(getApplication().getBaseContext())
				.dispatchLocalHits();

	}

	@Override
	public void onBackPressed() {
		Utility.setSharedPreferenceBoolean(appContext, "is_first_time", true);

		// super.finish bypasses the finish override, so the system back key closes without the
		// slide transition set there; super.onBackPressed then runs the default back handling.
		super.finish();
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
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

	private class UrlOverrideClient extends WebViewClient {

		// Keep navigation inside this WebView.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			// Returning true after loadUrl means the WebView does not also handle the original
			// navigation itself, so followed links load here and not in another app.
			return true;
		}
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage,
				long quota, WebStorage.QuotaUpdater quotaUpdater) {

			// Grants twice the storage asked for, so a cache needing 5 MB is given a 10 MB quota.
			quotaUpdater
					.updateQuota(requiredStorage * 2);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onProgressChanged(WebView view, int progress) {

			super.onProgressChanged(view, progress);

			// Each progress report at 95 or above calls dismiss again; the activity's field is
			// reached through WebViewActivity.this because the parameter has the same name.
			if ((progress >= 95)
					&& (WebViewActivity.this.progress != null)) {
				WebViewActivity.this.progress.dismiss();
			}
		}
	}

}
