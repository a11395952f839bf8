/*
 * Draws filled, arrow-shaped polygons between consecutive screen points onto a Canvas, with a grey
 * copy shifted 4 pixels down drawn first as a shadow. drawArcs walks the list in pairs and, for
 * each pair far enough apart, builds the shape from three helpers: arrowheadPoints gives the tip
 * and base corners, offsetEndpoint gives a point short of the tip, and midpoint gives the inner
 * points. One Path field is reset and reused for every shape.
 */
package com.fenvenix.gmap;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;

import com.fenvenix.model.ScreenPoint;

import java.util.List;

public class ArrowArcDrawer {

	/**
	 * Distance from the tip back to the arrowhead base; drawArcs also skips any pair closer than
	 * radius + 2, which is 52 with these values.
	 */
	private float radius = 50;
    /**
     * Full base width of the arrowhead, so each base corner sits 25 pixels off the line.
     */
    private float arrowWidth = 50;
    /**
     * Added to radius to give 36, the distance before the tip that offsetEndpoint uses in
     * drawArcs.
     */
    private float labelOffset = -14;
    public Paint fillPaint = null; 
    public Paint arcPaint = null;
    public Paint shadowPaint = null; 
    public Paint labelPaint = null;
    private Path path = null;
    
    public ArrowArcDrawer() {
    	
    	path = new Path();

        this.fillPaint = new Paint();
        this.fillPaint.setStrokeWidth(1);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(Color.RED);
        this.fillPaint.setStyle(Style.FILL);
        this.fillPaint.setStrokeCap(Cap.SQUARE);
        // An alpha of 80 out of 255 leaves the fill mostly transparent, while the shadow's 200
        // makes it mostly opaque.
        this.fillPaint.setAlpha(80);

        this.arcPaint = new Paint();
        this.arcPaint.setStrokeWidth(1);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setColor(Color.RED);
        this.arcPaint.setStyle(Style.FILL);
        this.arcPaint.setAlpha(80);

        this.shadowPaint = new Paint();
        this.shadowPaint.setStrokeWidth(1);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setColor(Color.GRAY);
        this.shadowPaint.setStyle(Style.FILL);
        this.shadowPaint.setAlpha(200);                
        
        this.labelPaint = new Paint();
        this.labelPaint.setTextSize(12.0f);
        this.labelPaint.setStrokeWidth(4);
        this.labelPaint.setColor(Color.BLUE);                        
    }

    /**
     * Euclidean distance on integer coordinates, so the squares are summed as ints before the
     * square root.
     */
    public double distance(int x0, int y0, int x1, int y1){
       int dx = x1 - x0, dy = y1 - y0;
       return Math.sqrt((dx*dx + dy*dy));
    }    
    
    // Point on the line p1 -> p2 that lies the given distance before p2
    public Point offsetEndpoint(Point p1, Point p2, int distance){
       // Splits distance along each axis in proportion to that axis's share of the line length;
       // for example p1 (0,0), p2 (30,40), distance 36 gives offsets 21.6 and 28.8 and the point
       // (8,11). drawArcs only calls this for points at least 52 apart, so the denominator is
       // never zero there.
       double dx = p2.x - p1.x;
       double dy = p2.y - p1.y;
       
       double distanceSq = distance*distance;
       double offsetX = Math.sqrt(distanceSq*(dx*dx)/(dx*dx+dy*dy));
       double offsetY = Math.sqrt(distanceSq*(dy*dy)/(dx*dx+dy*dy));   
       
       Point p = new Point();
       
       // The square roots lose the direction, so the signs of dx and dy decide which way to step
       // back from p2.
       double signX = dx < 0 ? -1 : 1;
       double signY = dy < 0 ? -1 : 1;
        
        p.x = (int)(p2.x - signX * offsetX);
        p.y = (int)(p2.y - signY * offsetY);       
       
       return p;
    }
    
