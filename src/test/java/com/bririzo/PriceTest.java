/*
 * Drives the price-list screen under Robolectric: each test gets a fresh host from AppHost.setUp,
 * walks from the launcher through brand and model rows with BrowseTest.tapRow, and checks what the
 * resulting CarPriceDetailActivity shows. The helpers prices, firstColumn and tint read back
 * rendered ListView rows, so assertions check adapter output. A favourite is checked in four
 * places at once: the database through OpenHelper, the header star, the model list after a reload,
 * and the widget through WidgetTest.shown. Sorting is checked both through header clicks and by
 * calling sortBMP directly with hand-made rows.
 */
package com.bririzo;

import static com.bririzo.AppHost.context;
import static com.bririzo.BrowseTest.drawableOf;
import static com.bririzo.BrowseTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bririzo.database.OpenHelper;
import com.bririzo.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A model's price list, its sorting, its favourite star and one listing's detail. */
@RunWith(RobolectricTestRunner.class)
public class PriceTest {

	/**
	 * Runs before every test, so each test starts from the state AppHost.setUp builds instead of
	 * whatever an earlier test left.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/** Opens Toyota's models from the launcher, then the price list of the model at position. */
	static Activity priceListOfToyota(int position) throws Exception {
		// The inner tapRow returns the model list, and the outer tapRow taps the row at position
		// in it.
		return tapRow(tapRow(AppHost.launch(), 4), position);
	}

	static List<String> prices(Activity activity) {
		return BrowseTest.rows(activity, R.id.listPrice);
	}

