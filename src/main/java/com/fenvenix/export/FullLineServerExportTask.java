/*
 * Exports stored move-history records in a background AsyncTask as a generated Node.js Express
 * server script. doInBackground picks a date range from static ConfigFragment fields, turns each
 * row into a JSON object with buildMergeJson, joins the objects with commas and embeds the list
 * with buildServerScript. The script text is then passed to AppUtils.saveTextFile. Progress
 * travels as tagged publishProgress messages to onProgressUpdate, which drives the
 * NumberProgressBar on the UI thread. onPostExecute then casts the activity to M1Activity, so the
 * task must be created with that activity.
 */
package com.fenvenix.export;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.LinearLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fenvenix.R;
import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.ConfigFragment;
import com.fenvenix.act.fragment.ResultFragment;
import com.fenvenix.database.MoveHistoryDao;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.FineGridIndexer;

import java.util.Date;
import java.util.Locale;

public class FullLineServerExportTask extends AsyncTask<Integer, String, Integer> {

  /**
   * Held to open the DAO, post UI work and call showFileSaveDialog once the task finishes.
   */
  private Activity activity;

  private NumberProgressBar progressBar= null;


  /**
   * Only the activity and the progress bar are kept; the layout argument is not stored.
   */
  public FullLineServerExportTask(Activity activity, NumberProgressBar progressBar, LinearLayout loadingLayout) {

    this.activity = activity;
    this.progressBar = progressBar;

  }

  @Override
  protected void onPostExecute(Integer integer) {

    // The value is 1 when no rows matched, otherwise the row count plus 10, for example 15 for 5
    // rows.
    progressBar.setProgress(integer);

    ((M1Activity) this.activity).showFileSaveDialog();

  }

  @Override
  protected void onProgressUpdate(String... item) {

    // item[0] is a tag and item[1] a decimal number; any third element, the localized message, is
    // not read here.
    if(item[0].equals("progress")) {
      progressBar.setProgress(Integer.parseInt(item[1]));
    } else if(item[0].equals("max")) {
      progressBar.setMax(Integer.parseInt(item[1]));
    } else if(item[0].equals("zerocomplete")) {
      progressBar.setMax(1);
      progressBar.setProgress(1);
    }
  }


