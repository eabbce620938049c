/*
 * Drives the brand, category and model screens through AppHost against the local data server. It
 * reads list rows back as joined text, taps rows and opens whichever activity each tap started. It
 * checks headings, star icons, favourites stored in the database and the widget's text. The last
 * test changes the network state and the proxy port to reach each no-data message.
 */
package com.bririzo;

import static com.bririzo.AppHost.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririzo.database.OpenHelper;
import com.bririzo.model.ItemModel;
import com.bririzo.utility.Utility;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import webapi.CarDataServer;

/** The brand and category lists, a brand's or category's models, and their stars. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	static List<String> rows(Activity activity) {
		return rows(activity, R.id.lstCar);
	}

	static List<String> rows(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		// Each row is built fresh from the adapter with no recycled view, so its text reflects the
		// adapter's current data even for rows off screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// trim drops the leading space that texts puts before the first TextView; spaces
			// between the views stay.
			rows.add(AppHost.texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	static Activity tapRow(Activity activity, int position) throws Exception {
		ListView list = activity.findViewById(R.id.lstCar);
		// Fires the list's OnItemClickListener with the position as both position and id;
		// AppHost.next then opens whatever activity the listener asked for, or returns null.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return AppHost.next();
	}

	static int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static String noData(Activity activity) {
		TextView noData = activity.findViewById(R.id.txtNoData);
		// null means the no-data text is hidden, so tests can assert its absence with assertNull.
		return noData.getVisibility() == View.VISIBLE ? noData.getText().toString() : null;
	}

	@Test
	public void launcherListsTheBrandsWithItsHeaderAndDrawer() throws Exception {
		Activity home = AppHost.launch();
		assertTrue(home instanceof CarCategoryActivity);
		assertEquals(Arrays.asList("Audi", "BMW", "Honda", "Mercedes-Benz", "Toyota"), rows(home));
		// Rows are laid out only after a frame passes; 100 ms of main-looper time lets the list
		// attach its five child views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("rows laid out on screen", 5, ((ListView) home.findViewById(R.id.lstCar)).getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivNavDrawer).getVisibility());
		assertEquals(R.drawable.unlike, drawableOf((ImageView) home.findViewById(R.id.imgvwRightNav)));
		assertNotNull(home.findViewById(R.id.tvContactUs));
		assertNull(noData(home));
	}

	@Test
	public void namesSortIgnoringCase() throws Exception {
		List<ItemModel> items = new ArrayList<ItemModel>();
		for (String name : new String[] { "bmw", "Citroen", "audi", "Alfa" }) {
			ItemModel item = new ItemModel(context());
			item.setItemName(name);
			items.add(item);
		}
		// Plain String order would put "Citroen" before "bmw" because 'C' sorts before 'b'; the
		// expected list shows that case is ignored.
		Collections.sort(items, CarCategoryActivity.ItemNameComparator);
		List<String> names = new ArrayList<String>();
		for (ItemModel item : items) {
			names.add(item.getItemName());
		}
		assertEquals(Arrays.asList("Alfa", "audi", "bmw", "Citroen"), names);
		// Round-trips the first item through Java serialization to show its name survives.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		new java.io.ObjectOutputStream(bytes).writeObject(items.get(0));
		assertEquals("Alfa", ((ItemModel) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject()).getItemName());
	}

	@Test
	public void drawerCategoryListsCategoriesAndTheirModels() throws Exception {
		AppHost.launch().findViewById(R.id.tvCategory).performClick();
		Activity categories = AppHost.next();
		assertEquals(Arrays.asList("Hatchback", "Luxury Sedan", "Mid-Sized Sedan", "MPV", "SUV"), rows(categories));

		// Position 3 is the fourth category by name; after the tap, its id is stored under Cat_Id
		// and its name becomes the model screen's heading.
		Activity models = tapRow(categories, 3);
		assertEquals("3", Utility.getSharedPreferences(context(), "Cat_Id"));
		assertEquals("MPV", ((TextView) models.findViewById(R.id.txtHeading)).getText().toString());
		assertEquals(Arrays.asList("Toyota Wish Depreciation:  $7200-$8600 Average:  $7900 3 Cars"), rows(models));
	}

	@Test
	public void brandRowOpensItsModelsAndBackClosesThem() throws Exception {
		Activity models = tapRow(AppHost.launch(), 2);
		assertTrue(models instanceof CarDetailsListActivity);
		assertEquals("Honda", ((TextView) models.findViewById(R.id.txtHeading)).getText().toString());
		assertEquals(Arrays.asList("Honda Jazz Depreciation:  $7600-$8800 Average:  $8167 3 Cars",
				"Honda Civic Depreciation:  $9400-$10600 Average:  $9967 3 Cars"), rows(models));
		ListView list = models.findViewById(R.id.lstCar);
		assertEquals(R.drawable.star, drawableOf((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imgvwFavModelItem)));

		models.findViewById(R.id.imgvwLeftNav).performClick();
		assertTrue(models.isFinishing());
	}

	@Test
	public void starOfAModelRowStoresAndRemovesTheFavourite() throws Exception {
		Activity models = tapRow(AppHost.launch(), 0);
		ListView list = models.findViewById(R.id.lstCar);
		// Opens the database the app uses, so favourites the adapter writes are visible here.
		OpenHelper helper = new OpenHelper(context(), OpenHelper.DATABASE_NAME, null, OpenHelper.VERSION);

		// Clicks the star on a newly built row; the handler writes to the database, so the next
		// getView shows the filled star.
		list.getAdapter().getView(1, null, list).findViewById(R.id.imgvwFavModelItem).performClick();
		assertNotNull(helper.selectFavModel("1", "2"));
		assertEquals(R.drawable.star_, drawableOf((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.imgvwFavModelItem)));
		// The widget is refreshed on each change, so its first line follows the favourites.
		assertEquals("Audi Q5", WidgetTest.shown()[0]);

		list.getAdapter().getView(1, null, list).findViewById(R.id.imgvwFavModelItem).performClick();
		assertNull(helper.selectFavModel("1", "2"));
		assertEquals(R.drawable.star, drawableOf((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.imgvwFavModelItem)));
		assertEquals("No Favorite Cars Here", WidgetTest.shown()[0]);
	}

	@Test
	public void listsReportNoNetworkFailedRequestsAndShortReplies() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network makes the connection check report offline, so the launcher toasts
		// the check-network text and fills no rows.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity offline = AppHost.launch();
		assertEquals(context().getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(offline).size());
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// a request that fails: nothing listens at the proxy's port
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
		assertEquals(context().getString(R.string.check_network), noData(AppHost.launch()));

		// a reply of 50 characters or fewer
		Path data = Files.createTempFile("cars", ".csv");
		// With only one car, the brand reply falls within that length, so the launcher says the
		// server is not responding.
		Files.write(data, Arrays.asList("brand,category,model,regDate,depre,price", "Audi,SUV,Audi Q5,Feb-2016,16200,70500"));
		System.setProperty("http.proxyPort", String.valueOf(new CarDataServer(data).start(0).getAddress().getPort()));
		assertEquals("Server is not responding.", noData(AppHost.launch()));

		// an unknown brand gives an empty array of models
		Utility.setSharedPreference(context(), "Cat_Id", "99");
		assertEquals("Server is not responding.", noData(AppHost.open(new android.content.Intent(context(), CarDetailsListActivity.class)
				.putExtra("activity_name", "CarBrand"))));
	}
}
