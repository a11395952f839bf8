/*
 * Draws a speech-bubble marker behind its text: a rounded body in the fill colour over a black
 * copy of the same shape, and a triangular pointer centred on the bottom edge. Both constructors
 * build the paints and turn the border on. onDraw paints the shapes first and calls the text
 * view's own drawing last, so the text lands on top. fillPaint copies color when initPaints runs,
 * and setColor only stores the field.
 */
package com.fenvenix.gmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/*
 * 말풍선형 마커 (문자열과 배경 의미)
 */
public class ArrowArcTextView extends AppCompatTextView
{
    private Paint fillPaint         =   null;
    private Paint shadowPaint       =   null;
    private Paint borderPaint       =   null;
    private Paint outlinePaint       =   null;

    private int color               =   Color.RED;
    /**
     * When false, onDraw skips the black body and the pointer's edge lines and leaves only the
     * filled shapes.
     */
    private boolean borderVisible   =   true;
    /**
     * Reused and reset on each draw, so no Path is allocated per frame.
     */
    private Path arrowPath          =   new Path();

    public ArrowArcTextView(Context context)
    {
        super(context);

        initPaints();
        setBorderVisible(true);
    }

    public ArrowArcTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initPaints();
        setBorderVisible(true);
    }

    public void initPaints()
    {
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(4);
        fillPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStrokeWidth(4);
        shadowPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(8);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The bottom arrowAreaHeight pixels (12) are kept for the pointer; the bubble body fills
        // the rest of the view.
        int width = this.getWidth(), height = this.getHeight();
        int arrowAreaHeight = 12;
        int arrowWidth = 5, arrowHeight = 6;

        // create a rounded rectangle around the text.
        RectF rect = new RectF(0, 0, width, height - arrowAreaHeight);
        // The black rounded rect covers the whole body, and the fill drawn next is inset by 3 px,
        // so a black rim stays visible as the border.
        if (borderVisible)  canvas.drawRoundRect(rect, 55, 55, shadowPaint);

        // 테두리에 border 픽셀이 그려지는 부분을 표현하기 위해 약간 안쪽으로 들어감.
        int x = 3, y = 3;
        // For a 100x60 view the outer body is (0,0)-(100,48) and this inner body is (3,3)-(96,44),
        // so the extra -1 makes the right and bottom rims 4 px.
        rect = new RectF(x, y, width - x - 1, height - arrowAreaHeight - y - 1);
        canvas.drawRoundRect(rect, 55, 55, fillPaint);

        // create the pointer
        arrowPath.reset();
        // With width 100 and height 60 the triangle runs from the tip (50,60) to base corners
        // (39,42) and (61,42); the base lies above the inner body's bottom at 44, so the fill
        // covers the seam between pointer and body.
        arrowPath.moveTo(width / 2, height);
        arrowPath.lineTo(width / 2 - arrowWidth - arrowHeight, height - arrowAreaHeight - arrowHeight);
        arrowPath.lineTo(width / 2 + arrowWidth + arrowHeight, height - arrowAreaHeight - arrowHeight);
        arrowPath.lineTo(width / 2, height);
        arrowPath.close();
        canvas.drawPath(arrowPath, fillPaint);

        // 화살표 border 선 그리기
        if (borderVisible)
        {
            // Only the two slanted sides get black lines, from the tip to (41,45) and (59,45) in
            // the 100x60 example, so no line crosses the place where the pointer joins the body.
            canvas.drawLine(width / 2, height, width / 2 - arrowHeight - (arrowHeight / 2), height - arrowAreaHeight - (arrowHeight / 2), borderPaint);
            canvas.drawLine(width / 2, height, width / 2 + arrowHeight + (arrowHeight / 2), height - arrowAreaHeight - (arrowHeight / 2), borderPaint);
        }

        super.onDraw(canvas);
    }

    public void setBorderVisible(boolean enabled)
    {
        this.borderVisible = enabled;
    }

    public void setColor(int color)
    {
        this.color = color;
    }
}
