/*
 * Static helpers with no state kept between calls: a one-pass ellipsoid distance in metres, date
 * arithmetic and formatting, asset bitmap loading, duration text, a text-file writer for the
 * public Downloads folder, URL prefixing, string tails and a latitude/longitude box test. Date
 * methods build a fresh SimpleDateFormat or Calendar on each call, in the device's default time
 * zone. saveTextFile depends on AppApplication having set its static context, which it passes to
 * MediaScanNotifier after writing.
 */
package com.fenvenix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.fenvenix.AppApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lint's SimpleDateFormat check is muted for the whole class, so the formatters below use the
 * default locale without warnings.
 */
@SuppressLint("SimpleDateFormat")
public class AppUtils {

    /**
     * Takes degrees and returns metres. The series is evaluated once, with lambda equal to the
     * longitude difference L and no refinement loop. Identical points return 0 before any
     * trigonometry runs.
     */
    public static double vincentyDistance(double lat1, double lng1, double lat2, double lng2) {

        double reduction = 0.9966471893;         // 1 - 편평률
        double polarRadius = 6356752.31414091;  // 단반경(m)

        //Vincenty 공식을 Java로 구현한 구형 기준 타원체의 2점간 거리(m)입니다.
        if ((lat1 == lat2) && (lng1 == lng2))
            return 0;
        double b = polarRadius;
        double L = (lng2 * Math.PI / 180-lng1 * Math.PI / 180);
        double U1 = Math.atan(Math.tan(lat1*Math.PI/180) * reduction);
        double U2 = Math.atan(reduction * Math.tan(lat2*Math.PI/180));
        double l = L;
        double sinsigmaSq, cossigma, sigma, sinalpha, cos2sigma, c;
        double us, A, B, delta;
        // sinσ의 제곱
        sinsigmaSq = Math.sin(l) * Math.cos(U2) * Math.cos(U2) * Math.sin(l) + (Math.cos(U1) * Math.sin(U2) - Math.cos(l) * (Math.sin(U1) * Math.cos(U2))) * (Math.cos(U1) * Math.sin(U2) - Math.sin(U1) * Math.cos(U2) * Math.cos(l));
        cossigma = Math.sin(U1) * Math.sin(U2) + Math.cos(U1) * Math.cos(U2) * Math.cos(l);
        // atan2 keeps sigma in 0..pi, also past a quarter of the globe where cos sigma is negative.
        sigma = Math.atan2(Math.sqrt(sinsigmaSq), cossigma);
        // sinsigmaSq is 0 for coincident or antipodal points, so sin alpha is set to 0 rather than
        // dividing by zero.
        if (sinsigmaSq == 0)
            sinalpha = 0;
        else
            sinalpha = (Math.cos(U1) * Math.cos(U2) * Math.sin(l) / Math.sqrt(sinsigmaSq));
        // cos squared alpha is 0 when sin alpha is plus or minus 1, so cos 2sigma_m is set to 0
        // rather than dividing by zero.
        if ((Math.cos(Math.asin(sinalpha)) * Math.cos(Math.asin(sinalpha))) == 0)
            cos2sigma = 0;
        else
            cos2sigma = (cossigma - 2 * Math.sin(U1) * Math.sin(U2) / (Math.cos(Math.asin(sinalpha)) * Math.cos(Math.asin(sinalpha))));
        // (a² - b²) / b²
        us = (Math.cos(Math.asin(sinalpha)) * Math.cos(Math.asin(sinalpha))) * 2.723316074331797E11 / 4.040829998333582E13;
        // For a path along the equator, us is 0, which gives A = 1, B = 0 and delta = 0, so the
        // distance becomes b times sigma.
        A = 1+ (us/16384) * (4096 +us * (-768+ us * (320 - 175 * us)));
        B = (us/1024) * (256+us*(-128+us * (74 - 47 * us)));
        delta = B * Math.sqrt(sinsigmaSq) * ( cos2sigma+ B/4*(cossigma * (-1+2 * cos2sigma * cos2sigma)-(B/6 * cos2sigma*(-3+4 *sinsigmaSq)*(-3+4 * cos2sigma * cos2sigma))));
        c = b * A * (sigma - delta);

        return c;
    }

    /**
     * Returns whole seconds from day1 to day2, truncated toward zero. Times 90,500 ms apart give
     * 90, and a day2 earlier than day1 gives a negative value.
     */
    public static long secondsBetween(Date day1, Date day2, int calField) {
        return (day2.getTime() - day1.getTime()) / 1000L;
    }

    /**
     * Seconds of e1..e2 inside d1..d2; any null gives 0. An e1 equal to d1, or an e2 equal to d2,
     * counts as inside. Example: d 10:00-11:00, e 10:30-12:00 gives 1800.
     */
    public static long overlapSeconds(Date d1, Date d2, Date e1, Date e2) {
        //전체 범위 : d1~d2, 덮어씌울 범위 : e1~e2
        if (d1 == null || d2 == null || e1 == null || e2 == null)
            return 0L;
        // If e1 lies in [d1, d2), the end is clipped to d2. If only e2 lies in (d1, d2], counting
        // starts at d1, so d 10:00-11:00 and e 09:00-10:20 give 1200. If e starts before d1 and
        // ends after d2, all of d counts. Ranges that don't meet return 0.
        if (!e1.before(d1) && e1.before(d2))
            return secondsBetween(e1, e2.before(d2) ? e2 : d2, Calendar.SECOND);
        else if (e2.after(d1) && !e2.after(d2))
            return secondsBetween(d1, e2, Calendar.SECOND);
        else if (e1.after(d1) && e2.before(d2))
            return secondsBetween(e1, e2, Calendar.SECOND);
        else if (e1.before(d1) && e2.after(d2))
            return secondsBetween(d1, d2, Calendar.SECOND);

        return 0L;
    }

