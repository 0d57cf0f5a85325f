/*
 * Implements the multi-touch zoom contract around a given ZoomModel. It consumes a touch only when
 * it is a move event and a zoom distance has been recorded, and it stores a flag that tells
 * callers whether to reset their last touch point after a zoom.
 */
package com.dralaren.document.multitouch;

import android.view.MotionEvent;

import com.dralaren.document.models.ZoomModel;

public class MultiTouchZoomImpl implements MultiTouchZoom {

    private final ZoomModel zoomModel;
    /**
     * A non-zero value means a pinch is in progress. That makes onTouchEvent claim move events.
     */
    private float lastZoomDistance;
    private boolean resetLastPointAfterZoom;

    public MultiTouchZoomImpl(final ZoomModel zoomModel) {
        this.zoomModel = zoomModel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && lastZoomDistance != 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isResetLastPointAfterZoom() {
        return resetLastPointAfterZoom;
    }

    @Override
    public void setResetLastPointAfterZoom(boolean resetLastPointAfterZoom) {
        this.resetLastPointAfterZoom = resetLastPointAfterZoom;
    }
}
