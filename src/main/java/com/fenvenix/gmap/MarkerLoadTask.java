/*
 * Runs a contact check off the main thread. Local movement records from a recent time window are
 * compared with nearby server records, and each match inside its radius becomes a violet map
 * marker whose title gives the overlap time and whose snippet lists the details. doInBackground
 * does the database work and sends every UI change (dialog progress, markers, camera) through
 * runOnUiThread. Overlap time is summed into the static totalOverlapSeconds, which each run
 * resets. onPostExecute finishes the dialog when needed and opens the result dialog.
 */
package com.fenvenix.gmap;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenvenix.R;
import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.CheckProgressDialog;
import com.fenvenix.database.MoveHistoryDao;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.FineGridIndexer;
import com.fenvenix.util.SettingsManager;

import java.util.Date;
import java.util.Locale;

public class MarkerLoadTask extends AsyncTask<Integer, String, Integer>
{
    private Activity activity = null;
    private GoogleMap map = null;
    private NumberProgressBar progressBar = null;
    /**
     * Number of local rows in the window; doInBackground writes it and onPostExecute compares it
     * with the task's result.
     */
    int resultCount = 0;

    private ArrowArcTextView arrowView = null;
    /**
     * Static, so all instances share it and it holds the sum from the latest run; it is reset to 0
     * before any row is read.
     */
    public static long totalOverlapSeconds = 0L;