	/**
	 * Builds a fresh row view from the adapter and reads the background of its bg view; a
	 * ColorDrawable gives its colour and anything else gives null, so an untinted row reads as
	 * null.
	 */
	static Integer tint(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.listPrice);
		Drawable background = list.getAdapter().getView(position, null, list).findViewById(R.id.bg).getBackground();
		return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : null;
	}

	@Test
	public void modelRowOpensItsPriceListWithTintedExtremes() throws Exception {
		Activity prices = priceListOfToyota(0);
		assertTrue(prices instanceof CarPriceDetailActivity);
		// The test expects the model row's tap to store the chosen model as JSON under MODEL_INFO,
		// with the heading showing the same modelMake.
		assertEquals("Toyota Corolla Altis", new JSONObject(Utility.getSharedPreferences(context(), "MODEL_INFO")).getString("modelMake"));
		assertEquals("Toyota Corolla Altis", ((TextView) prices.findViewById(R.id.txtHeadingPrice)).getText().toString());
		assertEquals(R.drawable.star, drawableOf((ImageView) prices.findViewById(R.id.imgvwRightNav)));
		// Each row is the date, depreciation and asking price joined by single spaces, which is
		// what firstColumn splits on.
		assertEquals(Arrays.asList("Jun-2015 $8,300.00 $36,000.00", "Nov-2016 $8,900.00 $43,000.00",
				"Apr-2018 $9,500.00 $55,500.00", "Jan-2020 $10,200.00 $67,000.00"), prices(prices));
		// Only the two ends are tinted: row 0 gets one colour, row 3 (the last of four) another,
		// and a middle row such as 1 has no ColorDrawable.
		assertEquals(Integer.valueOf(0xFFD6FCDF), tint(prices, 0));
		assertNull(tint(prices, 1));
		assertEquals(Integer.valueOf(0xFFFFDADA), tint(prices, 3));
	}

	@Test
	public void columnHeadsSortAscendingThenDescending() throws Exception {
		CarPriceDetailActivity prices = (CarPriceDetailActivity) priceListOfToyota(1);
		// Clicks go to the parent of each arrow image, the header cell, while the arrow's drawable
		// shows the current direction.
		ImageView dateNav = prices.findViewById(R.id.date_nav);
		((android.view.View) dateNav.getParent()).performClick();
		// A first click on a column sorts it ascending with nav_up, and a second click on the same
		// column reverses it with nav_down.
		assertEquals(Arrays.asList("Mar-2014", "Sep-2015", "Jul-2017"), firstColumn(prices));
		assertEquals(R.drawable.nav_up, drawableOf(dateNav));
		((android.view.View) dateNav.getParent()).performClick();
		assertEquals(Arrays.asList("Jul-2017", "Sep-2015", "Mar-2014"), firstColumn(prices));
		assertEquals(R.drawable.nav_down, drawableOf(dateNav));

		ImageView askingNav = prices.findViewById(R.id.asking_nav);
		((android.view.View) askingNav.getParent()).performClick();
		assertEquals(R.drawable.nav_up, drawableOf(askingNav));
		// Moving to the asking column leaves the date arrow at nav_down.
		assertEquals(R.drawable.nav_down, drawableOf(dateNav));
		((android.view.View) prices.findViewById(R.id.depre_nav).getParent()).performClick();
		((android.view.View) prices.findViewById(R.id.depre_nav).getParent()).performClick();
		// Two clicks on the depreciation column give the same date order as the descending date
		// sort, Jul-2017 first.
		assertEquals(Arrays.asList("Jul-2017", "Sep-2015", "Mar-2014"), firstColumn(prices));
	}

	@Test
	public void rowsThatCannotBeSortedKeepTheirOrder() throws Exception {
		CarPriceDetailActivity prices = (CarPriceDetailActivity) priceListOfToyota(1);
		// Row 0 has a readable date with the larger depre and price; row 1 has the unreadable date
		// "someday" with the smaller numbers.
		ArrayList<JSONObject> rows = new ArrayList<JSONObject>(Arrays.asList(new JSONObject("{regDate:'Jan-2019',depre:'9',price:'5'}"),
				new JSONObject("{regDate:'someday',depre:'1.5',price:'3'}")));
		// With key 1 or 2 the rows come back in their given order; only key 3 swaps them, putting
		// the row with depre 1.5 first.
		assertEquals(rows, prices.sortBMP(rows, 1, 2));
		assertEquals(rows, prices.sortBMP(rows, 2, 2));
		assertEquals(Arrays.asList(rows.get(1), rows.get(0)), prices.sortBMP(rows, 3, 2));
	}

	/**
	 * Keeps the text before the first space of each row, the registration date, so order can be
	 * compared without the money columns.
	 */
	static List<String> firstColumn(Activity activity) {
		List<String> dates = new ArrayList<String>();
		for (String row : prices(activity)) {
			dates.add(row.split(" ")[0]);
		}
		return dates;
	}

	@Test
	public void headerStarTogglesTheFavouriteAndTheModelListReloads() throws Exception {
		Activity models = tapRow(AppHost.launch(), 4);
		// The model list stays referenced so its reload can be checked once the favourite changes.
		Activity prices = tapRow(models, 1);
		// Opens the app database directly, so the test can look up the favourite row that the star
		// click writes.
		OpenHelper helper = new OpenHelper(context(), OpenHelper.DATABASE_NAME, null, OpenHelper.VERSION);

		prices.findViewById(R.id.imgvwRightNav).performClick();
		// One star click stores the favourite, switches the header icon to star_, puts the model
		// on the widget and sets UPDATE_INFO.
		assertNotNull(helper.selectFavModel("5", "9"));
		assertEquals(R.drawable.star_, drawableOf((ImageView) prices.findViewById(R.id.imgvwRightNav)));
		assertEquals("Toyota Wish", WidgetTest.shown()[0]);
		assertTrue(Utility.getSharedPreferencesBoolean(context(), "UPDATE_INFO"));

		ListView list = models.findViewById(R.id.lstCar);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(models);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(models);
		// Pause and resume start a reload, but the adapter still holds is_fav "0" until
		// AppHost.idle lets the pending work finish, after which row 1 draws star_.
		assertEquals("shown rows change only when the reload ends", "0", ((JSONObject) list.getAdapter().getItem(1)).getString("is_fav"));
		AppHost.idle();
		assertEquals(R.drawable.star_, drawableOf((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.imgvwFavModelItem)));

		// A second click deletes the favourite row and restores the plain star.
		prices.findViewById(R.id.imgvwRightNav).performClick();
		assertNull(helper.selectFavModel("5", "9"));
		assertEquals(R.drawable.star, drawableOf((ImageView) prices.findViewById(R.id.imgvwRightNav)));
	}

	@Test
	public void priceRowOpensThatListing() throws Exception {
		Activity prices = priceListOfToyota(1);
		ListView list = prices.findViewById(R.id.listPrice);
		// Clicking the built view for position 1, the Sep-2015 listing, opens that listing;
		// AppHost.next returns the started activity.
		list.getAdapter().getView(1, null, list).performClick();
		Activity listing = AppHost.next();
		assertTrue(listing instanceof CarDetailActivity);
		assertEquals("Toyota Wish", ((TextView) listing.findViewById(R.id.txtHeading)).getText().toString());
		// The detail body is the joined texts under bg, each label followed by its value on the
		// next line.
		assertEquals("Reg. Date\nSep-2015 Depre\n$7,900.00 Asking\n$31,500.00", AppHost.texts(listing.findViewById(R.id.bg)).trim());

		listing.findViewById(R.id.txtLeftNav).performClick();
		// The left nav finishes the detail screen instead of starting another.
		assertTrue(listing.isFinishing());
	}
}
