/*
 * Manages server_ip rows of baseurl, server_nick, etc1 and etc2 through a SearchFilter, whose
 * keyword, address, category and region map to those four columns. queryByFilter and
 * deleteByFilter build the same AND-joined condition, using LIKE or = for each column depending on
 * a flag. insertFilter writes the non-null fields with REPLACE. upsertFilter looks rows up by
 * keyword, lays the filter's non-null fields over each one and writes it back, or inserts the
 * filter when nothing matched.
 */
package com.fenvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenvenix.database2.SpreadDatabaseHelper;
import com.fenvenix.model.SearchFilter;

public class ServerIpDb extends SpreadDatabaseHelper {

	public static String TABLE_NAME="server_ip";
	public static ServerIpDb instance = null;
	
	public ServerIpDb(Context context){
		super(context);
	}

	public static ServerIpDb getInstance(Context context){
		if ( instance==null ){
			instance = new ServerIpDb( context);
		}
		return instance;
	}
	
	//서버리스트 가져오기
	public Cursor queryAll( ) {
		// Returns all columns, ordered by baseurl ascending.
		Cursor cursor = readableDb.query(TABLE_NAME, null,null, null, null, null, " baseurl"   );
		return cursor;
	}


	public void deleteByFilter(SearchFilter filter){
		
	    String delWhereClause="";
	    
	    // isIncludeClosed selects LIKE with % on both sides for keyword, otherwise an exact =; the
	    // next three flags do the same for address, category and region. A null field adds no
	    // condition.
	    if( filter.isIncludeClosed() ){
	    	if( filter.getKeyword()!=null )delWhereClause += " and baseurl like "+DatabaseUtils.sqlEscapeString("%"+filter.getKeyword()+"%");
	    } else {
	    	if( filter.getKeyword()!=null )delWhereClause += " and baseurl = "+DatabaseUtils.sqlEscapeString(filter.getKeyword());    	
	    }
	    
	    if( filter.isIncludeOpen() ){
	    	if( filter.getAddress()!=null )delWhereClause += " and server_nick like "+DatabaseUtils.sqlEscapeString("%"+filter.getAddress()+"%");
	    } else {
	    	if( filter.getAddress()!=null )delWhereClause += " and server_nick = "+DatabaseUtils.sqlEscapeString(filter.getAddress());    	
	    }
	    
	    if( filter.isShowHidden() ){
	    	if( filter.getCategory()!=null )delWhereClause += " and etc1 like "+DatabaseUtils.sqlEscapeString("%"+filter.getCategory()+"%");
	    } else {
	    	if( filter.getCategory()!=null )delWhereClause += " and etc1 = "+DatabaseUtils.sqlEscapeString(filter.getCategory());    	
	    }

	    if( filter.isSortDesc() ){
	    	if( filter.getRegion()!=null )delWhereClause += " and etc2 like "+DatabaseUtils.sqlEscapeString("%"+filter.getRegion()+"%");
	    } else {
	    	if( filter.getRegion()!=null )delWhereClause += " and etc2 = "+DatabaseUtils.sqlEscapeString(filter.getRegion());    	
	    }	
	    
	    // Each condition is appended with a leading " and", so cutting the first four characters
	    // leaves the conditions joined by AND. For a keyword "x" with isIncludeClosed false, " and
	    // baseurl = 'x'" becomes " baseurl = 'x'".
	    if( delWhereClause!=null ){
		    if ( delWhereClause.startsWith(" and") ){
		    	delWhereClause = delWhereClause.substring(4);
		    }
		    
	   		if ( delWhereClause.startsWith("and") ){
		    	delWhereClause = delWhereClause.substring(3);
		    }
	    }
		writableDb.delete(TABLE_NAME, delWhereClause, null);
	}
	
