// Stand-in for the analytics service's entry point: one per process; trackers keep their hits
// here and nothing leaves the device.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Context context;
	private final List<Activity> started = new ArrayList<Activity>();

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** A tracker whose id is the ga_trackingId string of the given xml config. */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		try {
			XmlResourceParser parser = context.getResources().getXml(configResId);
			for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlResourceParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText();
				}
			}
			parser.close();
		} catch (Exception e) {
			throw new IllegalArgumentException("unreadable tracker config " + configResId, e);
		}
		return new Tracker(trackingId);
	}

	/** Hits are kept by their trackers, so there is nothing to send. */
	public void dispatchLocalHits() {
	}

	public void reportActivityStart(Activity activity) {
		started.add(activity);
	}

	public void reportActivityStop(Activity activity) {
		started.remove(activity);
	}

	/** The activities reported started and not yet stopped. */
	public List<Activity> getStartedActivities() {
		return started;
	}
}