    public MarkerLoadTask(Activity activity, NumberProgressBar bar, GoogleMap map, LinearLayout layBase, ArrowArcTextView arrowView)
    {
        this.activity = activity;
        this.progressBar = bar;

        this.map = map;

        this.arrowView = arrowView;
        // Returning false keeps the map's default click handling, which centres on the marker and
        // opens its info window.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                return false;
            }
        });
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... params)
    {
        MoveHistoryDao dao = MoveHistoryDao.getInstance(activity);

        Date currDate = new Date();
        // The setting is a day offset passed to formatDateAfterDays together with today's date; a
        // missing, empty or unparsable value falls back to -25, so a stored setting must use the
        // same sign.
        String strCheckBeforeDays = SettingsManager.getInstance().getString("check_before_day");
        // 설정이 없거나 잘못된 경우 25일 전부터 조회
        int checkBeforeDays;
        if (strCheckBeforeDays != null && !strCheckBeforeDays.equals(""))
        {
            try
            {
                checkBeforeDays = Integer.parseInt(strCheckBeforeDays);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                checkBeforeDays = -25;
            }
        }
        else
        {
            checkBeforeDays = -25;
        }

        // Local records are read from the offset date up to now, and their count sets both the
        // progress range and the return value.
        Cursor cr = dao.queryByTimeRange(AppUtils.formatDateAfterDays(currDate, checkBeforeDays), AppUtils.nowDateTime());
        resultCount = cr.getCount();

        // Copied into a final local so the Runnable below can capture it.
        final int count = resultCount;
        totalOverlapSeconds = 0L;
        // With no rows, the dialog bar is filled as 1 of 1 and finished here and 1 is returned;
        // onPostExecute then sees result 1 against resultCount 0 and skips finishProgress.
        if (count == 0)
        {
            cr.close();

            // 데이터가 0개인경우 결과창 처리
            M1Activity.getInstance().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    CheckProgressDialog.getInstance().progressBar.setMax(1);
                    CheckProgressDialog.getInstance().progressBar.setProgress(1);
                    CheckProgressDialog.getInstance().finishProgress();
                }
            });

            return 1;
        }

        // 데이터가 0개가 아닌경우 결과를 찍어주기위한 프로그래스 다이얼로그와 연결
        M1Activity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CheckProgressDialog.getInstance().progressBar.setMax(count);
            }
        });

        // 카메라 이동을 위한 bound 빌더
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        // 마커 추가
        ServerDataDb dbServer = ServerDataDb.getInstance(activity);
        // i counts local rows for progress; matchCount counts matches across all rows.
        int i = 0, matchCount = 0;
        while (cr.moveToNext())
        {
            i++;
            Long moveId = cr.getLong(cr.getColumnIndex("move_id"));
            String getinfoType = cr.getString(cr.getColumnIndex("getinfo_type"));
            double lat = cr.getDouble(cr.getColumnIndex("latitude"));
            double lng = cr.getDouble(cr.getColumnIndex("longitude"));
            double alt = cr.getDouble(cr.getColumnIndex("altitude"));
            String strBuildingIn = cr.getString(cr.getColumnIndex("get_in_time"));
            String strBuildingOut = cr.getString(cr.getColumnIndex("get_out_time"));

            Date buildingIn = AppUtils.parseDateTime(strBuildingIn);
            Date buildingOut = AppUtils.parseDateTime(strBuildingOut);

            // The local point's grid cell narrows the server query to nearby rows, and the exact
            // distance test follows.
            FineGridIndexer.GridCell baseCell = FineGridIndexer.getInstance().locate(lat, lng);
            // Takes the first ten characters and drops the dashes, which turns a yyyy-MM-dd prefix
            // into an eight-digit day number; both time strings must be non-null and at least ten
            // characters long.
            String buildingInDateNumber = strBuildingIn.substring(0, 10).replace("-", "").trim();
            String buildingOutDayNumber = strBuildingOut.substring(0, 10).replace("-", "").trim();

            // 근접 장소 찾기
            Cursor crServer = dbServer.queryNearby(baseCell.lonIndex, baseCell.latIndex, strBuildingIn, strBuildingOut, buildingInDateNumber, buildingOutDayNumber);
            // Walks each server row from queryNearby, which takes the cell's longitude index
            // before its latitude index, followed by the local in/out times and day numbers.
            while (crServer.moveToNext())
            {
                String distributionID = crServer.getString(crServer.getColumnIndex("id1"));
                int suppliedID = crServer.getInt(crServer.getColumnIndex("id2"));
                int checkRadius = crServer.getInt(crServer.getColumnIndex("check_radius"));
                String sicker_type = crServer.getString(crServer.getColumnIndex("sicker_type"));
                String title = crServer.getString(crServer.getColumnIndex("title"));
                String refer_url = crServer.getString(crServer.getColumnIndex("refer_url"));
                String content = crServer.getString(crServer.getColumnIndex("content"));

                String sicker_type_eng = crServer.getString(crServer.getColumnIndex("sicker_type_eng"));
                String title_eng = crServer.getString(crServer.getColumnIndex("title_eng"));
                String content_eng = crServer.getString(crServer.getColumnIndex("content_eng"));
                String address = crServer.getString(crServer.getColumnIndex("address"));

                String targetGetinfoType = crServer.getString(crServer.getColumnIndex("getinfo_type"));
                double targetLat = crServer.getDouble(crServer.getColumnIndex("latitude"));
                double targetLng = crServer.getDouble(crServer.getColumnIndex("longitude"));
                String strTargetBuildingIn = crServer.getString(crServer.getColumnIndex("get_in_time"));
                String strTargetBuildingOut = crServer.getString(crServer.getColumnIndex("get_out_time"));

                Date buildingTargetIn = AppUtils.parseDateTime(strTargetBuildingIn);
                Date buildingTargetOut = AppUtils.parseDateTime(strTargetBuildingOut);

                // The distance is compared directly with check_radius, so both must be in the same
                // unit; a point exactly on the radius does not match.
                double distance = AppUtils.vincentyDistance(lat, lng, targetLat, targetLng);
                if (distance < checkRadius)
                {
                    String resultContent = "";

                    // A null, empty or "ko" language keeps the Korean texts; any other language,
                    // such as "en", switches title, type and content to their _eng columns, while
                    // address and source URL are used as stored.
                    String language = Locale.getDefault().getLanguage();
                    boolean isKorean = true;
                    if(language != null && !language.equals("") && !language.equals("ko"))
                    {
                        isKorean = false;
                    }

                    String strEquipmentName = "";
                    String timeName = "";

                    // 텍스트인경우 기본 출력
                    strEquipmentName = isKorean? "기록장치" : "Equipment";
                    timeName =isKorean ? "시간": "period";

                    // Each optional line is added only when its base column is non-empty, and
                    // lines are joined with CRLF.
                    if (title != null && !title.equals(""))
                    {
                        if(isKorean) {
                            resultContent += title + "\r\n";
                        }
                        else
                        {
                            resultContent += title_eng + "\r\n";
                        }

                    }

                    if (sicker_type != null && !sicker_type.equals(""))
                    {
                        if(isKorean) {
                            resultContent += activity.getResources().getString(R.string.Type) + ":" + sicker_type + "\r\n";
                        }
                        else
                        {
                            resultContent += activity.getResources().getString(R.string.Type) + ":" + sicker_type_eng + "\r\n";
                        }

                    }

                    if (address != null && !address.equals(""))
                    {
                        resultContent += activity.getResources().getString(R.string.Adress) + ":" + address + "\r\n";
                    }

                    if (content != null && !content.equals(""))
                    {
                        if(isKorean)
                        {
                            resultContent += content + "\r\n";
                        }
                        else
                        {
                            resultContent += content_eng + "\r\n";
                        }

                    }


                    if (refer_url != null && !refer_url.equals(""))
                    {
                        resultContent += activity.getResources().getString(R.string.Source) + ":" + refer_url + "\r\n";
                    }

                    // The time range always comes from the server row, while the equipment line
                    // below uses the local row's getinfo_type.
                    resultContent += timeName + ":" + strTargetBuildingIn + "~" + strTargetBuildingOut + "\r\n";

                    if (getinfoType != null && !getinfoType.equals(""))
                    {
                        resultContent += strEquipmentName + ":" + getinfoType + "\r\n";
                    }

                    // Overlap of the local stay with the server row's time range, in seconds; it
                    // is cast to int when passed for the marker title.
                    long overlapSeconds = AppUtils.overlapSeconds(buildingIn, buildingOut, buildingTargetIn, buildingTargetOut);
                    // Only the first 10000 matches get a marker and widen the camera bounds, but
                    // every match adds to totalOverlapSeconds and matchCount.
                    if(matchCount < 10000)
                    {
                        postMarker(new LatLng(lat, lng), (int)overlapSeconds, resultContent);
                        boundsBuilder.include(new LatLng(lat, lng));
                    }

                    totalOverlapSeconds += overlapSeconds;
                    matchCount++;
                }
                else
                {
                    Log.e("발견", "접촉안했다는 지점");
                }
            }

            // Each server cursor is closed before the next local row, and the dialog bar then
            // shows i of count rows.
            crServer.close();
            // Copied to a final local because i keeps changing and the Runnable captures it.
            final Integer progress = i;
            M1Activity.getInstance().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    CheckProgressDialog.getInstance().progressBar.setProgress(progress);
                }
            });
        }

        cr.close();
        // Any match (even one with zero overlap seconds) puts the first match into the bounds.
        // This means build() has a point, which matters because it throws on an empty builder.
        if(matchCount != 0)
        {
            this.moveCamera(boundsBuilder.build());
        }
        // Returns the local row count, not the match count, so onPostExecute's equality check
        // holds for any non-empty run.
        return resultCount;
    }

    public void addMarker(LatLng location, int seconds, String contents)
    {
        // A null location adds nothing.
        if(location == null)
        {
            return;
        }
        MarkerOptions opt = new MarkerOptions();

        // The arrow view is only tested for null here; when it is null, no marker is added.
        if(this.arrowView != null)
        {
            String language = Locale.getDefault().getLanguage();
            boolean isKorean = true;
            if(language != null && !language.equals("") && !language.equals("ko"))
            {
                isKorean = false;
            }

            // The duration text follows the same language choice as the title.
            String duration = AppUtils.formatDuration(seconds, isKorean ? "ko" : "en");
            opt.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
            
            opt.position(location);
            if(isKorean)
            {
                opt.title(duration + "동안접촉");
            }
            else
            {
                opt.title("Contact for " + duration);
            }
            opt.snippet(contents);
            // Reached through postMarker on the main thread, where the map must be used.
            map.addMarker(opt);
        }
    }

    public void moveCamera(LatLngBounds bounds)
    {
        final LatLngBounds b = bounds;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Padding of 120 px on every side keeps edge markers away from the border; this
                // bounds update needs the map view to have been laid out, or moveCamera throws.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(b, 120));

                // moveCamera applies at once, so the position read here already has the fitted
                // zoom, which is saved as text under zoomlevel.
                CameraPosition camPos = map.getCameraPosition();
                float zoomLevel = camPos.zoom;
                SettingsManager.getInstance().putString("zoomlevel", "" + zoomLevel);
            }
        });
    }

    @Override
    protected void onProgressUpdate(String[] values)
    {
        // Each update is a tag and a value: progress and max parse values[1] as an integer, and
        // zerocomplete fills the bar as 1 of 1; other tags are ignored.
        if (progressBar != null)
        {
            if (values[0].equals("progress"))
            {
                progressBar.setProgress(Integer.parseInt(values[1]));
            }
            else if (values[0].equals("max"))
            {
                progressBar.setMax(Integer.parseInt(values[1]));
            }
            else if (values[0].equals("zerocomplete"))
            {
                progressBar.setMax(1);
                progressBar.setProgress(1);
            }
        }
    }

    /**
     * Runs on the main thread; the activity must be an M1Activity, because it is cast at the end
     * to show the result dialog whatever the result.
     */
    @Override
    protected void onPostExecute(Integer result)
    {
        if (progressBar != null)
        {
            progressBar.setProgress(result);
        }

        // True after a non-empty run, where the result equals resultCount; after an empty run the
        // dialog was already finished in doInBackground. Because this is already the main thread,
        // runOnUiThread runs the Runnable at once.
        if (resultCount == result)
        {
            M1Activity.getInstance().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    CheckProgressDialog.getInstance().finishProgress();
                }
            });
        }

        ((M1Activity) activity).showCheckResultDialog();
    }

    /**
     * Wraps addMarker so doInBackground can add markers from the worker thread; the final
     * parameters are captured by the Runnable.
     */
    public void postMarker(final LatLng location, final int seconds, final String contents)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                addMarker(location, seconds, contents);
            }
        });
    }
}
