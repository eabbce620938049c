/*
 * Checks the home-screen widget through Robolectric's ShadowAppWidgetManager: storeFavourites
 * writes rows straight into the database, update broadcasts the Update action to
 * MyWidgetIntentReciever, and shown rebuilds widget 1's view to read its three text fields. Clicks
 * land on the view the shadow currently holds, so a click is followed by shown, which idles and
 * rebuilds, before results are read. Boot and unlock broadcasts are expected to redraw the widget
 * from whatever favourites the database holds at that moment.
 */
package com.bririzo;

import static com.bririzo.AppHost.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bririzo.database.OpenHelper;
import com.bririzo.utility.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widget and its refresh on boot and unlock. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/** What widget 1 shows now: model, average and count, range. */
	static String[] shown() {
		// Runs pending work first, so an update started by a broadcast or click has reached the
		// widget before it is read.
		AppHost.idle();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context()));
		// Rebuilds widget 1's view from its latest RemoteViews, so the texts read match the last
		// update.
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(1);
		View widget = widgets.getViewFor(1);
		return new String[] { text(widget, R.id.modelname), text(widget, R.id.average1), text(widget, R.id.range) };
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	static void click(int id) {
		// Clicks the view held for widget 1 at this moment, so callers that need the newest view
		// call shown first.
		shadowOf(AppWidgetManager.getInstance(context())).getViewFor(1).findViewById(id).performClick();
	}

	static void storeFavourites(String... models) {
		OpenHelper helper = new OpenHelper(context(), OpenHelper.DATABASE_NAME, null, OpenHelper.VERSION);
		int id = 0;
		for (String model : models) {
			id++;
			// Ids run 1, 2, 3 in argument order, and every number comes from the id: the second
			// model gets average 2000, lowEnd 2100, highEnd 2500 and size 2, which the widget
			// shows as "$2000\t\t2 Cars" and "$2100 - $2500".
			helper.insertFavoriteModel("1", "" + id, "{modelMake:'" + model + "',average:'" + id + "000',highEnd:'" + id
					+ "500',lowEnd:'" + id + "100',size:'" + id + "',reportId:'1',id:'" + id + "'}");
		}
	}

	static void update() {
		// An explicit intent, so only MyWidgetIntentReciever gets the Update action.
		context().sendBroadcast(new Intent(context(), MyWidgetIntentReciever.class).setAction("pl.looksok.intent.action.Update"));
	}

	@Test
	public void widgetStepsThroughFavouritesBothWaysWithWrapAround() {
		storeFavourites("Audi A4", "BMW X3", "Honda Jazz");
		update();
		assertArrayEquals(new String[] { "Audi A4", "$1000\t\t1 Cars", "$1100 - $1500" }, shown());

		click(R.id.widget_forward);
		assertEquals("BMW X3", shown()[0]);
		click(R.id.widget_forward);
		assertEquals("Honda Jazz", shown()[0]);
		// Forward from the last favourite wraps round to the first.
		click(R.id.widget_forward);
		assertEquals("Audi A4", shown()[0]);

		// Back from the first favourite wraps round to the last, Honda Jazz with id 3.
		click(R.id.widget_back);
		assertArrayEquals(new String[] { "Honda Jazz", "$3000\t\t3 Cars", "$3100 - $3500" }, shown());
		click(R.id.widget_back);
		assertEquals("BMW X3", shown()[0]);
	}

	@Test
	public void tappingTheWidgetOpensThePriceListOfTheModelShown() throws Exception {
		storeFavourites("Audi A4", "BMW X3");
		update();
		click(R.id.widget_forward);
		// Rebuilds the view, so the next click lands on the one showing BMW X3 and not on the view
		// from before forward.
		shown();
		click(R.id.widgetParent);
		// Idles, so the activity started by the widget click is there for AppHost.next.
		AppHost.idle();
		Activity prices = AppHost.next();
		assertTrue(prices instanceof CarPriceDetailActivity);
		assertEquals("BMW X3", new JSONObject(Utility.getSharedPreferences(context(), "MODEL_INFO")).getString("modelMake"));
		assertEquals("BMW X3", ((TextView) prices.findViewById(R.id.txtHeadingPrice)).getText().toString());
	}

	@Test
	public void noFavouritesShowsThePlaceholder() {
		update();
		// With no favourites stored, the widget shows the placeholder name and zero amounts.
		assertArrayEquals(new String[] { "No Favorite Cars Here", "$0", "$0 - $0" }, shown());
	}

	@Test
	public void bootAndUnlockRedrawTheWidget() {
		storeFavourites("Toyota Wish");
		// Sent without a component, so it reaches the receiver registered for boot; the toast text
		// shows that receiver ran.
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("Toyota Wish", shown()[0]);
		assertEquals("LockAndBootReceiver- onrecieve", ShadowToast.getTextOfLatestToast());

		// Removes the only favourite, keyed "1" and "1" by storeFavourites, so a redraw on unlock
		// must show the placeholder.
		new OpenHelper(context(), OpenHelper.DATABASE_NAME, null, OpenHelper.VERSION).unfavoriteCarModel("1", "1");
		context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals("No Favorite Cars Here", shown()[0]);
	}
}
