/*
 * Checks the price screen's interstitial pacing through the alarm it schedules. With is_first_time
 * set, opening the screen schedules an alarm three minutes ahead, and firing that alarm stores
 * interval 1. Each later pause and resume then schedules a new alarm or none, depending on how
 * long ago time_last was and on is_first_time.
 */
package com.bririzo;

import static com.bririzo.AppHost.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bririzo.utility.Utility;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Interstitial pacing. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/**
	 * Pausing and then resuming replays the screen's resume logic; idle runs whatever that logic
	 * posted to the main looper.
	 */
	static void resume(Activity activity) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		AppHost.idle();
	}

	@Test
	public void interstitialShowsAtMostEveryThreeMinutesAndItsAlarmSetsTheInterval() throws Exception {
		// The price screen reads the current model from MODEL_INFO as it opens.
		Utility.setSharedPreference(context(), "MODEL_INFO", "{modelMake:'Toyota Wish',is_fav:'0',reportId:'5',id:'9'}");
		Utility.setSharedPreferenceBoolean(context(), "is_first_time", true);
		Activity prices = AppHost.open(new Intent(context(), CarPriceDetailActivity.class));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		// getNextScheduledAlarm removes the alarm it returns, so later peeks see only alarms
		// scheduled after this point.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// 180000 ms is three minutes; the 2000 ms tolerance covers the time spent opening the
		// screen.
		assertEquals(System.currentTimeMillis() + 180000, alarm.getTriggerAtMs(), 2000);

		alarm.operation.send();
		AppHost.idle();
		assertEquals("1", context().getSharedPreferences("Car", Context.MODE_PRIVATE).getString("interval", null));

		// the last interstitial came a minute ago
		Utility.setSharedPreferenceLong(context(), "time_last", System.currentTimeMillis() - 60000);
		resume(prices);
		// Sixty seconds since the last interstitial is under three minutes, so no alarm is
		// scheduled.
		assertNull(alarms.peekNextScheduledAlarm());

		Utility.setSharedPreferenceLong(context(), "time_last", System.currentTimeMillis() - 181000);
		resume(prices);
		// 181 seconds is past three minutes, so a fresh alarm three minutes out is scheduled.
		assertEquals(System.currentTimeMillis() + 180000, alarms.getNextScheduledAlarm().getTriggerAtMs(), 2000);

		Utility.setSharedPreferenceBoolean(context(), "is_first_time", false);
		Utility.setSharedPreferenceLong(context(), "time_last", System.currentTimeMillis() - 600000);
		resume(prices);
		// With is_first_time false, even ten minutes since the last one schedules nothing.
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
