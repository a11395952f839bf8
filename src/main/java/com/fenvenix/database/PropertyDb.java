/*
 * Keeps string settings as key2/value2 rows in the property table, written by putProperty and read
 * back by getProperty.
 */
package com.fenvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvenix.database2.SpreadDatabaseHelper;

public class PropertyDb extends SpreadDatabaseHelper {

	public static String TABLE_NAME="property";
	public static PropertyDb instance = null;
	
	public PropertyDb(Context context){
		super(context);
	}

	public static PropertyDb getInstance(Context context){
		if ( instance==null ){
			instance = new PropertyDb( context);
		}
		return instance;
	}
	
	public long putProperty(String key, String value){

		ContentValues cv = new ContentValues();
	    cv.put("key2",key); 
	    cv.put("value2",value);  
		// REPLACE deletes any row that clashes on a unique key before inserting, so if key2 is
		// unique, writing an existing key overwrites its value.
		return writableDb.insertWithOnConflict(TABLE_NAME, null, cv,SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	public String getProperty(String key) {
		StringBuilder sb = new StringBuilder();
		sb.append( "SELECT key2,value2" );
		sb.append(" FROM  ");
		sb.append(TABLE_NAME);
		sb.append("  WHERE  key2 = "+DatabaseUtils.sqlEscapeString(String.valueOf(key)) + " " );
		Cursor cursor = readableDb.rawQuery(sb.toString(), null);
		// An unknown key yields the empty string; null comes back only when a stored value itself
		// is null.
		String result = "";
		if (cursor.moveToFirst()) {
			result = cursor.getString(cursor.getColumnIndex("value2"));
		}
		// A failure to close is logged rather than thrown, so the value already read is still
		// returned.
		try{
			cursor.close();
		} catch(Exception e){
			Log.e("select 내부에러", e.getMessage());
		}
		return result;
	}
	
}
