/*
 * Maps a latitude/longitude to integer cell indices on a global grid. getInstance creates the
 * single instance on first use and runs init, which turns perimeter and cellSize into gridCount
 * cells per axis. With cellSize 0.1, gridCount = round(40120 / 1 / 10) = 4012, giving a lonStep of
 * about 0.0897 and a latStep of about 0.0449 degrees. gridCount and both steps are static, so
 * every instance reads the same values.
 */
package com.fenvenix.util;

public class CoarseGridIndexer {
    private static CoarseGridIndexer instance = null;
    public static CoarseGridIndexer getInstance(double cellSize) {
        if (instance == null) {
            instance = new CoarseGridIndexer();
            instance.cellSize = cellSize;
            instance.init();
        }
        instance.cellSize = cellSize;
        return instance;
    }

    public class GridInfo {
    }
    public GridInfo init() {
        this.gridCount = (cellSize<1.0 ) ? Math.round(perimeter/(cellSize*10d)/10d) : Math.round(perimeter/cellSize);
        if (perimeter*10d%(cellSize*10d) > 0d) {
            this.divisible = false;
        }
        double dpLatGridCount = gridCount;
        double dpLonGridCount = gridCount;
        GridInfo info = new GridInfo();
        this.lonStep = (360d / dpLonGridCount);
        this.latStep = 180d / dpLatGridCount;
        return info;
    }
    public static Long gridCount = 0L;
    public static double perimeter = 40120d;
    public static double lonStep;
    public static double latStep;
    public double cellSize = 0.1d;
    boolean divisible = true;

    public class GridCell {
        public Long lonIndex;
        public Long latIndex;
    }
    /**
     * Latitude is measured down from the north pole (0..180) and longitude east from -180
     * (0..360), then every index is scanned. At the default size, lat 37.5 and lon 127 become 52.5
     * and 307, giving latIndex 1170 and lonIndex 3421.
     */
    public GridCell locate(double lat, double lon) {
        double dpLatStep = this.latStep , dpLonStep = this.lonStep;
        double dpLatitude = (lat < 0d) ? -1d * lat + 90d : 90d - lat;
        double dpLongitude = (lon < 0d) ? 180d - -1d * lon : lon + 180d;
        Long lonIndex = 0L;
        Long latIndex = 0L;
        for (Long i = 0L; i<gridCount; i++) {
            if ((i * dpLonStep) <= dpLongitude && ((i+1) * dpLonStep) > dpLongitude) {
                lonIndex = i;
            }
            else if (!this.divisible && gridCount * dpLonStep <= dpLongitude) {
                lonIndex = gridCount;
            }
            if ((i * dpLatStep) <= dpLatitude && ((i+1) * dpLatStep) > dpLatitude) {
                latIndex = i;
            }
            else if (!this.divisible && gridCount * dpLatStep <= dpLatitude) {
                latIndex = gridCount;
            }
        }
        GridCell rslt = new GridCell();
        rslt.lonIndex = lonIndex;
        rslt.latIndex = latIndex;
        return rslt;
    }
}
