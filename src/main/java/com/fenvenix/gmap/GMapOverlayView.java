/*
 * Overlays the map with drawings made from a list of screen points and hides them on the first
 * touch. setDrawlist stores the list by reference and does not redraw. onDraw passes the list to
 * an ArrowArcDrawer while enabled is true and the list is non-null.
 */
package com.fenvenix.gmap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fenvenix.model.ScreenPoint;

import java.util.List;

public class GMapOverlayView extends LinearLayout
{
    private List<ScreenPoint> drawlist = null;
    private ArrowArcDrawer arrowDrawer = new ArrowArcDrawer();

    /**
     * Public switch read by onDraw; onTouchEvent clears it, and nothing in this class sets it
     * back.
     */
    public boolean enabled;
    public GMapOverlayView(Context context)
    {
        super(context);

        enabled = true;
        setWillNotDraw(false);
    }

    public GMapOverlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        enabled = true;
        setWillNotDraw(false);
    }


    public List<ScreenPoint> getDrawlist() {
        return this.drawlist;
    }

    /**
     * A LinearLayout skips onDraw by default unless it has a background or setWillNotDraw(false)
     * has been called; both constructors call it.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (enabled && drawlist != null)
        {
            // 좌표 기반으로 캔버스에 그린다.
            this.arrowDrawer.drawArcs(canvas, drawlist);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN)
        {
            Log.e("onTouchEvent", "down");
            // Clearing the flag and then invalidating removes the overlay on the next draw.
            this.enabled = false;
            invalidate();
        }

        // Returning false leaves the event unconsumed, so it passes to the views underneath and
        // later events of the same gesture are not sent here.
        return false;
    }

    public void setDrawlist(List<ScreenPoint> list)
    {
        this.drawlist = list;
    }
}
