/*
 * Keeps favorite car entries in a local SQLite table of category id, model id and info text,
 * created when the database is first opened. Inserts and deletes match rows on the pair of ids.
 * The two query methods return an open Cursor, or null when nothing matches, so callers must check
 * for null and close the cursor.
 */
package com.bririzo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
	// Database name and version
	public static String DATABASE_NAME = "Car.db";
	public static int VERSION = 1;
	// The table and fields in this database
	public static String TABLE_FAVORITE = "favorite";
	 
	public static String CAT_ID = "cat_id";
	public static String MODEL_ID = "model_id";
	public static String FAVORITE_INFO = "favorite_info";
	// SQL statement to create favorite table
	String CREATE_FAVORITE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ( "
			+ CAT_ID + " text not null , " + MODEL_ID + " text not null , "
			+ FAVORITE_INFO + " text not null);";

	/**
	 * The name, factory and version arguments are not used; super gets DATABASE_NAME, VERSION and
	 * a null factory, which selects the default cursor factory.
	 */
	public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no unique constraint, so the same id pair can be stored more than once.
		db.execSQL(CREATE_FAVORITE_TABLE);
	}

	/**
	 * Left empty, so raising VERSION leaves an existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Do Nothing...
	}

	// insert favorite in table-favorite
	public void insertFavoriteModel(String cat_id, String model_id,String fav_info) {
		SQLiteDatabase sqldb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CAT_ID, cat_id);
		values.put(MODEL_ID, model_id);
		values.put(FAVORITE_INFO, fav_info);

		sqldb.insert(TABLE_FAVORITE, null, values);
		sqldb.close();
	}


	public Cursor selectFavModel(String cat_id,String model_id) {
		Cursor c = null;
		SQLiteDatabase sqldb = this.getWritableDatabase();
		// Only the two id columns are returned, so the result shows whether the pair exists, not
		// its info.
		c = sqldb.query(TABLE_FAVORITE, new String[] { CAT_ID,MODEL_ID }, CAT_ID + "=? and " + MODEL_ID + "=?", new String[] { cat_id, model_id }, null, null,null);
		// An empty cursor is closed and replaced by null, so null means the pair is not a
		// favorite.
		if (c.getCount() == 0) {
			c.close();
			c = null;
		}
		return c;
	}

	// get all car model in table-favorite
	public Cursor getAllFavModel() {
		Cursor c = null;
		SQLiteDatabase sqldb = this.getReadableDatabase();
		String query = "select * from " + TABLE_FAVORITE;
		c = sqldb.rawQuery(query, null);

		if (c.getCount() == 0) {
			c.close();
			c = null;
		}
		return c;
	}
	

	 
	
	public void unfavoriteCarModel(String cat_id, String model_id) {
		
		SQLiteDatabase sqldb = this.getWritableDatabase();
		// Every row holding both ids is deleted, including duplicates left by repeated inserts.
		sqldb.delete(TABLE_FAVORITE, CAT_ID + "=?"
				+ " AND " + MODEL_ID + "=?", new String[] { cat_id, model_id });

	}
}