    /**
     * Decodes an asset path and scales it to exactly w by h with filtering, ignoring aspect ratio.
     * Failures are logged: if opening or decoding fails the result is null, and if only scaling
     * fails the unscaled bitmap is returned.
     */
    public static Bitmap loadBitmap(Context context, String filename, int w, int h) {
        Bitmap bmp = null;
        AssetManager assetMgr = context.getResources().getAssets();

        try {
            InputStream is = assetMgr.open(filename);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.outWidth = w;
            opt.outHeight = h;
            bmp = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            // outWidth/outHeight are only read back by the decoder, so the size is set here.
            bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
        } catch (Exception e) {
            Log.e("UTIL", "loadBitmap exception" + e.toString());
        }
        return bmp;
    }

    public static String nowCompact() {
        return formatCompact(new Date());
    }

    public static String nowDateTime() {
        return formatDateTime(new Date());
    }

    /**
     * Fourteen digits with the year first and no separators, so these strings sort in time order
     * as plain text.
     */
    public static String formatCompact(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);

    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Reverses formatDateTime. Text that doesn't match the pattern prints a stack trace and
     * returns null.
     */
    public static Date parseDateTime(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsed = null;
        try {
            parsed = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Produces the same layout as formatDateTime, built by hand. Calendar.add carries across month
     * and year ends, and negative days move back. Fields below 10 get a leading zero; the year is
     * not padded.
     */
    public static String formatDateAfterDays(Date date, int days) {

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String dateString = "";
        dateString += year + "-";
        if (month < 10) dateString += "0";
        dateString += month + "-";
        if (day < 10) dateString += "0";
        dateString += day + " ";
        if (hour < 10) dateString += "0";
        dateString += hour + ":";
        if (minute < 10) dateString += "0";
        dateString += minute + ":";
        if (second < 10) dateString += "0";
        dateString += second;
        return dateString;
    }

    /**
     * Splits totalSecond into units of at least two digits and drops leading zero units: 3725 with
     * "en" gives "01h 02m 05s", and 125 gives "02m 05s". Zero seconds, or a language other than ko
     * or en (compared case-insensitively), returns an empty string.
     */
    public static String formatDuration(long totalSecond, String language) {


        String result = "";

        long hours = totalSecond / 3600;
        long minutes = (totalSecond % 3600) / 60;
        long seconds = totalSecond % 60;

        if (language.toLowerCase().equals("ko")) {
            if (hours != 0) {
                result = String.format("%02d\uc2dc\uac04%02d\ubd84%02d\ucd08", hours, minutes, seconds);
            }
            if (hours == 0 && minutes != 0) {
                result = String.format("%02d\ubd84%02d\ucd08", minutes, seconds);
            }
            if (hours == 0 && minutes == 0 && seconds != 0) {
                result = String.format("%02d\ucd08", seconds);
            }

        } else if (language.toLowerCase().equals("en")) {
            if (hours != 0) {
                result = String.format("%02dh %02dm %02ds", hours, minutes, seconds);
            }
            if (hours == 0 && minutes != 0) {
                result = String.format("%02dm %02ds", minutes, seconds);
            }
            if (hours == 0 && minutes == 0 && seconds != 0) {
                result = String.format("%02ds", seconds);
            }
        }
        return result;
    }

    /**
     * Writes textData as UTF-8 to Downloads/fileName/fileNameDate on external storage. It creates
     * the folder first and overwrites any existing file. Write errors are only logged, and the
     * media scan still runs on the folder.
     */
    public static void saveTextFile(String fileName, String fileNameDate, String textData) {
        String downPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + fileName;
        File dirPath = new File(downPath);
        if (!dirPath.exists())
            dirPath.mkdirs();
        try (FileOutputStream fos = new FileOutputStream(downPath + File.separator + fileNameDate, false);
             BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"))) {
            bw.write(textData);
        } catch (Exception e) {
            Log.e("\ud30c\uc77c\uae30\ub85d\uc5d0\ub7ec", e.getMessage());
        }
        // The static context stays null until AppApplication.onCreate has run.
        new MediaScanNotifier(AppApplication.getContext(), dirPath); //미디어 스캔
    }

    public static String ensureHttpPrefix(String text) {
        if (text == null || "".equals(text.trim())) {
            return "http://" + (text == null ? "" : text);
        } else if (text.length() > 8 && text.toUpperCase().substring(0, 8).equals("HTTPS://")) {
            return text;
        } else if (text.length() > 7 && text.toUpperCase().substring(0, 7).equals("HTTP://")) {
            return text;
        } else {
            return "http://" + text;
        }
    }

    /**
     * Returns the last length characters, so ("abcdef", 3) gives "def". Null, blank text, and text
     * whose trimmed length is below length come back unchanged.
     */
    public static String takeLast(String text, int length) {
        if (text == null || text.trim().length() == 0 || text.trim().length() < length)
            return text;
        int len = text.length();
        return text.substring(len - length, len);
    }

    // MAPSHOT 사진 경로 객체 생성
    static {
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MAPSHOT");
    }

    // 대한민국 여부 확인
    public static boolean isInKorea(double latitude, double longitude) {
        // 위도 :  34.099392~38.409129
        // 경도 : 125.719158~129.615663

        if (latitude < 38.409129 && latitude > 34.099392) {   // 위도 범위 확인
            // Uses an exclusive bounding box, not the national border: (37.5, 127.0) is inside,
            // while a point exactly on an edge value is outside.
            if (longitude > 125.719158 && longitude < 129.615663) {   // 경도 범위 확인
                return true;
            }
        }
        return false;
    }

}
