/*
 * Applies the same grid mapping as CoarseGridIndexer, with a static cellSize of 0.05. That gives
 * gridCount = round(40120 / 0.5 / 10) = 8024, a lonStep of about 0.0449 and a latStep of about
 * 0.0224 degrees. getInstance builds the single instance and runs init once; locate then only
 * reads the static steps and gridCount.
 */
package com.fenvenix.util;

public class FineGridIndexer {
    private static FineGridIndexer instance = null;
    public static FineGridIndexer getInstance() {
        if (instance == null) {
            instance = new FineGridIndexer();
            instance.init();
        }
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
    public static double latStep, lonStep;
    public static double cellSize = 0.05d;
    boolean divisible = true;

    public class GridCell {
        public Long lonIndex;
        public Long latIndex;
    }
    /**
     * Each call scans all 8024 indices per axis, so lat 37.5 and lon 127 give latIndex 2340 and
     * lonIndex 6842. When divisible is false, a coordinate at or beyond gridCount times the step
     * gets index gridCount.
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
