/*
 * Shows one saved price listing. onCreate inflates the layout first, then initComponent, which
 * needs those views, reads the listing and the open model as JSON strings from the app's
 * preferences. It writes the date, depreciation, asking price and heading into the views. The back
 * arrow and its label both call finish, which adds the slide-back transition.
 */
package com.bririzo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririzo.utility.Utility;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the one listing that BrandModelPriceAdapter saved under CAR_PRICE_DETAIL: its
 * registration date, depreciation and asking price.
 */
public class CarDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate before initComponent, which uses it for fonts and preference reads.
	 */
	private Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		setContentView(R.layout.activity_car_detail);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		appContext = this;
		initComponent();
	}

	private void initComponent() {
		((ImageView) findViewById(R.id.imgvwLeftNav)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imgvwLeftNav)).setImageResource(R.drawable.back);
		((ImageView) findViewById(R.id.imgvwLeftNav)).setOnClickListener(this);
		((TextView) findViewById(R.id.txtLeftNav)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtLeftNav)).setOnClickListener(this);
		((TextView) findViewById(R.id.txtLeftNav)).setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		// The layout carries a web view this screen does not use; GONE also removes the space it
		// would take.
		findViewById(R.id.webview).setVisibility(View.GONE);

		// Amounts are formatted as on the price list: depre "12345" shows as "$12,345.00".
		DecimalFormat formatter = new DecimalFormat("#,###,###");
		// A missing key or a stored value that is not JSON ends the block at that point, so views
		// after the failing line keep their layout text.
		try {
			JSONObject listing = new JSONObject(Utility.getSharedPreferences(appContext, "CAR_PRICE_DETAIL"));
			((TextView) findViewById(R.id.reg_date)).setText("Reg. Date\n" + listing.getString("regDate"));
			((TextView) findViewById(R.id.depre)).setText("Depre\n$" + formatter.format(Long.parseLong(listing.getString("depre"))) + ".00");
			((TextView) findViewById(R.id.asking)).setText("Asking\n$" + formatter.format(Long.parseLong(listing.getString("price"))) + ".00");
			// Reached only after all three values were read and formatted, so the panel is shown
			// only when fully filled.
			findViewById(R.id.bg).setVisibility(View.VISIBLE);

			// The listing belongs to the model whose price list is open.
			JSONObject model = new JSONObject(Utility.getSharedPreferences(appContext, "MODEL_INFO"));
			((TextView) findViewById(R.id.txtHeading)).setText(model.optString("modelMake"));
			((TextView) findViewById(R.id.txtHeading)).setTypeface(Utility.getFontHelveticaNeueRegular(appContext));
		} catch (JSONException e) {
			// The failure is only logged, and the screen stays open.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgvwLeftNav || v.getId() == R.id.txtLeftNav) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Called after super.finish so that the slide-back animation is used for this exit.
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
