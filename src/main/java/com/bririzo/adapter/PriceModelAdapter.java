/*
 * Shows price entries in mode 3 only, as rows of registration date, depreciation and asking price,
 * with the highest and lowest depreciation rows highlighted. The constructor clears the passed
 * container and finds the lowest and highest parsed depre values once. getView compares each row
 * against those two values.
 */
package com.bririzo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririzo.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class PriceModelAdapter extends ArrayAdapter<JSONObject> {
	Context appContext;
	private int requestFor; 
	private ArrayList<JSONObject> jsonList;
	
	String upperLimit = "";
	String lowerLimit = "";
	/**
	 * Extremes of the parsed depre values; both stay 0 if the list is empty or any entry fails to
	 * parse, since they are recorded only on the loop's last pass.
	 */
	int upperValue=0;
	int lowerValue=0;
	
	public PriceModelAdapter(Context context, 
			int requested,
			ArrayList<JSONObject> list,
			LinearLayout viewholder,
			View.OnClickListener clickListener) {
		super(context, requested, list);
		this.appContext = context;
		requestFor = requested;
		jsonList = list;
		viewholder.removeAllViews();
		viewholder.invalidate();
		
		String[] depre_values = new String[jsonList.size()];
		int[] values = new int[jsonList.size()];
		try{
			// Example: depre 300, 700, 300 gives lowerValue 300 and upperValue 700, so both rows
			// at 300 take the low-value colour.
			for (int i = 0, l = jsonList.size(); i < l; i++) {
				depre_values[i] = jsonList.get(i).getString("depre");
				values[i] = Integer.parseInt(jsonList.get(i).getString("depre"));
				
				// after the last entry, record the lowest and highest depreciation
				if(jsonList.size()-1==i){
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
	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View holder = convertView;
		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (holder == null) {
			// Only mode 3 inflates a layout; a recycled convertView is reused as is.
			switch(requestFor) {
			case 3:
				holder = inflater.inflate(R.layout.row_model_price_list, null);
				break;
			}
		}
		
		try {

			JSONObject obj = jsonList.get(position);

			if(obj != null) {

				switch (requestFor) {
				
					case 3:
							((TextView) holder.findViewById(R.id.reg_date)).setText(obj.getString("regDate"));
							((TextView) holder.findViewById(R.id.depre)).setText("$"+obj.getString("depre"));
							((TextView) holder.findViewById(R.id.asking)).setText("$"+obj.getString("price"));
							
							LinearLayout bg = (LinearLayout) holder.findViewById(R.id.bg);
							// Because rows are recycled, the final branch clears the background so
							// a row that once showed an extreme does not keep its colour. When
							// both extremes are equal, every row matches the first branch.
							if(Integer.parseInt(jsonList.get(position).getString("depre"))==upperValue){
								bg.setBackgroundColor(Color.parseColor("#FF9778"));
							}else if(Integer.parseInt(jsonList.get(position).getString("depre"))==lowerValue){
								bg.setBackgroundColor(Color.parseColor("#B5FF9E"));
							}else{
								bg.setBackgroundResource(0);
							}
						
						break;
				}
				
				
				
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		return holder;
	}
}
