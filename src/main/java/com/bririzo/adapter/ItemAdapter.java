/*
 * Shows ItemModel names in list rows, tagging each row's arrow image with its position and
 * attaching the caller's single click listener to it.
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
import com.bririzo.model.ItemModel;
import com.bririzo.utility.Utility;

import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<ItemModel> {

	/**
	 * Held as a field but reassigned from convertView on each getView call, so it only ever refers
	 * to the most recently returned row.
	 */
	private View holder;
	private ArrayList<ItemModel> lstItem;
	private int requestFor;
	private LayoutInflater inflater;
	View.OnClickListener clickListener;
	
	public ItemAdapter(Context context, int requested, ArrayList<ItemModel> list, View.OnClickListener clickListener) {
		super(context, requested, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lstItem = list;
		requestFor = requested;
		this.clickListener = clickListener;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		holder = convertView;
		if (holder == null) {
			// Only request code 1 has a layout; a recycled convertView is reused as is, which is
			// why the name, typeface, tag and listener are all set again on every call.
			switch (requestFor) {
			case 1:
				holder = inflater.inflate(R.layout.row_lst_item, null);
				break;
				
			default:
				break;
			}
		}
		try {

			// The arrow's tag is the position as an Integer, and every row's arrow shares the same
			// listener instance.
			switch (requestFor) {
			case 1:
				
				System.out.println("Car name is: "+lstItem.get(position).getItemName());
				
				((TextView) holder.findViewById(R.id.txtLstItem)).setText(lstItem.get(position).getItemName());
				((TextView) holder.findViewById(R.id.txtLstItem)).setTypeface(Utility.getFontRobotoCondensedBold(getContext()));
				((ImageView) holder.findViewById(R.id.imgvwNextArrowLstItm)).setTag(position);
				((ImageView) holder.findViewById(R.id.imgvwNextArrowLstItm)).setOnClickListener(clickListener);
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return holder;
	}
}
