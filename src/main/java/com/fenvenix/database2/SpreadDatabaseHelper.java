/*
 * Creates and migrates the app's local SQLite file at schema version 33 through SQLiteOpenHelper.
 * The constructor opens the database at once, so onCreate runs on a fresh file and onUpgrade runs
 * on an older one before the constructor returns, and firstCreate records whether either of them
 * ran. onCreate builds six tables with their indexes. onUpgrade rebuilds server_data and adds
 * server_ip and sbsb if they are missing.
 */
package com.fenvenix.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvenix.act.M1Activity;

public class SpreadDatabaseHelper extends SQLiteOpenHelper {

    protected SQLiteDatabase writableDb = null;
    protected SQLiteDatabase readableDb = null;
    /**
     * Starts true and is cleared by onCreate and by onUpgrade, so after the constructor it is
     * still true only when the file already existed at version 33.
     */
    public boolean firstCreate = true;

    public SpreadDatabaseHelper(Context paramContext) {
        // Raising this version number is what triggers onUpgrade on installed copies, and both
        // callbacks must then agree on the server_data schema.
        super(paramContext, "block_mers_spread.db", null, 33);
        // getWritableDatabase opens or creates the file and runs onCreate or onUpgrade
        // synchronously, so constructing this helper does disk work on the calling thread.
        writableDb = getWritableDatabase();
        readableDb = getReadableDatabase();
    }