  /**
   * The datas text goes verbatim inside the mersfirelist array, so it must be comma-separated JSON
   * objects with no trailing comma. The port is pasted unquoted into app.listen and the log text,
   * so it must be plain number text.
   */
  public static String buildServerScript(String datas, String port, String notice) {

    String serverjs ="";
    serverjs += "var express = require('express');\n ";
    serverjs += "var app = express(); \n";
    serverjs += "var fs = require('fs'); \n";
    serverjs += "var path = require('path'); \n";
    serverjs += "var qs = require('querystring'); \n";

    serverjs += "//___________________________________________________ \n";
    serverjs += "//환자정보 \n";
    serverjs += "//___________________________________________________ \n";
    serverjs += "var staticdata = {\n";
    serverjs += "        \"mersfirelist\": [ \n";
    serverjs += " \n";
    serverjs += " \n";
    serverjs += " \n";

    serverjs += datas;

    serverjs += " \n";
    serverjs += " \n";
    serverjs += " \n";
    serverjs += " ] \n";
    serverjs += "};\n";
    serverjs += "//_______________________________________________ \n";
    serverjs += " \n";
    serverjs += " \n";
    serverjs += " \n";


    serverjs += "//________________________________________________\n";
    serverjs += "//공지사항\n";
    serverjs += "//________________________________________________\n";
    serverjs += " \n";
    serverjs += " \n";
    serverjs += "var staticnotice = {\n";
    serverjs += "  \"noticelist\": [\n";
    serverjs += "   ]\n";
    serverjs += "};\n";
    serverjs += "//________________________________________________\n";

    serverjs +="//_______________________________________________\n";
    serverjs +="//이 아래 수정 불필요 그대로 쓰면됨\n";
    serverjs +="//_______________________________________________\n";
    serverjs +="app.get('/upload/notice.json', function(request, response){\n";
    serverjs +="   try{\n";
    serverjs +="        request.accepts('application/json');\n";
    serverjs +="        response.json(staticnotice);\n";
    serverjs +="    }catch(e){\n";
    serverjs +="       console.log(JSON.stringify(e));\n";
    serverjs +="    }\n";
    serverjs +="});\n";
    serverjs +=" \n";
    serverjs +=" \n";
    serverjs +="app.get('/upload/serverside.json', function(request, response){\n";
    serverjs +="    try{\n";
    serverjs +="        request.accepts('application/json');\n";
    serverjs +="        response.json(staticdata);\n";
    serverjs +="   }catch(e){\n";
    serverjs +="       console.log(JSON.stringify(e));\n";
    serverjs +="     }\n";
    serverjs +=" });\n";
    serverjs +=" \n";
    serverjs +=" \n";
    // In the generated route, path.parse(...).base drops any directory part of the parameter. The
    // list is empty when length minus 2 is at most the number: with 5 entries, 3 gives an empty
    // list and 2 gives all data. A non-numeric value becomes NaN, the test fails, and all data is
    // sent.
    serverjs +=" app.get('/upload/serverside.json/:maxcurid', function(request, response){\n";
    serverjs +="    try{\n";
    serverjs +="        request.accepts('application/json');\n";
    serverjs +="        var filteredId = path.parse(request.params.maxcurid).base;\n";
    serverjs +="        \n";
    serverjs +="         var numparamid = Number(filteredId);\n";
    serverjs +="        \n";
    serverjs +="          if(staticdata.mersfirelist.length -2 <= numparamid){\n";
    serverjs +="             response.json( {\"mersfirelist\":[]} );\n";
    serverjs +="             return;\n";
    serverjs +="         }\n";
    serverjs +=" \n";
    serverjs +="        response.json(staticdata);\n";
    serverjs +=" \n";
    serverjs +=" \n";
    serverjs +="    }catch(e){\n";
    serverjs +="         console.log(JSON.stringify(e));\n";
    serverjs +="      }\n";
    serverjs +="  });\n";
    serverjs +=" \n";
    serverjs +=" \n";
    serverjs +="  app.listen(" + port + ", function() {\n";
    serverjs +="      console.log('Patient Full Line Server listening on port " + port +"!')\n";
    serverjs +="  });\n";
    serverjs +=" \n";
    serverjs +=" \n";
    serverjs +="  //_____________________________________________\n";


    return serverjs;

  }

  /**
   * Builds one record by string concatenation with command fixed to merge and empty title, content
   * and address fields. id, latitude, longitude and check_radius go in unquoted and must be valid
   * JSON number text. The other values are quoted without escaping, so they must contain no double
   * quotes or backslashes.
   */
  public static String buildMergeJson(
      String id,
      String refer_url,
      String visible, //"visible":"hide",
      String getinfo,
      String latitude,
      String longitude,
      String get_in_time,
      String get_out_time,
      String check_radius, // "check_radius": 10,
      String sicker_type, // "sicker_type":"full_line",
      String bb, //grid_x
      String tk, // grid_y
      String get_in_YYYYMMDD, //in날자
      String get_out_YYYYMMDD //out날자
  ){
    String data = "";

    data += " { ";

    data += "\"id\": " + id+ ", ";
    data += "\"command\":\"merge\", ";
    data += "\"visible\":\""+visible + "\",";
    data += "\"getinfo\": \""+getinfo + "\",";
    data += "\"latitude\": "+latitude+ ",";
    data += "\"longitude\":  "+longitude+ " ,";
    data += "\"get_in_time\": \""+get_in_time+ "\",";
    data += "\"get_out_time\": \""+get_out_time+ "\",";

   	data += "\"check_radius\": "+check_radius+",";
    data += "\"title\": \"\",";
    data += "\"content\": \"\",";
    data += "\"title_eng\": \"\",";
    data += "\"content_eng\": \"\",";
    data += "\"sicker_type\": \""+sicker_type+"\",";
    data += "\"address\": \"\",";//주소정보
    data += "\"refer_url\": \""+refer_url+"\",";

    data += "\"bb\": \""+bb+"\",";// grid_x
    data += "\"tk\": \""+tk+"\",";// grid_y

    data += "\"get_in_YYYYMMDD\": \""+ get_in_YYYYMMDD +"\",";
    data += "\"get_out_YYYYMMDD\": \""+ get_out_YYYYMMDD + "\"";
    data += " } ";


    return data;
  }


