/*
 * Holds server_data rows, identified by id1 (the device id) and id2 (a sequence number). Each row
 * carries texts in two languages, a position, a time span, grid cell bb/tk and the day strings of
 * that span. insertData writes one row with REPLACE, the query methods return open cursors for the
 * caller to close, and the delete methods remove rows by id1 and id2. beginTransaction,
 * commitTransaction and endTransaction wrap the writable database so many inserts can run as one
 * transaction.
 */
package com.fenvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenvenix.database2.SpreadDatabaseHelper;

public class ServerDataDb extends SpreadDatabaseHelper {

	public static String TABLE_NAME="server_data";
	public static ServerDataDb instance = null;
	
	public ServerDataDb(Context context){
		super(context);
	}
	public static ServerDataDb getInstance(Context context){
		if ( instance==null ){
			instance = new ServerDataDb( context);
		}
		return instance;
	}
	
	// rows in the 3x3 cells around (bb, tk) on the given days whose time span overlaps [from, to]
	public Cursor queryNearby(Long bb,Long tk, String from ,String to,String inDay, String outDay) {
		String fromSql = DatabaseUtils.sqlEscapeString(String.valueOf(from));
		String toSql = DatabaseUtils.sqlEscapeString(String.valueOf(to));
		String selectQuery = "SELECT id1,id2,visible, check_radius,sicker_type , title,refer_url,content,address," +
					"getinfo_type, latitude, longitude,  get_in_time ,get_out_time" +
					",sicker_type_eng,title_eng,content_eng" +
					",bb,tk,get_in_YYYYMMDD,get_out_YYYYMMDD"+
					" " +
					" FROM  "+TABLE_NAME+"  WHERE  ";
		// bb and tk are unboxed here, so a null argument throws NullPointerException. With bb=5
		// and tk=7, the nine pairs cover bb 4 to 6 and tk 6 to 8.
		selectQuery = selectQuery + " ( ( bb =  "+bb+" and tk ="+tk+")  or  ";
		selectQuery = selectQuery + " ( bb =  "+(bb-1)+" and tk ="+tk+")  or  ";
		selectQuery = selectQuery + "  ( bb =  "+(bb+1)+" and tk ="+tk+")  or  ";
		selectQuery = selectQuery + "  ( bb =  "+bb+" and tk ="+(tk-1)+")  or  ";
		selectQuery = selectQuery + "  ( bb =  "+bb+" and tk ="+(tk+1)+")  or ";
		selectQuery = selectQuery + " ( bb =  "+(bb-1)+" and tk ="+(tk+1)+")  or ";
		selectQuery = selectQuery + " ( bb =  "+(bb+1)+" and tk ="+(tk+1)+")  or ";
		selectQuery = selectQuery + " ( bb =  "+(bb+1)+" and tk ="+(tk-1)+") or ";
		selectQuery = selectQuery + " ( bb =  "+(bb-1)+" and tk ="+(tk-1)+")  ";
		selectQuery = selectQuery + "   ) ";
		// Only the start day is checked: a row is kept when get_in_YYYYMMDD equals inDay or outDay.
		selectQuery = selectQuery + " and (  "
				+ " (get_in_YYYYMMDD = "+DatabaseUtils.sqlEscapeString(String.valueOf(inDay))+" ) or (get_in_YYYYMMDD = "+DatabaseUtils.sqlEscapeString(String.valueOf(outDay))+" ) "
				+ " ) ";
		// The four cases keep a row whose start falls in [from, to], whose end falls in it, whose
		// span covers it, or which lies inside it. For from 10:00 and to 12:00, a row from 09:00
		// to 11:00 passes the second case and one from 09:00 to 13:00 the third.
		selectQuery = selectQuery + " and (  "
				+ "(  "
				+ "get_in_time >= Datetime("+fromSql+") AND get_in_time <= Datetime("+toSql+")  "
				+ ") "
				+ " or ( get_out_time >= Datetime("+fromSql+") AND get_out_time <= Datetime("+toSql+")  ) "
				+ " or ( get_out_time >= Datetime("+toSql+") AND get_in_time <= Datetime("+fromSql+")  ) "
				+ " or ( get_out_time <= Datetime("+toSql+") AND get_in_time >= Datetime("+fromSql+")  )) ";
		
		Cursor cursor = readableDb.rawQuery(selectQuery, null);
		return cursor;
	}
	
	
	//데이터 삭제
	public void deleteByDeviceId(String id1) {
		// Removes every row whose id1 equals the given device id.
		writableDb.delete(TABLE_NAME, "id1 ="+DatabaseUtils.sqlEscapeString(String.valueOf(id1))+" ", null);
	}
	public void deleteOthers(String deviceId) {
		// Keeps only the rows of deviceId and deletes all others.
		writableDb.delete(TABLE_NAME, "id1 != "+DatabaseUtils.sqlEscapeString(String.valueOf(deviceId))+" ", null);
	}
	
