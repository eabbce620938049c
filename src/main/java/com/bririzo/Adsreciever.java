/*
 * Whenever any broadcast reaches this receiver, it writes the string "1" under key "interval" in
 * the private "Car" preferences, committing synchronously.
 */
package com.bririzo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Adsreciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("Inside reciever>>>>>>");
		SharedPreferences sp = context.getSharedPreferences("Car", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("interval", "1");
		ed.commit();
	}

}
