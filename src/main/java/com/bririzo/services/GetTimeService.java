/*
 * Background service that, once started, sets the shared preference flag AD_SHOW to true every
 * three minutes on a Timer thread until the service is destroyed.
 */
package com.bririzo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bririzo.utility.Utility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that periodically sets the AD_SHOW flag in shared preferences
 **/

public class GetTimeService extends Service {
	private static final String TAG = "Location serv";
	Timer timer = new Timer();
	TimerTask Task;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only through start
		// requests.
		return null;
	}

	public void onCreate() {

	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		timer.cancel();
	}

	@Override
	public void onStart(Intent intent, int startid) {

	
		// set flag every three minutes
		Log.d(TAG, "onStart");

	
		Task = new TimerTask() {

			public void run() {
				Utility.setSharedPreferenceBoolean(getApplicationContext(), "AD_SHOW", true);
			   
			}
		};
		
		// The first run comes after 180000 ms (3 × 60000), then every 180000 ms; onDestroy cancels
		// the timer and every task on it.
		timer.schedule(Task, 3*60000, 3 * 60000);
	}

}
