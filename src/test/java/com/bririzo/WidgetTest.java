package com.bririzo;

import static com.bririzo.AppHost.context;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 14 and 15: the home-screen widget and its refresh on boot and unlock. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/** What widget 1 shows now: model, average and count, range. */
	static String[] shown() {
		AppHost.idle();
		org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context()));
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(1);
		View widget = widgets.getViewFor(1);
		return new String[] { text(widget, R.id.modelname), text(widget, R.id.average1), text(widget, R.id.range) };
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}
}
