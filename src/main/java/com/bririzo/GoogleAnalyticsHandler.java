package com.bririzo;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application that creates and caches the Google Analytics trackers.
 */

public class GoogleAnalyticsHandler extends Application {
	// The following line should be changed to include the correct property id.
	private static final String PROPERTY_ID = "UA-XXXXXXX-X";

	// The following are the names of the available trackers.
	public static enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Creates each named tracker on first request and returns the cached one afterwards.
	 * Synchronized so two callers cannot create the same tracker twice. Any name besides
	 * APP_TRACKER and GLOBAL_TRACKER gets the ecommerce configuration.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {

		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;
			if (trackerId == TrackerName.APP_TRACKER) {
				tracker = analytics
						.newTracker(PROPERTY_ID);

			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				tracker = analytics.newTracker(R.xml.global_tracker);
			} else {
				tracker = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			mTrackers.put(trackerId, tracker);

		}
		return mTrackers.get(trackerId);
	}

	public static int GENERAL_TRACKER = 0;
}
