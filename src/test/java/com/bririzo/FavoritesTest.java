/*
 * Stars two models of one brand, then opens the favourites screen with AsyncTask work held in a
 * list. This lets the screen be paused and resumed before any load runs. After the held loads run,
 * the test checks the single banner, the heading, the rows and their filled stars. Unstarring a
 * row removes it from the list, the database and the widget, and tapping a row opens the price
 * screen with is_fav set. A second test opens the screen with no favourites and checks that back
 * opens the category list.
 */
package com.bririzo;

import static com.bririzo.AppHost.context;
import static com.bririzo.BrowseTest.drawableOf;
import static com.bririzo.BrowseTest.noData;
import static com.bririzo.BrowseTest.rows;
import static com.bririzo.BrowseTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The favourites list, fed by the stars of the model list. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/**
	 * The click goes to the star of a newly built row view, which toggles the favourite for that
	 * row's model.
	 */
	static void star(Activity models, int position) {
		ListView list = models.findViewById(R.id.lstCar);
		list.getAdapter().getView(position, null, list).findViewById(R.id.imgvwFavModelItem).performClick();
	}

	@Test
	public void favouritesListShowsStarredModelsAndRemovesOne() throws Exception {
		Activity home = AppHost.launch();
		Activity models = tapRow(home, 2);
		star(models, 0);
		star(models, 1);
		models.finish();

		List<Runnable> loads = new ArrayList<Runnable>();
		// Queues work instead of running it, so every load the screen starts waits until the loop
		// below runs the loads in order.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		home.findViewById(R.id.tvFavoriteLists).performClick();
		Activity favorites = AppHost.next();
		// left and entered again before the first load ends
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(favorites);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(favorites);
		for (Runnable load : loads) {
			load.run();
		}
		AppHost.idle();
		// Restores the inline execution that AppHost.setUp installed for the rest of the test.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// A single child shows the banner was added only once, although the screen was resumed
		// again.
		assertEquals(1, ((LinearLayout) favorites.findViewById(R.id.ad_layout)).getChildCount());
		assertTrue(favorites instanceof FavoriteCarActivity);
		assertEquals("Favorites", ((TextView) favorites.findViewById(R.id.txtHeading)).getText().toString());
		assertEquals(Arrays.asList("Honda Jazz Depreciation:  $7600-$8800 Average:  $8167 3 Cars",
				"Honda Civic Depreciation:  $9400-$10600 Average:  $9967 3 Cars"), rows(favorites));
		ListView list = favorites.findViewById(R.id.lstCar);
		assertEquals(R.drawable.star_, drawableOf((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.imgvwFavModelItem)));

		star(favorites, 0);
		assertEquals(Arrays.asList("Honda Civic Depreciation:  $9400-$10600 Average:  $9967 3 Cars"), rows(favorites));
		// The removed row's favourite is no longer found in the database.
		assertNull(new OpenHelper(context(), OpenHelper.DATABASE_NAME, null, OpenHelper.VERSION).selectFavModel("3", "6"));
		assertEquals("Honda Civic", WidgetTest.shown()[0]);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity prices = AppHost.next();
		assertTrue(prices instanceof CarPriceDetailActivity);
		// Opening a price listing also finishes the favourites screen.
		assertTrue(favorites.isFinishing());
		assertEquals("1", new JSONObject(Utility.getSharedPreferences(context(), "MODEL_INFO")).getString("is_fav"));
		assertEquals(R.drawable.star_, drawableOf((ImageView) prices.findViewById(R.id.imgvwRightNav)));
	}

	@Test
	public void noFavouritesSaysSoAndBackReturnsToTheList() throws Exception {
		// activity_name tells the screen where back leads; with CarCategory, back starts the
		// category list.
		Activity favorites = AppHost.open(new android.content.Intent(context(), FavoriteCarActivity.class).putExtra("activity_name", "CarCategory"));
		assertEquals("No favorite cars available.", noData(favorites));

		favorites.onBackPressed();
		Activity list = AppHost.next();
		assertTrue(list instanceof CarCategoryActivity);
		assertEquals("Hatchback", rows(list).get(0));
	}
}
