package com.bririzo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webapi.CarDataServer;

/**
 * The phone's part, for the start command and the tests: the stand-in server behind the JVM's
 * proxy setting, one home-screen widget, the launcher, and background work run to its end.
 * Started alone (mvn test -Dtest=AppHost) it opens the launcher screen and prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private static HttpServer server;

	@Test
	public void start() throws Exception {
		setUp();
		System.out.println(describe(launch()));
	}

	/** Serves the web APIs, binds widget 1 and runs each AsyncTask's work as soon as it is asked. */
	static void setUp() throws Exception {
		if (server == null) {
			server = new CarDataServer(Paths.get("stubs/webapi/cars.csv")).start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		shadowOf(AppWidgetManager.getInstance(context())).createWidget(ExampleAppWidgetProvider.class, R.layout.widget_layout);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's MAIN/LAUNCHER activity as the home screen does. */
	static Activity launch() throws Exception {
		return open(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
	}

	/** Starts the activity that the app asked for last, as Android would, or returns null. */
	static Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen's heading, then its list rows or its no-data text. */
	static String describe(Activity activity) {
		StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
		TextView heading = activity.findViewById(R.id.txtHeading);
		if (heading != null && heading.getText().length() > 0) {
			text.append(": ").append(heading.getText());
		}
		TextView noData = activity.findViewById(R.id.txtNoData);
		if (noData != null && noData.getVisibility() == View.VISIBLE) {
			text.append("\n  ").append(noData.getText());
		}
		ListView list = activity.findViewById(R.id.lstCar);
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			text.append("\n ").append(texts(adapter.getView(i, null, list)));
		}
		return text.toString();
	}

	/** The texts of a row's views, joined. */
	static String texts(View view) {
		if (view instanceof TextView) {
			return " " + ((TextView) view).getText();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}
}
