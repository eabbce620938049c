/*
 * Lists price entries, each a JSON object with regDate, depre and price strings, as rows that show
 * formatted amounts and open a detail screen on tap. The constructor clears the given container
 * and scans every entry's depre once to find the lowest and highest values. getView then compares
 * each row's depre against those two to pick a highlight background. Tapping a row stores that
 * entry's JSON text in shared preferences and then starts CarDetailActivity.
 */
package com.bririzo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririzo.CarDetailActivity;
import com.bririzo.R;
import com.bririzo.utility.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class BrandModelPriceAdapter extends BaseAdapter {
	private final Activity activity;
	/**
	 * Backing list read by position in getCount and getView; the limits below are computed once in
	 * the constructor, so entries added to this list later are not reflected in them.
	 */
	ArrayList<JSONObject> brandModelPrices;
	String selectedPosition;
	boolean flag;
	String upperLimit = "";
	String lowerLimit = "";
	/**
	 * Smallest and largest parsed depre values, both left at 0 when the list is empty or any entry
	 * fails to parse, because the recording step only runs on the loop's last pass.
	 */
	int upperValue=0;
	int lowerValue=0;
	
	@SuppressLint("InflateParams") public BrandModelPriceAdapter(Activity context,ArrayList<JSONObject> brandModelPrices, LinearLayout viewholder) {
		this.activity = context;
		this.brandModelPrices =brandModelPrices;
		
		if(brandModelPrices.size()==0){
			viewholder.removeAllViews();
			viewholder.invalidate();
		}else{
			viewholder.removeAllViews();
			viewholder.invalidate();
		}
		
		try{
			String[] depre_values = new String[brandModelPrices.size()];
			int[] values = new int[brandModelPrices.size()];
			// Sorting happens inside the loop on its final pass, so an exception on any entry
			// skips it entirely. Example: depre 800, 500, 1200 sorts to 500, 800, 1200, giving
			// lowerValue 500 and upperValue 1200.
			for (int i = 0, l = brandModelPrices.size(); i < l; i++) {
				depre_values[i] = brandModelPrices.get(i).getString("depre");
				values[i] = Integer.parseInt(brandModelPrices.get(i).getString("depre"));
				
				// after the last entry, record the lowest and highest depreciation
				if(brandModelPrices.size()-1==i){
					Arrays.sort(depre_values);
					Arrays.sort(values);
					lowerLimit = depre_values[0];
					upperLimit = depre_values[depre_values.length - 1];
					
					lowerValue = values[0];
					upperValue = values[values.length - 1];
				}
			}
		}catch(Exception e){
			
		}
		
		
	}

	@Override
	public int getCount() {
		return brandModelPrices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so no background from
		// an earlier row can carry over and only the two highlight cases need setting.
		View rowView = inflater.inflate(R.layout.row_model_price_list, parent, false);
		
		 // Groups thousands with commas: 1234567 formats as 1,234,567 and is shown as
		 // $1,234,567.00 with the fixed cents suffix added below.
		 DecimalFormat formatter = new DecimalFormat("#,###,###");
		
		TextView reg_date = (TextView) rowView.findViewById(R.id.reg_date);
		TextView depre = (TextView) rowView.findViewById(R.id.depre);
		TextView asking = (TextView) rowView.findViewById(R.id.asking);
		
		reg_date.setTypeface(Utility.getFontHelveticaNeueCondensedBold(activity));
		depre.setTypeface(Utility.getFontHelveticaNeueCondensedBold(activity));
		asking.setTypeface(Utility.getFontHelveticaNeueCondensedBold(activity));
		
		try {
			reg_date.setText(brandModelPrices.get(position).getString("regDate"));
			
			depre.setText("$"+formatter.format(Integer.parseInt(brandModelPrices.get(position).getString("depre")))+".00");
			
			asking.setText("$"+formatter.format(Integer.parseInt(brandModelPrices.get(position).getString("price")))+".00");
		
			LinearLayout bg = (LinearLayout) rowView.findViewById(R.id.bg);
			
			// The highest value is checked first, so when every entry shares one depre (upperValue
			// equals lowerValue) all rows take the highest-value colour; rows between the extremes
			// keep the layout's own background.
			if(Integer.parseInt(brandModelPrices.get(position).getString("depre"))==upperValue){
				bg.setBackgroundColor(Color.parseColor("#FFDADA"));
			}else if(Integer.parseInt(brandModelPrices.get(position).getString("depre"))==lowerValue){
				bg.setBackgroundColor(Color.parseColor("#D6FCDF"));
			}
			
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preference is written before the activity starts, using the position
					// captured when this row was built.
					Utility.setSharedPreference(activity, "CAR_PRICE_DETAIL", brandModelPrices.get(position).toString());
					activity.startActivity(new Intent(activity, CarDetailActivity.class));
				}
			});
			
		} catch (Exception e) {}
		// If a key is missing or an amount is not an integer, filling stops where it failed and
		// the row is returned partly set, without the click listener.
		return rowView;
	}
	
}