    @Override
    public void close() {
        if(writableDb != null) {
            writableDb.isOpen();
        }
        if(readableDb != null) {
            readableDb.isOpen();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "";

        // key2 is the primary key, so each key holds a single value2, and a second insert with the
        // same key fails unless a conflict strategy replaces the row.
        sql = "create table IF NOT EXISTS  property ( ";
        sql += " key2 varchar2(20) primary key ,  ";
        sql += " value2 varchar2(50) )  ";
        db.execSQL(sql + " ; ");

        sql = "create table IF NOT EXISTS  move_history ( ";
        // When move_id is not supplied, SQLite assigns it as an increasing row id that is not
        // reused after deletes.
        sql += " move_id INTEGER  primary key autoincrement  ,  ";
        sql += " getinfo_type varchar2(8)  ,  ";
        sql += " latitude double  ,  ";
        sql += " longitude double  ,  ";
        sql += " altitude double  ,  ";

        sql += " get_in_time datetime ,";
        sql += " get_out_time datetime  )  ";
        db.execSQL(sql + " ; ");
        // The two time indexes serve lookups that filter or sort rows by entry time or exit time.
        db.execSQL(" CREATE INDEX IF NOT EXISTS move_history_index1 ON move_history ( get_in_time ) ;  ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS move_history_index2 ON move_history ( get_out_time ) ;  ");

        // Rows are keyed on the pair (id1, id2), so the same id1 with a different id2 is a
        // separate row. This column list is repeated in onUpgrade and must be kept identical
        // there.
        sql = "create table IF NOT EXISTS  server_data ( ";
        sql += " id1 varchar(30)    ,  ";
        sql += " id2 INTEGER    ,  ";
        sql += " visible varchar2(8)  ,  ";
        sql += " getinfo_type varchar2(8)  ,  ";
        sql += " latitude double  ,  ";
        sql += " longitude double  ,  ";
        sql += " check_radius INTEGER  ,  ";

        //한국어 설명 - KOREAN COMMENTS
        sql += " sicker_type varchar2(20)  ,  ";
        sql += " title varchar2(100)  ,  ";
        sql += " content varchar2(200)  ,  ";

        //영어 설명 - ENGLISH COMMENTS
        sql += " sicker_type_eng text  ,  ";
        sql += " title_eng text  ,  ";
        sql += " content_eng text  ,  ";


        sql += " address varchar2(200)  ,  ";
        sql += " refer_url varchar2(200)\t,  ";
        sql += " get_in_time datetime ,";
        sql += " get_out_time datetime  ,  ";
        sql += " bb INTEGER    ,  ";
        sql += " tk INTEGER    ,  ";
        // The eight-character day strings sit beside the datetime columns; get_in_YYYYMMDD is
        // indexed so a whole day can be matched by equality.
        sql += " get_in_YYYYMMDD  VARCHAR(8),  ";
        sql += " get_out_YYYYMMDD  VARCHAR(8),  ";
        sql += " primary key ( id1,id2 ) )";
        db.execSQL(sql + " ; ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index3 ON server_data ( bb ) ;  ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index4 ON server_data ( tk ) ;  ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index5 ON server_data ( get_in_YYYYMMDD ) ;  ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index1 ON server_data ( get_in_time ) ;  ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index2 ON server_data ( get_out_time ) ;  ");


        // Android reads the database locale from android_metadata, and a ko_KR row is written into
        // it here.
        sql = "create table IF NOT EXISTS  android_metadata ( ";
        sql += " locale TEXT DEFAULT 'ko_KR' );  ";
        db.execSQL(sql);
        ContentValues localeValue = new ContentValues();
        localeValue.put("locale", "ko_KR");
        db.insertWithOnConflict("android_metadata", null, localeValue, SQLiteDatabase.CONFLICT_REPLACE);
        db.execSQL(sql);


        sql = "create table IF NOT EXISTS  server_ip ( ";
        sql += "   baseurl VARCHAR(250)   PRIMARY KEY      ";
        sql += "  , server_nick VARCHAR(300)       ";
        sql += "  , etc1 VARCHAR(100)       ";
        sql += "  , etc2 VARCHAR(50)       ";
        sql += " )  ";
        db.execSQL(sql + " ; ");


        // The four-column primary key allows one row per distinct combination of ctry, cw, bb and
        // tk.
        sql = "create table IF NOT EXISTS  sbsb ( ";
        sql += " ctry varchar2(20)  ,  ";
        sql += " cw varchar2(20),  ";
        sql += " bb INTEGER   ,  ";
        sql += " tk INTEGER   ,  ";
        sql += " opt1 varchar2(8),    ";
        sql += " opt2 varchar2(20) ,   ";
        sql += " primary key ( ctry , cw , bb , tk  )  )  ";
        db.execSQL(sql + " ; ");

        if (firstCreate) {
            firstCreate = false;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVer) {
        // Returns without changes when the stored version is not older than the target.
        if (oldVersion >= newVer) {
            return;
        }
        String sql = "";

        sql = "create table IF NOT EXISTS  server_ip ( ";
        sql += "   baseurl VARCHAR(250)   PRIMARY KEY      ";
        sql += "  , server_nick VARCHAR(300)       ";
        sql += "  , etc1 VARCHAR(100)       ";
        sql += "  , etc2 VARCHAR(50)       ";

        sql += " )  ";
        db.execSQL(sql + " ; ");

        // Dropping server_data discards every row it held, so an upgrade leaves that table empty,
        // while property, move_history and the other tables keep their data.
        db.execSQL("DROP TABLE IF EXISTS  server_data  ; ");
        sql = "create table IF NOT EXISTS  server_data ( ";
        sql += " id1 varchar(30)    ,  ";
        sql += " id2 INTEGER    ,  ";
        sql += " visible varchar2(8)  ,  ";
        sql += " getinfo_type varchar2(8)  ,  ";
        sql += " latitude double  ,  ";
        sql += " longitude double  ,  ";
        sql += " check_radius INTEGER  ,  ";
        sql += " sicker_type varchar2(20)  ,  ";
        sql += " title varchar2(100)  ,  ";
        sql += " content varchar2(200)  ,  ";

        /* Multilingual feature - 다국어 처리 부분 */
        sql += " sicker_type_eng text  ,  ";
        sql += " title_eng text  ,  ";
        sql += " content_eng text  ,  ";

        sql += " address varchar2(200)  ,  ";
        sql += " refer_url varchar2(200)\t,  ";
        sql += " get_in_time datetime ,";
        sql += " get_out_time datetime  ,  ";
        sql += " bb INTEGER    ,  ";
        sql += " tk INTEGER    ,  ";
        sql += " get_in_YYYYMMDD  VARCHAR(8),  ";
        sql += " get_out_YYYYMMDD  VARCHAR(8),  ";
        sql += " primary key ( id1,id2 ) )";
        db.execSQL(sql + " ; ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index3 ON server_data ( bb ) ;  ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index4 ON server_data ( tk ) ;  ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index5 ON server_data ( get_in_YYYYMMDD ) ;  ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index1 ON server_data ( get_in_time ) ;  ");
        db.execSQL(" CREATE INDEX IF NOT EXISTS server_data_index2 ON server_data ( get_out_time ) ;  ");


        // IF NOT EXISTS leaves an existing sbsb table untouched, so its columns stay those of
        // whichever schema first created it.
        sql = "create table IF NOT EXISTS  sbsb ( ";
        sql += " ctry varchar2(20)  ,  ";
        sql += " cw varchar2(20)  ,  ";
        sql += " bb INTEGER   ,  ";
        sql += " tk INTEGER   ,  ";
        sql += " opt1 varchar2(8),    ";
        sql += " opt2 varchar2(20),    ";
        sql += " primary key ( ctry , cw , bb , tk  )  )  ";
        db.execSQL(sql + " ; ");

        if (firstCreate) {
            firstCreate = false;
        }
        // Sets the static flag on M1Activity once the migration steps have finished.
        M1Activity.isActive = true;
    }

}
