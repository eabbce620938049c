/*
 * Handles the widget's broadcasts. FORWARD and BACK move a stored position up or down in the
 * Widget preferences and repaint the buttons, and Details repaints with the details flag. Update,
 * which the activities and the boot receiver send, only asks ExampleAppWidgetProvider.onUpdate to
 * rebuild widget 1. The static fields keep the counters and last direction between broadcasts
 * within the process, while the preferences keep them across restarts.
 */
package com.bririzo;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class MyWidgetIntentReciever extends BroadcastReceiver {

	/**
	 * Copy of widgetCount; updateWidgetPictureAndButtonListener pushes views only when it is not
	 * 0.
	 */
	static int total = 0;
	static int i = 0;
	static boolean Flag;
	static SharedPreferences.Editor edit;
	static SharedPreferences sp;
	String showDetails = "";

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);

		sp = context.getSharedPreferences("Widget", Context.MODE_PRIVATE);
		total = sp.getInt("widgetCount", 0);

		System.out.println("total--" + total);

		// Passes the fixed widget id 1 to onUpdate instead of ids from the AppWidgetManager.
		int[] appWidgetIds = { 1 };

		sp = context.getSharedPreferences("Widget", Context.MODE_PRIVATE);
		edit = sp.edit();
		// Read fresh on each broadcast, so FORWARD from 3 stores 4 and BACK from 0 stores -1;
		// nothing bounds it here.
		i = sp.getInt("widgetTextId", 0);

		System.out.println("Intent Action---" + intent.getAction());
		/* Do for any Button */
		if (intent.getAction().equals("pl.looksok.intent.action.FORWARD")) {
			Flag = true;
			i = i + 1;
			edit.putInt("widgetTextId", i);
			edit.commit();
			/* Update the widget views and button listeners */
			updateWidgetPictureAndButtonListener(context);
			ExampleAppWidgetProvider provider = new ExampleAppWidgetProvider();
			provider.onUpdate(context, appWidgetManager, appWidgetIds);
		} else if (intent.getAction().equals("pl.looksok.intent.action.BACK")) {
			Flag = false;
			i = i - 1;
			edit.putInt("widgetTextId", i);
			edit.commit();
			/* Update the widget views and button listeners */
			updateWidgetPictureAndButtonListener(context);
			ExampleAppWidgetProvider provider = new ExampleAppWidgetProvider();
			provider.onUpdate(context, appWidgetManager, appWidgetIds);
		} else if (intent.getAction().equals("pl.looksok.intent.action.Update")) {
			ExampleAppWidgetProvider provider = new ExampleAppWidgetProvider();
			provider.onUpdate(context, appWidgetManager, appWidgetIds);
			System.out.println("update");
		} else if (intent.getAction().equals("pl.looksok.intent.action.Details")
				) {
			showDetails = "MODELDETAILS";
			updateWidgetPictureAndButtonListener(context);
			ExampleAppWidgetProvider provider = new ExampleAppWidgetProvider();
			provider.onUpdate(context, appWidgetManager, appWidgetIds);
		} else if (intent.getAction().equals("pl.looksok.intent.action.App")) {
			System.out.println("update");
		}
	}

	private void updateWidgetPictureAndButtonListener(Context context) {

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);

		// Flag from the last FORWARD or BACK decides which single button gets its click intent; in
		// details mode the back button gets one as well.
		if (Flag) {
			remoteViews.setOnClickPendingIntent(R.id.widget_forward,
					ExampleAppWidgetProvider
							.buildButtonPendingIntentForward(context));
		} else {
			remoteViews.setOnClickPendingIntent(R.id.widget_back,
					ExampleAppWidgetProvider
							.buildButtonPendingIntentBack(context));
		}
		if (showDetails.equalsIgnoreCase("MODELDETAILS")){
			remoteViews
			.setOnClickPendingIntent(R.id.widget_back,
					ExampleAppWidgetProvider
							.buildButtonPendingIntentBack(context));
		}
		if (total != 0) {
			ExampleAppWidgetProvider.pushWidgetUpdate(
					context.getApplicationContext(), remoteViews, showDetails);
			// Cleared only after a push, so details mode applies to a single update.
			showDetails = "";
		}
	}
}
