/*
 * Stores and reads location history rows in the move_history table through the readable and
 * writable databases inherited from SpreadDatabaseHelper. insertHistory adds a row, and
 * queryByMoveId and queryByTimeRange return cursors the caller must close. updateEndTime stamps
 * the out time on the newest row, which it finds through getLastInsertId.
 */
package com.fenvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fenvenix.database2.SpreadDatabaseHelper;
import com.fenvenix.util.AppUtils;

public class MoveHistoryDao extends SpreadDatabaseHelper {

	public static MoveHistoryDao instance = null;
	public static String TABLE_NAME="move_history";
	
	public MoveHistoryDao(Context context){
		super(context);
	}

	public static MoveHistoryDao getInstance(Context context){
		if ( instance==null ){
			instance = new MoveHistoryDao( context);
		}
		return instance;
	}
	
	/**
	 * Reads the table's counter from SQLite's sqlite_sequence, which holds the largest
	 * AUTOINCREMENT key issued so far; returns 0 when the table has no entry there yet.
	 */
	public long getLastInsertId() {
		long result = 0L;
		Cursor cursor = readableDb.query("sqlite_sequence", new String[] { "seq" }, "name = ?",
				new String[] {TABLE_NAME}, null, null, null, null);
		if (cursor.moveToFirst()) {
			result = cursor.getLong(cursor.getColumnIndex("seq"));
		}
		cursor.close();
		return result;
	}
	
	//위치 기록 저장함수
	public long insertHistory(String getinfoType, double latitude, double longitude, String inTime, String outTime){

		ContentValues cv = new ContentValues();
		cv.put("getinfo_type",getinfoType); 
		cv.put("latitude",latitude); 
		cv.put("longitude",longitude); 
		cv.put("get_in_time",inTime); 
		cv.put("get_out_time",outTime); 
	
		// Returns the new row id, or -1 if the insert fails; altitude is not set here.
		return writableDb.insert(TABLE_NAME, null, cv);
	}
	
	public Cursor queryByMoveId(String moveId) {
		StringBuilder sb = new StringBuilder();
		sb.append( "SELECT move_id" );
		sb.append(",getinfo_type, latitude, longitude, altitude, get_in_time ");
		sb.append(", get_out_time ");
		sb.append(" FROM move_history  WHERE  move_id = "+DatabaseUtils.sqlEscapeString(String.valueOf(moveId))  );
		
		Cursor cursor = readableDb.rawQuery(sb.toString(), null);
		return cursor;
	}
	
	public Cursor queryByTimeRange(String from, String to) {
		StringBuilder sb = new StringBuilder();
		sb.append( " SELECT move_id" );
		sb.append(",getinfo_type, latitude, longitude, altitude, get_in_time ");
		sb.append(" ,get_out_time ");
		// Both ends are inclusive and rows come oldest first; from and to pass through Datetime()
		// while get_in_time is compared as stored.
		sb.append(" FROM move_history  WHERE  get_in_time <= Datetime("+DatabaseUtils.sqlEscapeString(String.valueOf(to))+") AND get_in_time >= Datetime("+DatabaseUtils.sqlEscapeString(String.valueOf(from))+") order by get_in_time asc " );
		Cursor cursor = readableDb.rawQuery(sb.toString(), null);
		return cursor;
	}
	

	public void updateEndTime(){
	    ContentValues cv = new ContentValues();
	    cv.put("get_out_time", AppUtils.nowDateTime());
	    String whereClause = "move_id=?";
	    // With no sequence entry this becomes "0", so only a move_id of 0 could match.
	    String[] whereArgs = new String[] { ""+getLastInsertId()};
	    writableDb.update(TABLE_NAME, cv, whereClause, whereArgs);
	}
	
	
}
