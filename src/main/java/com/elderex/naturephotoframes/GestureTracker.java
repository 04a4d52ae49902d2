/*
 * Base class for touch gesture detectors. dispatchEvent masks each event's action and routes it to
 * onTrackedEvent while tracking is set, and to onUntrackedEvent otherwise. Subclasses set
 * startEvent and tracking. storeEvent then records a copy of the latest event, the time since the
 * start and both pressures, and reset recycles the stored events and clears tracking.
 */
package com.elderex.naturephotoframes;

import android.content.Context;
import android.view.MotionEvent;

public abstract class GestureTracker {

   protected boolean tracking;

   protected final Context context;

   protected MotionEvent startEvent;

   protected MotionEvent lastEvent;

   protected float startPressure;

   protected float lastPressure;

   protected long deltaTime;

   public abstract void onTrackedEvent(int action, MotionEvent event);

   public abstract void onUntrackedEvent(int action, MotionEvent event);

   public GestureTracker(Context context) {
      this.context = context;
   }

   public final boolean dispatchEvent(MotionEvent event) {
      // Masking strips the pointer index bits, so multi-touch actions match the base ACTION_
      // constants.
      final int action = event.getAction() & MotionEvent.ACTION_MASK;
      if (this.tracking) {
         onTrackedEvent(action, event);
      } else {
         onUntrackedEvent(action, event);
      }
      return true;
   }

   /**
    * Requires startEvent to be set already, because its time and pressure are read. The previous
    * copy is recycled before a new copy is obtained.
    */
   public void storeEvent(MotionEvent event) {
      final MotionEvent start = this.startEvent;
      final MotionEvent last = this.lastEvent;
      if (last != null) {
         last.recycle();
         this.lastEvent = null;
      }
      this.lastEvent = MotionEvent.obtain(event);
      this.deltaTime = event.getEventTime() - start.getEventTime();
      this.lastPressure = event.getPressure(event.getActionIndex());
      this.startPressure = start.getPressure(start.getActionIndex());
   }

   public void reset() {
      if (this.startEvent != null) {
         this.startEvent.recycle();
         this.startEvent = null;
      }
      if (this.lastEvent != null) {
         this.lastEvent.recycle();
         this.lastEvent = null;
      }
      this.tracking = false;
   }

}
