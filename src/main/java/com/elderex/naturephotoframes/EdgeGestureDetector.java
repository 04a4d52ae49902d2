/*
 * Measures two-finger gestures and tests whether a touch lies near the screen border. storeEvent
 * records the vector from pointer 0 to pointer 1, both at the gesture's start event and in the new
 * event, in fields that subclasses compare. isTouchOnEdge rebuilds the border limits from the
 * current display metrics on every call, so the limits follow size and rotation changes.
 */
package com.elderex.naturephotoframes;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class EdgeGestureDetector extends GestureTracker {
    /**
     * Edge margin in pixels, already scaled for the device's density.
     */
    private final float edgeSlop;
    private float rightEdge;
    private float bottomEdge;
    private float lastX;
    private float lastY;

    protected float previousDeltaX;
    protected float previousDeltaY;
    protected float currentDeltaX;
    protected float currentDeltaY;

    public EdgeGestureDetector(Context context)
    {
        super(context);
        final ViewConfiguration vc=ViewConfiguration.get(context);
        edgeSlop=vc.getScaledEdgeSlop();
    }
    @Override
    public void storeEvent(MotionEvent event)
    {
        super.storeEvent(event);

        this.lastX=-1;
        this.lastY=-1;

        // Both the start event and the new event are read at pointer index 1, so each must carry
        // at least two pointers.
        float x0=startEvent.getX(0);
        float y0=startEvent.getY(0);

        float x1=startEvent.getX(1);
        float y1=startEvent.getY(1);
        previousDeltaX=x1-x0;
        previousDeltaY=y1-y0;

        x0=event.getX(0);
        y0=event.getY(0);
        x1=event.getX(1);
        y1=event.getY(1);
        currentDeltaX=x1-x0;
        currentDeltaY=y1-y0;
    }
    public boolean isTouchOnEdge(MotionEvent event)
    {
        DisplayMetrics metrics=this.context.getResources().getDisplayMetrics();
        // Example: with a width of 1080 and an edge slop of 24, rightEdge is 1056, so a raw x of
        // 1060 counts as on the edge.
        this.rightEdge=metrics.widthPixels-this.edgeSlop;
        this.bottomEdge=metrics.heightPixels-this.edgeSlop;

        float rightEdge=this.rightEdge;
        float bottomEdge=this.bottomEdge;

        float rawX0=event.getRawX();
        float rawY0=event.getRawY();

        // Only pointer 0 has raw screen coordinates here; pointer 1's screen position is its view
        // position shifted by pointer 0's raw-minus-local offset.
        float x0Offset=event.getRawX()-event.getX();
        float rawX1=(1 < event.getPointerCount())?x0Offset+event.getX(1):0;
        float y0Offset=event.getRawY()-event.getY();
        float rawY1=(1 < event.getPointerCount())?y0Offset+event.getY(1):0;

        boolean edge0=(rawX0 < edgeSlop) || (rawY0 < edgeSlop) || (rawX0 > rightEdge) || (rawY0 > bottomEdge);
        boolean edge1=(rawX1 < edgeSlop) || (rawY1 < edgeSlop) || (rawX1 > rightEdge) || (rawY1 > bottomEdge);
        return edge0 || edge1;
    }
}
