/*
 * Serializable holder for an item's id and name, plus the Context it was built with.
 */
package com.bririzo.model;

import android.content.Context;

import java.io.Serializable;

public class ItemModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Marked transient, so it is skipped on serialization and is null in a deserialized copy.
	 */
	public transient Context appContext;

	public String id;
	public String item_name;


	public ItemModel(Context context) {
		appContext = context;
	}

	public void setId(String _id) {
		id = _id;
	}

	public void setItemName(String _item_name) {
		item_name = _item_name;
	}



	public String getId() {
		return id;
	}

	public String getItemName() {
		return item_name;
	}


}