  /**
   * The params are ignored; all inputs come from the DAO and the static ConfigFragment fields.
   */
  @Override
  protected Integer doInBackground(Integer... params) {

    MoveHistoryDao moveHistoryDao = MoveHistoryDao.getInstance(activity);

    Date currentDate = new Date();
    String fromDay = "";
    String toDay = "";

    // With no dates set, the range is the last 60 days up to now. A start date alone runs from the
    // start of that day up to now; an end date alone from 60 days ago to the end of that day. Both
    // dates cover whole days.
    if((ConfigFragment.fromDay == null || "".equals(ConfigFragment.fromDay))
        && (ConfigFragment.toDay == null || "".equals(ConfigFragment.toDay))){
      fromDay = AppUtils.formatDateAfterDays(currentDate,-60);
      toDay = AppUtils.nowDateTime();
    } else if(ConfigFragment.fromDay != null && !"".equals(ConfigFragment.fromDay)
        && ConfigFragment.toDay != null && !"".equals(ConfigFragment.toDay)){
      fromDay = ConfigFragment.fromDay + " 00:00:00";
      toDay = ConfigFragment.toDay + " 23:59:59";
    } else if(ConfigFragment.fromDay != null && !"".equals(ConfigFragment.fromDay)
        && (ConfigFragment.toDay == null || "".equals(ConfigFragment.toDay))){
      fromDay = ConfigFragment.fromDay + " 00:00:00";
      toDay = AppUtils.nowDateTime();
    } else if(ConfigFragment.fromDay != null && !"".equals(ConfigFragment.fromDay)
        && (ConfigFragment.toDay == null || "".equals(ConfigFragment.toDay))){
      fromDay = AppUtils.formatDateAfterDays(currentDate,-60) ;
      toDay = AppUtils.nowDateTime();
    } else {
      // only the end day is set
      fromDay = AppUtils.formatDateAfterDays(currentDate,-60);
      toDay = ConfigFragment.toDay + " 23:59:59";
    }



    // sb collects the comma-joined record objects that become the mersfirelist array body.
    StringBuilder sb = new StringBuilder();
    int count = 0;

    Cursor cursor = moveHistoryDao.queryByTimeRange(
        fromDay
        , toDay
    );

    count =  cursor.getCount();
    int progress_count = 0;
    boolean isFirst = true;


    // On an empty result the cursor is closed, the bar is filled through zerocomplete, no file is
    // written, and 1 is returned.
    if(count == 0) {
      cursor.close();
      publishProgress( "zerocomplete", Integer.toString(count) );
      return 1;
    } else {

      publishProgress( "max", Integer.toString(count) );

      // Matches the final progress value, which adds 10 after the loop: for 40 rows the bar ends
      // at 50 and 50 is returned.
      int maxCount = count + 10;



      while (cursor.moveToNext()) {
        progress_count++;

        Long move_id = cursor.getLong(cursor.getColumnIndex("move_id"));
        String getinfo_type = cursor.getString(cursor.getColumnIndex("getinfo_type"));
        double latitude =    cursor.getDouble(cursor.getColumnIndex("latitude"));
        double longitude =    cursor.getDouble(cursor.getColumnIndex("longitude"));
        cursor.getDouble(cursor.getColumnIndex("altitude"));
        String  get_in_time =   cursor.getString(cursor.getColumnIndex("get_in_time"));
        String   get_out_time = cursor.getString(cursor.getColumnIndex("get_out_time"));

        AppUtils.parseDateTime(  get_in_time );
        AppUtils.parseDateTime(  get_out_time );

        String  visible = "hide";
        // Every record gets the same base URL, hidden visibility, radius 10 and type full_line.
        String refer_url = ConfigFragment.baseUrl;
        String check_radius ="10";
        String sicker_type = "full_line";

        FineGridIndexer fineGridIndexer = FineGridIndexer.getInstance();
        // The grid longitude index becomes bb (grid_x) and the latitude index becomes tk (grid_y).
        FineGridIndexer.GridCell  gridCell = fineGridIndexer.locate(latitude, longitude);
        String grid_x =""+gridCell.lonIndex;
        String grid_y =""+gridCell.latIndex;

        // yyyy-MM-dd -> yyyyMMdd
        String get_in_YYYYMMDD = get_in_time.substring(0,10).replace("-","").trim();
        // Both times must start with a yyyy-MM-dd date of at least 10 characters; a shorter or
        // null value throws here and ends the task.
        String get_out_YYYYMMDD = get_out_time.substring(0,10).replace("-","").trim();


        String mergedata = buildMergeJson(
            ""+move_id
            ,refer_url
            ,visible
            ,getinfo_type
            ,""+latitude
            ,""+longitude
            ,get_in_time
            ,get_out_time
            ,check_radius
            ,sicker_type
            ,grid_x
            ,grid_y
            ,get_in_YYYYMMDD
            ,get_out_YYYYMMDD
        );

        String separator = "";

        // Only the first record gets no leading comma, so the joined text is a valid JSON array
        // body.
        if(isFirst){
          separator= "";
          isFirst = false;
        } else {
          separator= ",";
        }

        sb.append(separator + mergedata);

        // The suffix is Korean when the default language is ko and English otherwise;
        // onProgressUpdate does not show it.
        String lang = Locale.getDefault().getLanguage();

        String complete_msg = " 번 처리중";
        if(lang != null && !lang.equals("")) {
          if( lang.equals("ko")) {
            complete_msg= " 번 처리중";
          } else {
            complete_msg=  " of treatment";
          }
        }

        publishProgress( "progress", Integer.toString(progress_count), Integer.toString(progress_count) + complete_msg );


      }
      cursor.close();

      // The compact timestamp in the name gives each export a separate file.
      String curdate = AppUtils.nowCompact();
      String file_name = "full_line_server_" + curdate + ".js";

      String datas_all =  sb.toString();
      // The ResultFragment message must be set on the UI thread; it is set before the file is
      // written.
      activity.runOnUiThread(new Runnable() { public void run() {
        ResultFragment resultfgt  = ResultFragment.getInstance();
        resultfgt.content = activity.getResources().getString(R.string.It_has_been_saved_to) + ":"  + Environment.DIRECTORY_DOWNLOADS + "/VIRUS_CONTACT_CHECK/" + file_name  ;
      }});


      String f_port = ConfigFragment.port;
      // A null or blank port falls back to 1234.
      if(f_port == null || "".equals( f_port.trim() )){
        f_port = "1234";
      }


      // The notice argument is empty, so the generated noticelist stays an empty array.
      String text = buildServerScript(datas_all,f_port,"");
      AppUtils.saveTextFile("VIRUS_CONTACT_CHECK", file_name,text);

      String complete_msg = " 번 처리중";
      String lang = Locale.getDefault().getLanguage();
      if(lang != null && !lang.equals("")) {
        if( lang.equals("ko")) {
          complete_msg= " 번 처리중";
        } else {
          complete_msg=  " of treatment";
        }
      }

      // The extra 10 steps stand for the file-writing phase, so the last progress value equals
      // maxCount.
      progress_count = progress_count + 10;

      publishProgress( "progress", Integer.toString(progress_count), Integer.toString(progress_count) + complete_msg );



      return maxCount;
    }

  }


  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

}