	//한행을 삭제한다.
	public void deleteByKey(String id1, int id2) {
		// id2 is an int and goes into the SQL as is, while id1 is quoted by sqlEscapeString.
		writableDb.delete(TABLE_NAME, "id1 ="+DatabaseUtils.sqlEscapeString(String.valueOf(id1))+" and id2="+id2, null);
	}
	
	public void deleteByKeyAndNumber(String id1, int id2) {
		// Builds exactly the same condition as deleteByKey.
		writableDb.delete(TABLE_NAME, "id1 ="+DatabaseUtils.sqlEscapeString(String.valueOf(id1))+" and id2="+id2, null);
	}


	//데이터 입력
	public void insertData(String deviceId, int seq, String visible, String getType, int radius, String sickerType, String title, String refUrl
			,String content ,String address ,double lat, double lon ,String sTime ,String eTime ,String sickerTypeEng, String titleEng ,String contentEng 
			,Long bb,Long tk,String inDay,String outDay
			){

		ContentValues cv = new ContentValues();
		cv.put("id1",deviceId); 
		cv.put("id2",seq); 
		cv.put("visible",visible);
		cv.put("check_radius",radius);
		cv.put("sicker_type",sickerType);
		cv.put("title",title);
		cv.put("refer_url",refUrl);
		cv.put("content",content);
		cv.put("sicker_type_eng",sickerTypeEng);
		cv.put("title_eng",titleEng);
		cv.put("content_eng",contentEng);
		cv.put("address",address); 
		cv.put("getinfo_type",getType); 
		cv.put("latitude",lat); 
		cv.put("longitude",lon); 
		cv.put("get_in_time",sTime); 
		cv.put("get_out_time",eTime); 
		cv.put("bb",bb); 
		cv.put("tk",tk); 
		cv.put("get_in_YYYYMMDD",inDay); 
		cv.put("get_out_YYYYMMDD",outDay); 
		// A row that clashes on a unique or primary key is replaced, so inserting data that is
		// already present does not fail.
		writableDb.insertWithOnConflict(TABLE_NAME, null, cv,SQLiteDatabase.CONFLICT_REPLACE);
	}
	


	
	//전체 행 개수 가져오기
	public long count() {
		// count(*) always yields exactly one row, read here through its alias cnt.
		Cursor cursor = readableDb.query(TABLE_NAME, new String[] {"count(*) as cnt"}, null, null, null, null, null, null);
		long result = 0L;
		if (cursor.moveToFirst()) {
			result = cursor.getLong(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return result;
	}
	
	//id1로 리스트 가져오기
	public Cursor queryById(String id1) {
		StringBuilder sb = new StringBuilder();
		sb.append( "SELECT id1,id2" );
		sb.append(", check_radius,sicker_type ,visible, title,refer_url,content,address," );
		sb.append(" getinfo_type, latitude, longitude,  get_in_time ");
		sb.append(" ,get_out_time ");
		sb.append(",sicker_type_eng,title_eng,content_eng ");
		sb.append(" FROM  ");
		sb.append(TABLE_NAME);
		sb.append("  WHERE  id1 = "+DatabaseUtils.sqlEscapeString(String.valueOf(id1))+" " );
		Cursor cursor = readableDb.rawQuery(sb.toString(), null);
		return cursor;
	}

	//활성화된 데이터 가져오기
	public Cursor queryVisible() {
		StringBuilder sb = new StringBuilder();
		sb.append( "SELECT id1,id2" );
		sb.append(", check_radius,sicker_type ,visible, title,refer_url,content,address," );
		sb.append(" getinfo_type, latitude, longitude,  get_in_time ");
		sb.append(" ,get_out_time ");
		sb.append(",sicker_type_eng,title_eng,content_eng ");
		sb.append(" FROM  ");
		sb.append(TABLE_NAME);
		// Only rows whose visible column is exactly 'show' are returned.
		sb.append("  WHERE  visible = 'show' " );
		Cursor cursor = readableDb.rawQuery(sb.toString(), null);
		return cursor;
	}

	public void beginTransaction() {
		writableDb.beginTransaction();
	}

	public void commitTransaction() {
		// Only marks the transaction successful. The commit happens in endTransaction, which rolls
		// back if this was not called, so callers still need endTransaction afterwards, typically
		// in a finally block.
		writableDb.setTransactionSuccessful();
	}

	public void endTransaction() {
		writableDb.endTransaction();
	}
	
}
