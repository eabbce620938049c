/*
 * On every broadcast it receives, shows a short toast, logs a line, and sends the Update action to
 * MyWidgetIntentReciever, which passes it to ExampleAppWidgetProvider.onUpdate.
 */
package com.bririzo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class LockAndBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Toast.makeText(context, "LockAndBootReceiver- onrecieve",
				Toast.LENGTH_SHORT).show();
		Log.d("LockAndBootReceiver", "LockAndBootReceiver");

		Intent widgetBroadcast = new Intent(context,
				MyWidgetIntentReciever.class);
		widgetBroadcast.setAction("pl.looksok.intent.action.Update");
		/* Ask the widget receiver to refresh the widget */
		context.sendBroadcast(widgetBroadcast);

	}
}
