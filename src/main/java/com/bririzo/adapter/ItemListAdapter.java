/*
 * Binds JSON entries to list rows in one of three modes fixed at construction. Modes 1 and 2 share
 * a summary layout with the model name, a depreciation range, an average and a car count; mode 3
 * shows registration date, depreciation and asking price. Rows are recycled through convertView,
 * so getView sets each shown field on every call instead of relying on earlier values. In modes 1
 * and 2 the imgvwFavModelItem and imgvwNext images both get the caller's listener and the row
 * position as a tag.
 */
package com.bririzo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririzo.R;
import com.bririzo.utility.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemListAdapter extends ArrayAdapter<JSONObject>{

	Context appContext;
	/**
	 * Mode code: 1 and 2 inflate the summary layout, 3 the price layout, and the same code picks
	 * which fields getView fills.
	 */
	private int requestFor; 
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	
	/**
	 * The same list passed to the superclass, read directly by position in getView.
	 */
	private ArrayList<JSONObject> jsonList;
	
	public ItemListAdapter(Context context, int requested, ArrayList<JSONObject> list, 
			View.OnClickListener clickListener) {
		super(context, requested, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.appContext = context;
		requestFor = requested;
		this.clickListener = clickListener;
		jsonList = list;
		
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View holder = convertView;

		if (holder == null) {
			// A layout is chosen only when no recycled view is given; a recycled view is used as
			// is, since one adapter keeps one mode.
			switch(requestFor) {
			case 1:
				holder = inflater.inflate(R.layout.row_model_list, null);
				break;
			case 2:
				holder = inflater.inflate(R.layout.row_model_list, null);
				break;
			case 3:
				holder = inflater.inflate(R.layout.row_model_price_list, null);
				break;
			}
		}

		try {

			// Any exception in this block, such as a missing key, is printed and the partly filled
			// row is still returned.
			JSONObject obj = jsonList.get(position);

			if(obj != null) {

				switch (requestFor) {

					// Mode 1: the star follows the entry's is_fav flag. The range text joins raw
					// values, so lowEnd 500 and highEnd 900 show as $500-$900 with no number
					// formatting. Tags are String.valueOf(position), so the listener receives the
					// position as text.
					case 1:

						((TextView) holder.findViewById(R.id.txtBrandModel)).setText(obj.getString("modelMake"));
						((TextView) holder.findViewById(R.id.txtBrandModel)).setTypeface(Utility.getFontHelveticaNeueCondensedBlack(getContext()));
						((TextView) holder.findViewById(R.id.txtSetDepreciation)).setText("$"+obj.getString("lowEnd")+"-$"+obj.getString("highEnd"));
						((TextView) holder.findViewById(R.id.txtSetDepreciation)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						((TextView) holder.findViewById(R.id.txtSetAverage)).setText("$"+obj.getString("average"));
						((TextView) holder.findViewById(R.id.txtSetAverage)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						((TextView) holder.findViewById(R.id.tvDepreciation)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						((TextView) holder.findViewById(R.id.tvAverage)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						// Only the exact string "1" gets the singular: size 1 shows "1 Car", while
						// size 3 or 0 shows "3 Cars" or "0 Cars".
						if(obj.getString("size").equals("1")){
							((TextView) holder.findViewById(R.id.txtNoOfCar)).setText(obj.getString("size")+" Car");
							((TextView) holder.findViewById(R.id.txtNoOfCar)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						}else{
							((TextView) holder.findViewById(R.id.txtNoOfCar)).setText(obj.getString("size")+" Cars");
							((TextView) holder.findViewById(R.id.txtNoOfCar)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						}
						
						((ImageView) holder.findViewById(R.id.imgvwFavModelItem)).setImageDrawable(null);
						// The drawable is cleared and then both branches set an image, so a
						// recycled row never keeps the star of the entry it showed before; "1"
						// selects star_ and any other value selects star.
						if(obj.getString("is_fav").equals("1")){
							((ImageView) holder.findViewById(R.id.imgvwFavModelItem)).setImageResource(R.drawable.star_);
						} else{
							((ImageView) holder.findViewById(R.id.imgvwFavModelItem)).setImageResource(R.drawable.star);
						}
						
						((ImageView) holder.findViewById(R.id.imgvwFavModelItem)).setOnClickListener(clickListener);
						((ImageView) holder.findViewById(R.id.imgvwFavModelItem)).setTag(String.valueOf(position));
						
						
						((ImageView) holder.findViewById(R.id.imgvwNext)).setOnClickListener(clickListener);
						((ImageView) holder.findViewById(R.id.imgvwNext)).setTag(String.valueOf(position));
						break;

					// Mode 2 fills the same fields as mode 1 but always shows star_, whatever
					// is_fav holds.
					case 2:
						
						((TextView) holder.findViewById(R.id.txtBrandModel)).setText(obj.getString("modelMake"));
						((TextView) holder.findViewById(R.id.txtBrandModel)).setTypeface(Utility.getFontHelveticaNeueCondensedBlack(getContext()));
						((TextView) holder.findViewById(R.id.txtSetDepreciation)).setText("$"+obj.getString("lowEnd")+"-$"+obj.getString("highEnd"));
						((TextView) holder.findViewById(R.id.txtSetDepreciation)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						((TextView) holder.findViewById(R.id.txtSetAverage)).setText("$"+obj.getString("average"));
						((TextView) holder.findViewById(R.id.txtSetAverage)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						((TextView) holder.findViewById(R.id.tvDepreciation)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						((TextView) holder.findViewById(R.id.tvAverage)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						if(obj.getString("size").equals("1")){
							((TextView) holder.findViewById(R.id.txtNoOfCar)).setText(obj.getString("size")+" Car");
							((TextView) holder.findViewById(R.id.txtNoOfCar)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						}else{
							((TextView) holder.findViewById(R.id.txtNoOfCar)).setText(obj.getString("size")+" Cars");
							((TextView) holder.findViewById(R.id.txtNoOfCar)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
						}
						
						
						((ImageView) holder.findViewById(R.id.imgvwFavModelItem)).setImageDrawable(null);
						((ImageView) holder.findViewById(R.id.imgvwFavModelItem)).setImageResource(R.drawable.star_);
						((ImageView) holder.findViewById(R.id.imgvwFavModelItem)).setOnClickListener(clickListener);
						((ImageView) holder.findViewById(R.id.imgvwFavModelItem)).setTag(String.valueOf(position));
						
						((ImageView) holder.findViewById(R.id.imgvwNext)).setOnClickListener(clickListener);
						((ImageView) holder.findViewById(R.id.imgvwNext)).setTag(String.valueOf(position));

						break;
						
						// Mode 3 shows the raw depre and price strings after a dollar sign, with
						// no thousands grouping or cents, and sets no background or click
						// handling.
						case 3:
							
								((TextView) holder.findViewById(R.id.reg_date)).setText(obj.getString("regDate"));
								((TextView) holder.findViewById(R.id.reg_date)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
								((TextView) holder.findViewById(R.id.depre)).setText("$"+obj.getString("depre"));
								((TextView) holder.findViewById(R.id.depre)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
								((TextView) holder.findViewById(R.id.asking)).setText("$"+obj.getString("price"));
								((TextView) holder.findViewById(R.id.asking)).setTypeface(Utility.getFontHelveticaNeueThin(getContext()));
							
							break;
					default:
						break;
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return holder;
	}
}
