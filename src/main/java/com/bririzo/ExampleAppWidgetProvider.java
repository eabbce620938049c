/*
 * Drives a home-screen widget that steps through the user's favourite car models stored in the
 * local database. onUpdate builds the widget's RemoteViews with three click broadcasts (details,
 * forward and back). It reads every favourite row as JSON into static parallel arrays and
 * listFavorite, saves the count as "widgetCount" in the "Widget" preferences, and calls
 * pushWidgetUpdate. pushWidgetUpdate reads the current index from "widgetTextId" in those
 * preferences. It then opens the detail screen for that favourite, shows a no-data placeholder, or
 * shows the model's name, average, count and price range. All of this state is static, so
 * pushWidgetUpdate depends on onUpdate having filled views and the arrays in the same process.
 */
package com.bririzo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.bririzo.database.OpenHelper;
import com.bririzo.utility.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExampleAppWidgetProvider extends AppWidgetProvider {
	/**
	 * Holds each parsed favourite in the same order as the arrays below, so one index selects the
	 * same model in both.
	 */
	private static ArrayList<JSONObject> listFavorite = new ArrayList<JSONObject>();

	static int appWidgetId;
	static	AppWidgetManager appWidgetManager;
	private static Context appContext;
	static OpenHelper helper;
	static RemoteViews views;
	/**
	 * These are parallel arrays: slot k holds the fields of the k-th parsed favourite row. c is
	 * only used for its length.
	 */
	static String[] ModelName,ModelAverage,ModelHigh,ModelLow,ModelCount,c,CarCatID,CarModelID;
	static int[] appWidgetIds;
	/**
	 * The index of the model being shown. It is reread from the "widgetTextId" preference on every
	 * push.
	 */
	static int i=0;
	static	int totalWidget=0;
	static SharedPreferences.Editor edit;
	static SharedPreferences sp;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		ExampleAppWidgetProvider.appWidgetIds=appWidgetIds;
		Log.e("onUpdate", "onUpdate");
		ExampleAppWidgetProvider.appWidgetManager=appWidgetManager;


		ExampleAppWidgetProvider.appContext = context;
		// Only the first widget id receives this immediate update; pushWidgetUpdate later updates
		// every instance through the provider's ComponentName.
		appWidgetId = appWidgetIds[0];
		//Get the layout for the App Widget and attach an on-click listener to the button
		views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		// The click intents are attached to the static views object, which pushWidgetUpdate
		// resends with new text, so every later update keeps the same click behaviour.
		views.setOnClickPendingIntent(R.id.widgetParent, buildPendingDetails(context));
		views.setOnClickPendingIntent(R.id.widget_forward, buildButtonPendingIntentForward(context));
		views.setOnClickPendingIntent(R.id.widget_back, buildButtonPendingIntentBack(context));
		appWidgetManager.updateAppWidget(appWidgetId, views);


		try {
			helper=new OpenHelper(appContext, OpenHelper.DATABASE_NAME, null, OpenHelper.VERSION);

			Cursor	cur=helper.getAllFavModel();

			// Clearing the list keeps repeated updates from appending the same favourites again.
			if (listFavorite != null) {
				listFavorite.clear();
			} else {
				listFavorite = new ArrayList<JSONObject>();
			} 
			if(cur!=null){
				Log.d("count", "count = " + cur.getCount());
				c=new String[cur.getCount()];
				int ii=0;
				ModelName = new String[c.length];
				ModelAverage=new String[c.length];
				ExampleAppWidgetProvider.appWidgetIds=new int[c.length];
				ModelHigh=new String[c.length];
				ModelLow=new String[c.length];
				ModelCount=new String[c.length];
				CarCatID=new String[c.length];
				CarModelID=new String[c.length];

				totalWidget=c.length;
				sp = context.getSharedPreferences("Widget", Context.MODE_PRIVATE);
				edit = sp.edit();
				// The saved count is the cursor's row count, written before parsing, so it
				// includes rows whose JSON later fails to parse.
				edit.putInt("widgetCount", totalWidget).commit();
				if(cur.getCount()!=0){

					// A row that fails to parse is logged and skipped without advancing ii. Its
					// fields then stay null at the end of the arrays, while c.length still counts
					// that row.
					while(cur.moveToNext()){
						try {
							String info = cur.getString(cur.getColumnIndex(OpenHelper.FAVORITE_INFO));
							JSONObject jObj = new JSONObject(info);
							// Marks each object as a favourite before it can reach the detail
							// screen through MODEL_INFO.
							jObj.put("is_fav", "1");
							ModelName[ii]=jObj.getString("modelMake");
							ModelAverage[ii]=jObj.getString("average");
							ModelHigh[ii]=jObj.getString("highEnd");
							ModelLow[ii]=jObj.getString("lowEnd");
							ModelCount[ii]=jObj.getString("size");
							CarCatID[ii]=jObj.getString("reportId");
							CarModelID[ii]=jObj.getString("id");
							listFavorite.add(jObj);
							ii++;

						} catch (Exception e) {
							e.printStackTrace();

						}				
					}

				}


				// With zero rows the count is saved again as 0 and the placeholder text is shown.
				if(c.length!=0){
					pushWidgetUpdate(context, views,"");
				}else{
					totalWidget=0;
					sp = context.getSharedPreferences("Widget", Context.MODE_PRIVATE);
					edit = sp.edit();
					edit.putInt("widgetCount", totalWidget).commit();
					pushWidgetUpdate(context, views,"Nodata");
				}
				cur.close();


			}
			else{
				totalWidget=0;
				sp = context.getSharedPreferences("Widget", Context.MODE_PRIVATE);
				edit = sp.edit();
				edit.putInt("widgetCount", totalWidget).commit();
				pushWidgetUpdate(context, views,"Nodata");

			}
			helper.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			totalWidget=0;
			sp = context.getSharedPreferences("Widget", Context.MODE_PRIVATE);
			edit = sp.edit();
			edit.putInt("widgetCount", totalWidget).commit();
			pushWidgetUpdate(context, views,"Nodata");
		}   

	}


	/**
	 * Details selects the mode. "MODELDETAILS" opens the current favourite, "Nodata" shows zeros,
	 * and any other value, such as "", redraws the current model. Text is written into the static
	 * views field.
	 */
	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews,String Details) {
		ComponentName myWidget = new ComponentName(context, ExampleAppWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		sp = context.getSharedPreferences("Widget", Context.MODE_PRIVATE);
		edit = sp.edit();
		i=sp.getInt("widgetTextId", 0);

		System.out.println("Details----"+Details);
		// The index is passed both as intent extras and in the "SelectedModelPriceDetails"
		// preferences. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
		// context. i is not wrapped here, so an index beyond the list throws inside the try and is
		// only logged.
		if (Details.equalsIgnoreCase("MODELDETAILS") && listFavorite.size() > 0) {
			try {
				final SharedPreferences details = context.getSharedPreferences(
						"SelectedModelPriceDetails", Context.MODE_PRIVATE);
				SharedPreferences.Editor editprice = details.edit();

				Intent intent = new Intent(context, CarPriceDetailActivity.class);
				intent.putExtra("position", ""+i);
				intent.putExtra("FLAG", true);
				intent.putExtra("Widget", "Widget");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				editprice.putString("position", ""+i);
				editprice.putBoolean("FLAG", true);
				editprice.putString("Widget", "Widget");
				editprice.commit();

				Utility.setSharedPreference(context, "MODEL_INFO", listFavorite.get(i).toString());
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	else if(Details.equalsIgnoreCase("Nodata")){

			views.setTextViewText(R.id.modelname, "No Favorite Cars Here");
			views.setTextViewText(R.id.average1, "$0");
			views.setTextViewText(R.id.range, "$0 - $0");
			manager.updateAppWidget(myWidget, views);

		}
		else{
			try {
				sp = context.getSharedPreferences("Widget", Context.MODE_PRIVATE);
				edit = sp.edit();
				i=sp.getInt("widgetTextId", 0);
				// Wraps the stored index at both ends. With three models, a stored 3 becomes 0 and
				// a stored -1 becomes 2, and the corrected value is written back.
				if(i>=ModelName.length){
					edit.putInt("widgetTextId", 0);
					edit.commit();
					i=sp.getInt("widgetTextId", 0);
				}
				else if(i==-1){
					edit.putInt("widgetTextId", ModelName.length-1);
					edit.commit();
					i=sp.getInt("widgetTextId", 0);
				}
				else{
					i=sp.getInt("widgetTextId", 0);
				}
				System.out.println("Size is: "+ModelAverage.length);
				// With an average of "45000" and a size of "12", this builds "$45000\t\t<b>12
				// Cars</b>", and Html.fromHtml renders the count in bold.
				String largetext = "$"+ModelAverage[i]+"\t\t<b>"+ModelCount[i]+" Cars</b>";

				// Both branches write the same three texts and push them to all instances; the
				// else branch only adds a log line and rereads the index.
				if(i==0){
					views.setTextViewText(R.id.modelname, ModelName[i]);
					views.setTextViewText(R.id.average1, Html.fromHtml(largetext));
					views.setTextViewText(R.id.range, "$"+ModelLow[i]+" - $"+ModelHigh[i]);

					manager.updateAppWidget(myWidget, views);
				}
				else{
					System.out.println("ELSE I---"+i);
					i=sp.getInt("widgetTextId", 0);
					views.setTextViewText(R.id.modelname, ModelName[i]);
					views.setTextViewText(R.id.average1, Html.fromHtml(largetext));
					views.setTextViewText(R.id.range, "$"+ModelLow[i]+" - $"+ModelHigh[i]);

					manager.updateAppWidget(myWidget, views);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * "Forward" push button template. 
	 */

	public static PendingIntent buildButtonPendingIntentForward(Context context) {
		Intent widgetBroadcast = new Intent(context,MyWidgetIntentReciever.class);
		widgetBroadcast.setAction("pl.looksok.intent.action.Update");

		Intent intent1 = new Intent();  
		intent1.setAction("pl.looksok.intent.action.FORWARD"); 
		return PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	/**
	 * "Back" push button template. 
	 */
	public static PendingIntent buildButtonPendingIntentBack(Context context) {
		Intent widgetBroadcast = new Intent(context,MyWidgetIntentReciever.class);
		widgetBroadcast.setAction("pl.looksok.intent.action.Update");

		Intent intent1 = new Intent();  
		intent1.setAction("pl.looksok.intent.action.BACK"); 
		return PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * "Details" click template. Intent to start on click.
	 */
	private PendingIntent buildPendingDetails(Context context) {
		Intent widgetBroadcast = new Intent(context,MyWidgetIntentReciever.class);
		widgetBroadcast.setAction("pl.looksok.intent.action.Update");
		Intent intent1 = new Intent();  
		intent1.setAction("pl.looksok.intent.action.Details"); 
		return PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * "App" push button template. Intent to start on click.
	 */
	private PendingIntent buildPendingApp(Context context) {
		Intent widgetBroadcast = new Intent(context,MyWidgetIntentReciever.class);
		widgetBroadcast.setAction("pl.looksok.intent.action.Update");
		context.sendBroadcast(widgetBroadcast);

		Intent intent1 = new Intent();  
		intent1.setAction("pl.looksok.intent.action.App"); 
		return PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
	}


}