    /**
     * Does nothing for null or fewer than two points; otherwise each point i is paired with point
     * i + 1, so n points give at most n - 1 arrows.
     */
    public void drawArcs(Canvas canvas, List<ScreenPoint> points){
        
        if(points == null || points.size() < 2){
            return;
        }

        int i = 0;
        while(i < points.size()){
            
            Point currentPoint = points.get(i).position;

            i++;
            
            if(i < points.size()){
            
                Point nextPoint = points.get(i).position;
                
                double distance = distance(currentPoint.x, currentPoint.y, nextPoint.x, nextPoint.y);

                if(distance < radius + 2) continue;
                
                Point labelPoint = new Point();
                // Lies 36 pixels before the tip, between the arrowhead base at 50 pixels and the
                // tip itself.
                Point endPoint = offsetEndpoint(currentPoint, nextPoint, (int) (this.radius + this.labelOffset));

                Point[] arrowHeadPoints = arrowheadPoints(currentPoint, nextPoint);
                
                Point firstCurvePoint = arrowHeadPoints[1];
                Point secondCurvePoint = arrowHeadPoints[2];

                Point firstMid = this.midpoint(firstCurvePoint, endPoint);
                Point secondMid = this.midpoint(secondCurvePoint, endPoint);
                
                // Taking the midpoint of a midpoint puts each point three quarters of the way from
                // a base corner toward endPoint, which narrows the shape near the tip.
                Point firstBezierCP = this.midpoint(firstMid, endPoint);
                Point secondBezierCP = this.midpoint(secondMid, endPoint);
                
                // Shadow, shifted 4px down
                this.path.reset();
                // The start point is not shifted, so the shadow fans out from the same origin as
                // the arrow; it is drawn first so the arrow paints over it.
                this.path.moveTo(currentPoint.x, currentPoint.y);
                this.path.lineTo(firstBezierCP.x, firstBezierCP.y + 4);
                this.path.lineTo(firstCurvePoint.x, firstCurvePoint.y + 4);
                this.path.lineTo(nextPoint.x, nextPoint.y + 4);
                this.path.lineTo(secondCurvePoint.x, secondCurvePoint.y + 4);
                this.path.lineTo(secondBezierCP.x, secondBezierCP.y + 4);
                this.path.lineTo(currentPoint.x, currentPoint.y);
				canvas.drawPath(this.path, this.shadowPaint);

                // The path must be reset before reuse, otherwise the arrow outline would be
                // appended to the shadow outline and drawn in the arrow paint.
                this.path.reset();
                this.path.moveTo(currentPoint.x, currentPoint.y);
                this.path.lineTo(firstBezierCP.x, firstBezierCP.y);
                this.path.lineTo(firstCurvePoint.x, firstCurvePoint.y);
                this.path.lineTo(nextPoint.x, nextPoint.y);
                this.path.lineTo(secondCurvePoint.x, secondCurvePoint.y);
                this.path.lineTo(secondBezierCP.x, secondBezierCP.y);
                this.path.lineTo(currentPoint.x, currentPoint.y);
				canvas.drawPath(this.path, this.arcPaint);
            }
        }
    }
    
    /**
     * Averages in double and then truncates toward zero, so (1,2) and (2,3) give (1,2).
     */
    public Point midpoint(Point p1, Point p2){
        Point mid = new Point();
        
        mid.x = (int) (((double) p1.x + p2.x)/2d);
        mid.y = (int) (((double) p1.y + p2.y)/2d);           
                   
        return mid;
    }
    
    // Tip and the two base corners of the arrowhead at end
    public Point[] arrowheadPoints(Point start, Point end){
        // theta is the direction from start to end; for start (0,0) and end (100,0), theta is 0,
        // the base centre is (50,0) and the corners come out as (50,25) and (50,-24), because
        // adding 0.5 then casting truncates toward zero.
        double theta = Math.atan2(end.y - start.y, end.x - start.x);
        
        double p0x = end.x - radius * Math.cos(theta);
        double p0y = end.y - radius * Math.sin(theta);
        
        Point[] points = {
                          new Point(end.x, end.y),
                          new Point((int)(p0x - (arrowWidth * Math.sin(theta)) / 2 + 0.5),
                                    (int)(p0y + (arrowWidth * Math.cos(theta)) / 2 + 0.5)),
                          new Point((int)(p0x + (arrowWidth * Math.sin(theta)) / 2 + 0.5), 
                                    (int)(p0y - (arrowWidth * Math.cos(theta)) / 2 + 0.5))                
                        };
        
        return points;
    }
}
