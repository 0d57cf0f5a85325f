/*
 * Declares a zoom handler's touch entry point and a flag, readable and settable, for whether the
 * last point resets after a zoom.
 */
package com.dralaren.document.multitouch;

import android.view.MotionEvent;

/**
 * Pinch zoom of a document view: consumes the touch events that belong to a zoom.
 */
public interface MultiTouchZoom {

    boolean onTouchEvent(MotionEvent ev);

    boolean isResetLastPointAfterZoom();

    void setResetLastPointAfterZoom(boolean resetLastPointAfterZoom);
}
