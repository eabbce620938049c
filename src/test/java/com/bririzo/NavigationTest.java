/*
 * Most tests click a view and read the Intent the app started from the shadow application without
 * opening it, so startedBy returns null when a click started nothing. AppHost.open or next is used
 * only where the target screen itself must be checked. The drawer test steps the slide animation
 * by hand. The banner test walks six screens and counts hits on one cached tracker. The adapter
 * test builds rows directly.
 */
package com.bririzo;

import static com.bririzo.AppHost.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bririzo.GoogleAnalyticsHandler.TrackerName;
import com.bririzo.adapter.PriceModelAdapter;
import com.bririzo.utility.CommonGCMUtility;
import com.bririzo.utility.Utility;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer and what it opens, banners and screen views, push
 * broadcasts, and the second adapter's tinted rows.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	static Intent startedBy(Activity from, int view) {
		from.findViewById(view).performClick();
		// Reading the next started Intent also consumes it, so each call sees only what this click
		// started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void navIconOpensAndClosesTheDrawerAtFiveSixthsOfTheWidth() throws Exception {
		Activity home = AppHost.launch();
		int width = home.getResources().getDisplayMetrics().widthPixels;
		// The drawer width is the screen width minus a sixth, using integer division; for example,
		// 480 px gives 480 - 80 = 400.
		assertEquals(width - width / 6, home.findViewById(R.id.llDrawer).getLayoutParams().width);
		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

		home.findViewById(R.id.ivNavDrawer).performClick();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		home.findViewById(R.id.ivNavDrawer).performClick();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
	}

	/** Runs the drawer's slide for a second of frames, as drawing the screen would. */
	static void settle(DrawerLayout drawer) {
		// Sixty frames of 16 ms is about one second, enough for the slide to settle; computeScroll
		// advances the drawer's scroller on each frame.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
	}

	@Test
	public void webEntriesLoadTheirPagesAndBackReturnsToTheList() throws Exception {
		String[] urls = { "http://cardata.example/wisdom/cheap-car-list-signup?source=app_ios",
				"http://cardata.example/wisdom/?utm_source=app_ios&utm_medium=link&utm_campaign=app",
				"http://cardata.example/?utm_source=app_ios&utm_medium=link&utm_campaign=app" };
		int[] entries = { R.id.tvGetOnOurCheapCarList, R.id.tvBririZoArticles, R.id.tvBririZoCom };
		Activity web = null;
		// Uses a fresh launcher for each entry, because each web entry finishes the launcher that
		// opened it.
		for (int i = 0; i < entries.length; i++) {
			Activity home = AppHost.launch();
			home.findViewById(entries[i]).performClick();
			web = AppHost.next();
			assertTrue(home.isFinishing());
			assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		}

		web.findViewById(R.id.imgvwLeftNav).performClick();
		assertTrue(web.isFinishing());
		// The header arrow on the web screen starts the category list again.
		assertEquals(CarCategoryActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The arrow leaves is_first_time false; only onBackPressed sets it to true.
		assertFalse(Utility.getSharedPreferencesBoolean(context(), "is_first_time"));
		web.onBackPressed();
		assertTrue(Utility.getSharedPreferencesBoolean(context(), "is_first_time"));
	}

	@Test
	public void contactUsMailsTheContactAddressOnlyWhenAMailAppAnswers() throws Exception {
		Activity home = AppHost.launch();
		// While no activity resolves a mailto SENDTO Intent, the contact entry starts nothing.
		assertNull(startedBy(home, R.id.tvContactUs));

		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "mail.app";
		mailApp.activityInfo.name = "mail.app.Compose";
		// Registering a resolver for SENDTO with a mailto: URI makes the same click start the mail
		// Intent, and the launcher stays open.
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
		Intent mail = startedBy(home, R.id.tvContactUs);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertArrayEquals(new String[] { "contact@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertFalse(home.isFinishing());
	}

	@Test
	public void depreCalculatorOpensFromTheDrawerAndItsDrawerRoutesToEveryScreen() throws Exception {
		Activity home = AppHost.launch();
		home.findViewById(R.id.tvDepreCalculator).performClick();
		Activity calculator = AppHost.next();
		assertTrue(calculator instanceof DepreCalculatorActivity);
		assertTrue(home.isFinishing());
		// The calculator's right header icon starts no screen and does not close the calculator.
		assertNull(startedBy(calculator, R.id.imgvwRightNav));
		assertFalse(calculator.isFinishing());

		// The brand entry sets no activity_name extra, unlike the category entry below.
		assertEquals(null, startedBy(calculator, R.id.tvcarBrand).getStringExtra("activity_name"));
		Intent category = startedBy(calculator, R.id.tvCategory);
		assertEquals(CarCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("CarCategory", category.getStringExtra("activity_name"));
		assertEquals(FavoriteCarActivity.class.getName(), startedBy(calculator, R.id.tvFavoriteLists).getComponent().getClassName());
		assertEquals(DepreCalculatorActivity.class.getName(), startedBy(calculator, R.id.tvDepreCalculator).getComponent().getClassName());
		// The three web entries differ in the url1 value they pass.
		assertEquals("CheapCarList", startedBy(calculator, R.id.tvGetOnOurCheapCarList).getStringExtra("url1"));
		assertEquals("Articles", startedBy(calculator, R.id.tvBririZoArticles).getStringExtra("url1"));
		assertEquals("BririZoSite", startedBy(calculator, R.id.tvBririZoCom).getStringExtra("url1"));
		// Opening the category Intent confirms that it resolves to a running CarCategoryActivity.
		assertEquals(CarCategoryActivity.class.getName(), AppHost.open(category).getClass().getName());
	}

	@Test
	public void everyScreenAddsItsBannerAndSendsOneScreenView() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getTracker caches one tracker per name, so repeated calls return the same object and
		// different names return different ones.
		Tracker tracker = ((GoogleAnalyticsHandler) app).getTracker(TrackerName.APP_TRACKER);
		assertSame(tracker, ((GoogleAnalyticsHandler) app).getTracker(TrackerName.APP_TRACKER));
		Tracker global = ((GoogleAnalyticsHandler) app).getTracker(TrackerName.GLOBAL_TRACKER);
		assertSame(global, ((GoogleAnalyticsHandler) app).getTracker(TrackerName.GLOBAL_TRACKER));
		assertNotSame(global, ((GoogleAnalyticsHandler) app).getTracker(TrackerName.ECOMMERCE_TRACKER));

		// One Intent per screen, each carrying the extras that screen needs to build its content.
		Intent[] screens = { app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()),
				new Intent(app, CarDetailsListActivity.class).putExtra("activity_name", "CarBrand"),
				new Intent(app, CarPriceDetailActivity.class), new Intent(app, FavoriteCarActivity.class),
				new Intent(app, DepreCalculatorActivity.class), new Intent(app, WebViewActivity.class).putExtra("url1", "Articles") };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = AppHost.open(screens[i]);
			LinearLayout ads = screen.findViewById(R.id.ad_layout);
			assertTrue(ads.getChildAt(0) instanceof AdView);
			// Hits accumulate on the one app tracker across screens, so after the screen at index
			// i there are i + 1 hits, and the newest is a screen view.
			assertEquals(i + 1, tracker.getHits().size());
			assertEquals("screenview", tracker.getHits().get(i).get("&t"));
			// GoogleAnalytics lists the screen as started until onStop runs and removes it.
			assertTrue(GoogleAnalytics.getInstance(app).getStartedActivities().contains(screen));
			InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
			assertFalse(GoogleAnalytics.getInstance(app).getStartedActivities().contains(screen));
		}
	}

	@Test
	public void pushMessagesAreBroadcastWithTheirText() {
		CommonGCMUtility.displayMessage(context(), "Prices updated");
		CommonGCMUtility.registrationSuccess(context(), "registered");
		java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The two calls above produce the last two broadcasts, in call order.
		Intent display = sent.get(sent.size() - 2), registration = sent.get(sent.size() - 1);
		assertEquals(CommonGCMUtility.DISPLAY_MESSAGE_ACTION, display.getAction());
		assertEquals("Prices updated", display.getStringExtra(CommonGCMUtility.EXTRA_MESSAGE));
		assertEquals(CommonGCMUtility.REGISTRATION_SUCCESS, registration.getAction());
		assertEquals("registered", registration.getStringExtra(CommonGCMUtility.EXTRA_MESSAGE));
	}

	@Test
	public void priceModelAdapterTintsTheHighestAndLowestDepreciation() throws Exception {
		ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
		// Depreciations 900, 1200 and 500 put the highest at position 1 and the lowest at position
		// 2.
		for (String depre : Arrays.asList("900", "1200", "500")) {
			rows.add(new JSONObject().put("regDate", "Jan-2019").put("depre", depre).put("price", "40000"));
		}
		LinearLayout viewholder = new LinearLayout(context());
		viewholder.addView(new View(context()));
		// The constructor empties the layout it is given; the earlier addView makes this visible
		// as a drop from one child to zero.
		PriceModelAdapter adapter = new PriceModelAdapter(context(), 3, rows, viewholder, null);
		assertEquals(0, viewholder.getChildCount());

		Integer[] tints = new Integer[3];
		for (int i = 0; i < 3; i++) {
			View row = adapter.getView(i, null, viewholder);
			assertEquals("$" + rows.get(i).getString("depre"), ((TextView) row.findViewById(R.id.depre)).getText().toString());
			tints[i] = row.findViewById(R.id.bg).getBackground() instanceof ColorDrawable ? ((ColorDrawable) row.findViewById(R.id.bg).getBackground()).getColor() : null;
		}
		// Only the extremes are tinted: 1200 gets one colour and 500 another, while 900 has no
		// ColorDrawable background.
		assertArrayEquals(new Integer[] { null, 0xFFFF9778, 0xFFB5FF9E }, tints);
		// Rebinding the tinted position-1 view as position 0 clears its background, so recycled
		// rows do not keep an old tint.
		assertNull(adapter.getView(0, adapter.getView(1, null, viewholder), viewholder).findViewById(R.id.bg).getBackground());
	}
}
