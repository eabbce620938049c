/*
 * Checks GetTimeService's flag in order: starting the service leaves AD_SHOW false, running its
 * task by hand sets it, and destroying the service cancels its timer.
 */
package com.bririzo.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bririzo.utility.Utility;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The ad flag service. */
@RunWith(RobolectricTestRunner.class)
public class GetTimeServiceTest {

	@Test
	public void startedServiceSetsTheAdFlagUntilDestroyed() {
		ServiceController<GetTimeService> controller = Robolectric.buildService(GetTimeService.class).create().startCommand(0, 1);
		GetTimeService service = controller.get();
		assertFalse(Utility.getSharedPreferencesBoolean(service, "AD_SHOW"));
		// Runs the task directly instead of waiting for the timer, so the test does not depend on
		// the timer's delay.
		service.Task.run();
		assertTrue(Utility.getSharedPreferencesBoolean(service, "AD_SHOW"));

		controller.destroy();
		try {
			// Timer.schedule throws IllegalStateException on a cancelled timer, so reaching the
			// AssertionError means destroy left the timer running.
			service.timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1);
			throw new AssertionError("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}
}
