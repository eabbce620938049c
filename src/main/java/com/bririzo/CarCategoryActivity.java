/*
 * Shows a tappable, alphabetically sorted list of either car brands or car categories, chosen by
 * the "activity_name" intent extra. onCreate reads that extra and calls initComponent, which binds
 * the views and the adapter and, if a connection exists, starts GetData. GetData fetches JSON off
 * the main thread. Its onPostExecute turns each key/value pair into an ItemModel, sorts the items
 * by name and fills the list that backs the adapter. Tapping a row saves its id and name to shared
 * preferences for the details screen. Drawer entries reopen this screen in the other mode or open
 * other screens, and a banner ad and analytics screen hit are set up once per creation.
 */
package com.bririzo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.bririzo.adapter.ItemAdapter;
import com.bririzo.model.ItemModel;
import com.bririzo.utility.ConnectionDetector;
import com.bririzo.utility.ProgressHUD;
import com.bririzo.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CarCategoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView ivNavDrawer, ivCarImage;
    private LinearLayout llDrawer;
    private TextView tvcarBrand, tvView, tvCategory, tvFavoriteLists, tvDepreCalculator, tvGetOnOurCheapCarList, tvBririZoArticles, tvBririZoCom,
            tvContactUs;
    private Context appContext;
    private DrawerLayout layout;
    private ConnectionDetector cd;
    /**
     * listItem holds parsed entries and is sorted in place. listItemSort receives copies in sorted
     * order and is the list the adapter shows, so onItemClick positions index into it, not into
     * listItem.
     */
    private ArrayList<ItemModel> listItem, listItemSort;
    private ItemAdapter adapter;
    private Intent extras;
    /**
     * "CarCategory" (any case) selects the category feed. Any other value, including the
     * "CarBrand" default, selects the brand feed. The value is also forwarded to the screens
     * opened from here.
     */
    private String activityName;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        setContentView(R.layout.activity_car_list);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // Must be assigned before initComponent, which looks up the drawer labels through this
        // layout.
        layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        appContext = this;
        extras = this.getIntent();
        activityName = extras.getStringExtra("activity_name");
        // The extra is absent when the screen is opened without it, so the brand list is the
        // default.
        if (activityName == null) {
            activityName = "CarBrand";
        }

        // Runs before setFonts and the width step below, because both use views that initComponent
        // assigns.
        initComponent();
        setFonts();

        // set width of navigation draver.
        DisplayMetrics metrics;
        metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // The drawer takes five sixths of the screen width using integer division. For example,
        // 1080 px wide gives 1080 - 180 = 900 px.
        llDrawer.getLayoutParams().width = width - width / 6;

        ivNavDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer on the start edge, so one icon both opens and closes it.
                if (!layout.isDrawerOpen(Gravity.START)) {
                    layout.openDrawer(Gravity.START);
                } else {
                    layout.closeDrawer(Gravity.START);
                }
            }
        });
    }

    private void initComponent() {
        cd = new ConnectionDetector(appContext);

        ((ImageView) findViewById(R.id.imgvwRightNav)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.imgvwRightNav)).setImageDrawable(null);
        ((ImageView) findViewById(R.id.imgvwRightNav)).setImageResource(R.drawable.unlike);
        ((ImageView) findViewById(R.id.imgvwRightNav)).setOnClickListener(this);

        ivNavDrawer = (ImageView) findViewById(R.id.ivNavDrawer);
        ivCarImage = (ImageView) findViewById(R.id.ivCarImage);
        llDrawer = (LinearLayout) findViewById(R.id.llDrawer);

        tvcarBrand = (TextView) layout.findViewById(R.id.tvcarBrand);
        tvView = (TextView) layout.findViewById(R.id.tvView);
        tvcarBrand.setOnClickListener(this);
        tvView.setOnClickListener(this);

        tvCategory = (TextView) layout.findViewById(R.id.tvCategory);
        tvCategory.setOnClickListener(this);

        tvFavoriteLists = (TextView) layout.findViewById(R.id.tvFavoriteLists);
        tvFavoriteLists.setOnClickListener(this);

        tvDepreCalculator = (TextView) layout.findViewById(R.id.tvDepreCalculator);
        tvDepreCalculator.setOnClickListener(this);

        tvGetOnOurCheapCarList = (TextView) layout.findViewById(R.id.tvGetOnOurCheapCarList);
        tvGetOnOurCheapCarList.setOnClickListener(this);

        tvBririZoArticles = (TextView) layout.findViewById(R.id.tvBririZoArticles);
        tvBririZoArticles.setOnClickListener(this);

        tvBririZoCom = (TextView) layout.findViewById(R.id.tvBririZoCom);
        tvBririZoCom.setOnClickListener(this);

        tvContactUs = (TextView) layout.findViewById(R.id.tvContactUs);
        tvContactUs.setOnClickListener(this);

        ivNavDrawer.setVisibility(View.VISIBLE);
        ivCarImage.setVisibility(View.VISIBLE);

        listItem = new ArrayList<ItemModel>();
        listItemSort = new ArrayList<ItemModel>();
        // The adapter is bound to listItemSort, so rows appear only after GetData fills that list
        // and calls notifyDataSetChanged.
        adapter = new ItemAdapter(appContext, 1, listItemSort, this);
        ((ListView) findViewById(R.id.lstCar)).setAdapter(adapter);
        ((ListView) findViewById(R.id.lstCar)).setOnItemClickListener(this);

        // With no connection nothing is fetched: the list stays empty and only a toast explains
        // why.
        if (cd.isConnectingToInternet()) {
            new GetData().execute();
        } else
            Toast.makeText(appContext, R.string.check_network, Toast.LENGTH_LONG).show();

        // Google analytics and ad
        setAdWithGoogleAnalytics();
    }

    /**
     * Fetches the list off the main thread, then shows the result or an error message on the main
     * thread. The progress dialog spans the whole fetch.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        private ProgressHUD progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cancelling the dialog cancels the task. AsyncTask then calls onCancelled instead of
            // onPostExecute, so the list is left untouched.
            progress = ProgressHUD.show(appContext, "Please wait", true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            String resultData = "", urlBrand, urlCategory;
            urlBrand = "http://cars.example/api/carbrand.php";
            urlCategory = "http://cars.example/api/carcategory.php";

            // Only the exact name "CarCategory", ignoring case, picks the category endpoint; every
            // other name falls back to brands.
            if (activityName.equalsIgnoreCase("CarCategory")) {
                resultData = Utility.findJSONFromUrl(urlCategory);
            } else
                resultData = Utility.findJSONFromUrl(urlBrand);

            return resultData;
        }

        @Override
        protected void onPostExecute(String resultData) {
            if (progress != null)
                progress.cancel();

            // A null result is reported as a network problem rather than a server problem.
            if (resultData == null) {
                ((TextView) findViewById(R.id.txtNoData)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtNoData)).setText(R.string.check_network);
                ((ListView) findViewById(R.id.lstCar)).setVisibility(View.GONE);
            } else if (resultData.trim().length() > 50) {
                // Reached only when the trimmed response is longer than 50 characters. Anything of
                // 50 or fewer, including an empty string, takes the "Server is not responding."
                // branch.
                try {
                    ((TextView) findViewById(R.id.txtNoData)).setVisibility(View.GONE);
                    ((ListView) findViewById(R.id.lstCar)).setVisibility(View.VISIBLE);
                    // Expects a flat JSON object mapping id to name. For example,
                    // {"12":"Audi","7":"BMW"} yields two items, one with id "12" and name "Audi".
                    // Key iteration order is not fixed, which is why the list is sorted
                    // afterwards.
                    JSONObject JObj = new JSONObject(resultData);
                    for (Iterator<String> iter = JObj.keys(); iter.hasNext(); ) {
                        ItemModel item_model = new ItemModel(appContext);
                        String key = iter.next();
                        // getString also accepts numbers and booleans and returns them as text. It
                        // throws only when a value is null or the key is missing.
                        String value = JObj.getString(key);
                        item_model.setId(key);
                        item_model.setItemName(value);
                        listItem.add(item_model);
                    }

                    // Sorts by upper-cased name, so letter case does not split the ordering.
                    Collections.sort(listItem, ItemNameComparator);

                    // Copies happen only after every key parses. If getString throws partway,
                    // listItemSort stays empty even though listItem holds some entries.
                    for (ItemModel model : listItem) {
                        ItemModel itm = new ItemModel(appContext);
                        itm.setId(model.getId());
                        itm.setItemName(model.getItemName());
                        listItemSort.add(itm);
                    }
                    // Runs on the main thread in onPostExecute, which the adapter update requires.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A response that is long enough but is not a valid JSON object lands here and
                    // shows the same message as a short response.
                    e.printStackTrace();
                    ((TextView) findViewById(R.id.txtNoData)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtNoData)).setText("Server is not responding.");
                    ((ListView) findViewById(R.id.lstCar)).setVisibility(View.GONE);
                }
            } else {
                ((TextView) findViewById(R.id.txtNoData)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtNoData)).setText("Server is not responding.");
                ((ListView) findViewById(R.id.lstCar)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares upper-cased names, so "audi" sorts before "BMW". A plain compareTo would put "BMW"
     * first, because uppercase letters order before lowercase ones.
     */
    public static Comparator<ItemModel> ItemNameComparator = new Comparator<ItemModel>() {
        @Override
        public int compare(ItemModel s1, ItemModel s2) {
            String name1 = s1.getItemName().toUpperCase();
            String name2 = s2.getItemName().toUpperCase();
            return name1.compareTo(name2);
        }
    };

    /**
     * Gives every drawer label the same typeface, fetching it through the helper once per label.
     */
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
     * Banner ad and Google analytics.
     */
    private void setAdWithGoogleAnalytics() {
        // Create the AdView and load a request.
        adView = new AdView(this);
        // A smart banner sizes itself to the screen width. The view is kept in a field so that
        // onDestroy can release it.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
        layout.addView(adView);

        // The second setGender call replaces the first, so the request carries only the male
        // gender value.
        AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setGender(AdRequest.GENDER_MALE).build();
        adView.loadAd(adRequest);

        // To send screen name for Google analytics track.
        Tracker t = ((GoogleAnalyticsHandler) this.getApplication()).getTracker(GoogleAnalyticsHandler.TrackerName.APP_TRACKER);
        // Records this list under one screen name whether it shows brands or categories.
        t.setScreenName("SG Car Depre Home Screen");
        t.send(new HitBuilders.AppViewBuilder().build());

        // Pushes queued analytics hits now instead of waiting for the periodic dispatch.
        GoogleAnalytics.getInstance(this.getApplication().getBaseContext()).dispatchLocalHits();
    }

    @Override
    public void onClick(View v) {
        // Most entries start a screen and then finish this one, so Back does not return to this
        // list.
        switch (v.getId()) {
            // Starts a fresh instance in brand mode, which refetches data, and finishes the
            // current one.
            case R.id.tvcarBrand:
                Intent intent = new Intent(appContext, CarCategoryActivity.class);
                intent.putExtra("activity_name", "CarBrand");
                startActivity(intent);
                finish();

                break;

            // Same as above but in category mode, so the category endpoint is fetched.
            case R.id.tvCategory:
                Intent intentCategory = new Intent(appContext, CarCategoryActivity.class);
                intentCategory.putExtra("activity_name", "CarCategory");
                startActivity(intentCategory);
                finish();

                break;

            case R.id.tvFavoriteLists:
                Intent intentFavorites = new Intent(appContext, FavoriteCarActivity.class);
                // Forwards the current mode so the next screen can tell whether this list showed
                // brands or categories.
                intentFavorites.putExtra("activity_name", activityName);
                startActivity(intentFavorites);
                finish();

                break;

            case R.id.tvDepreCalculator:
                // The calculator gets no activity_name extra, unlike the other screens.
                startActivity(new Intent(appContext, DepreCalculatorActivity.class));
                finish();
                break;

            case R.id.tvGetOnOurCheapCarList:
                Intent intent1 = new Intent(appContext, WebViewActivity.class);
                // The "url1" extra names which page WebViewActivity should load. The three web
                // entries differ only in that value.
                intent1.putExtra("url1", "CheapCarList");
                intent1.putExtra("activity_name", activityName);
                startActivity(intent1);
                finish();
                break;

            case R.id.tvBririZoArticles:
                Intent intent2 = new Intent(appContext, WebViewActivity.class);
                intent2.putExtra("url1", "Articles");
                intent2.putExtra("activity_name", activityName);
                startActivity(intent2);
                finish();
                break;

            case R.id.tvBririZoCom:
                Intent intent3 = new Intent(appContext, WebViewActivity.class);
                intent3.putExtra("url1", "BririZoSite");
                intent3.putExtra("activity_name", activityName);
                startActivity(intent3);
                finish();
                break;

            case R.id.tvContactUs:
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The
                // recipient comes from EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                String[] recipients = {"contact@mail.example"};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.putExtra(Intent.EXTRA_CC, "");
                // Without a matching app, startActivity would throw ActivityNotFoundException, so
                // the tap does nothing instead. This screen stays open in both cases.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }

                break;

            case R.id.imgvwRightNav:
                // The header icon behaves exactly like the Favorite Lists drawer entry.
                Intent intentFavorite = new Intent(appContext, FavoriteCarActivity.class);
                intentFavorite.putExtra("activity_name", activityName);
                startActivity(intentFavorite);
                finish();
                break;

            default:
                // tvView is registered as a click target but has no case, so its clicks end here.
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listItemSort, the same list the adapter shows. The id and name
        // travel through shared preferences because the intent carries only activity_name.
        Utility.setSharedPreference(appContext, "Cat_Id", listItemSort.get(position).getId());
        Utility.setSharedPreference(appContext, "Cat_Name", listItemSort.get(position).getItemName());

        Intent intent = new Intent(appContext, CarDetailsListActivity.class);
        intent.putExtra("activity_name", activityName);
        // This screen is not finished, so Back from the details returns here with the list intact.
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Releases the banner before the activity is torn down; adView is null only if
            // creation stopped before the ad was set up.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so that analytics sees when this screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
