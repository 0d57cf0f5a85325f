/*
 * Adds up vertical scroll and calls onHide once the sum passes the threshold while controls are
 * visible, and onShow once it drops back below while hidden.
 */
package cdkj.com.mystore.ui.main.listener;

import android.support.v7.widget.RecyclerView;

import cdkj.com.mystore.utils.LogUtils;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private int HIDE_THRESHOLD = 20;

    public int scrolledDistance = 0;
    public boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // While hidden the sum is held at the threshold, so with threshold 20 a single upward step
        // of dy = -1 gives 19 and shows the controls again.
        scrolledDistance += dy;
        if (!controlsVisible && scrolledDistance > HIDE_THRESHOLD) {
            scrolledDistance = HIDE_THRESHOLD;
        }
        LogUtils.w("hidingScroll", "onScrolled   " + "当前位移 = " + dy + "  总位移 = " +
                scrolledDistance + "  阀值 = " + HIDE_THRESHOLD);
        if (controlsVisible && scrolledDistance > HIDE_THRESHOLD) {
            scrolledDistance = HIDE_THRESHOLD;
            controlsVisible = false;
            onHide();
        }
        if (!controlsVisible && scrolledDistance < HIDE_THRESHOLD) {
            controlsVisible = true;
            onShow();
        }
    }

    /**
     * Replaces the threshold used by the checks in onScrolled.
     */
    public void setMoveY(int Y) {
        HIDE_THRESHOLD = Y;
    }

    public abstract void onHide();

    public abstract void onShow();
}