	public long insertFilter(SearchFilter filter){

		ContentValues cv = new ContentValues();
		// Columns of null fields are left out, so under REPLACE they take the column default
		// rather than any value from the row being replaced.
		if( filter.getKeyword()!=null )cv.put("baseurl",filter.getKeyword());
		if( filter.getAddress()!=null )cv.put("server_nick",filter.getAddress()); 
		if( filter.getCategory()!=null )cv.put("etc1",filter.getCategory());
		if( filter.getRegion()!=null )cv.put("etc2",filter.getRegion()); 
		return writableDb.insertWithOnConflict(TABLE_NAME, null, cv,SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	
	public void upsertFilter(SearchFilter filter){
		SearchFilter keyFilter = new SearchFilter();
		if( filter.getKeyword()!=null )keyFilter.setKeyword(filter.getKeyword());
		// keyFilter carries only the keyword; its other settings are whatever a new SearchFilter
		// holds.
		Cursor c = queryByFilter(keyFilter);
		int cnt = 0;
		// Each matched row is rebuilt from its stored columns and then only the filter's non-null
		// fields overwrite it. Fields the caller left null therefore keep their stored values when
		// the row is written back.
		while(c.moveToNext()){
			SearchFilter merged = new SearchFilter();
			merged.keyword = c.getString(c.getColumnIndex("baseurl"));
			merged.address = c.getString(c.getColumnIndex("server_nick"));
			merged.category = c.getString(c.getColumnIndex("etc1"));
			merged.region = c.getString(c.getColumnIndex("etc2"));
			if( filter.getKeyword()!=null )merged.setKeyword(filter.getKeyword());
			if( filter.getAddress()!=null )merged.setAddress(filter.getAddress()); 
			if( filter.getCategory()!=null )merged.setCategory(filter.getCategory());
			if( filter.getRegion()!=null )merged.setRegion(filter.getRegion()); 
			insertFilter(merged);
			cnt++;
		}
		// No row matched the keyword lookup, so the filter itself is inserted.
		if( cnt == 0)insertFilter(filter);
		c.close();
	}
	
	//서버리스트 가져오기
	public Cursor queryByFilter(SearchFilter filter) {
		StringBuilder sb = new StringBuilder();
		sb.append( "select " );
		sb.append(" baseurl" );
		sb.append(" ,server_nick" );
		sb.append(" ,etc1" );
		sb.append(" ,etc2" );
		sb.append(" from server_ip " );
		
		
	    String whereClause="";
	    
	    if( filter.isIncludeClosed() ){
	    	if( filter.getKeyword()!=null )whereClause += " and baseurl like "+DatabaseUtils.sqlEscapeString("%"+filter.getKeyword()+"%");
	    } else {
	    	if( filter.getKeyword()!=null )whereClause += " and baseurl = "+DatabaseUtils.sqlEscapeString(filter.getKeyword());    	
	    }
	    
	    if( filter.isIncludeOpen() ){
	    	if( filter.getAddress()!=null )whereClause += " and server_nick like "+DatabaseUtils.sqlEscapeString("%"+filter.getAddress()+"%");
	    } else {
	    	if( filter.getAddress()!=null )whereClause += " and server_nick = "+DatabaseUtils.sqlEscapeString(filter.getAddress());    	
	    }
	    
	    if( filter.isShowHidden() ){
	    	if( filter.getCategory()!=null )whereClause += " and etc1 like "+DatabaseUtils.sqlEscapeString("%"+filter.getCategory()+"%");
	    } else {
	    	if( filter.getCategory()!=null )whereClause += " and etc1 = "+DatabaseUtils.sqlEscapeString(filter.getCategory());    	
	    }

	    if( filter.isSortDesc() ){
	    	if( filter.getRegion()!=null )whereClause += " and etc2 like "+DatabaseUtils.sqlEscapeString("%"+filter.getRegion()+"%");
	    } else {
	    	if( filter.getRegion()!=null )whereClause += " and etc2 = "+DatabaseUtils.sqlEscapeString(filter.getRegion());    	
	    }	
	    
	    if( whereClause!=null ){
		    if ( whereClause.startsWith(" and") ){
		    	whereClause = whereClause.substring(4);
		    }
		    
	   		if ( whereClause.startsWith("and") ){
		    	whereClause = whereClause.substring(3);
		    }
	   		
	    }
	    // The conditions use the same flag rules as deleteByFilter, so a filter selects the same
	    // rows that deleteByFilter would remove; WHERE is written only when there is a condition.
	    if( !"".equals(whereClause) )sb.append(" WHERE " + whereClause);

		// Results are ordered by baseurl, matching queryAll.
		sb.append(" order by  baseurl ");
		Cursor cursor = readableDb.rawQuery(sb.toString(), null);        
		return cursor;
	}
}
