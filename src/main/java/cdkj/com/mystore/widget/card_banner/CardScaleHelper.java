/*
 * Attaches a LinearSnapHelper and two listeners to a horizontal RecyclerView. Every scroll and
 * layout pass runs updateScale, which shrinks off-centre children and records the adapter position
 * of the one nearest the centre. attachToRecyclerView and setCurrentItemPos both go through
 * scrollToCurrent, which jumps to the item and then, after layout, scrolls the remaining distance
 * the snap helper computes. mCurrentItemPos is therefore both the requested target and, once
 * scrolling has happened, the observed centre card.
 */
package cdkj.com.mystore.widget.card_banner;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 卡片轮播的滚动辅助类：绑定到横向 RecyclerView 后，每次滑动停在一张卡片上（居中），
 * 两侧的卡片按离中心的距离缩小，并记录当前居中的是第几张。
 * 卡片的宽度和间距由 CardAdapterHelper 设置。
 */
public class CardScaleHelper {

    // 两侧卡片的最小缩放比例
    private static final float SIDE_SCALE = 0.9f;

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;
    /**
     * Holds the requested position until a scroll or layout runs, then the adapter position
     * nearest the centre.
     */
    private int mCurrentItemPos;

    /**
     * 绑定到 RecyclerView（需已设置横向的 LayoutManager），并滚动到 setCurrentItemPos 设置的卡片。
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScale();
            }
        });
        // 数据变化、重新布局后也要刷新缩放
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateScale();
            }
        });
        // Needs the adapter to be set already. Otherwise scrollToCurrent does nothing, and
        // setCurrentItemPos has to be called again later.
        scrollToCurrent();
    }

    /**
     * 设置当前卡片；已绑定 RecyclerView 时直接滚过去。
     */
    public void setCurrentItemPos(int currentItemPos) {
        // Negative values become 0. Values that are too large are kept, but scrollToCurrent
        // ignores them while they lie past the item count.
        mCurrentItemPos = Math.max(0, currentItemPos);
        if (mRecyclerView != null) {
            scrollToCurrent();
        }
    }

    /**
     * 当前居中（离中心最近）的卡片位置。
     */
    public int getCurrentItemPos() {
        return mCurrentItemPos;
    }

    //先滚到目标卡片，布局完成后再对齐到中心
    private void scrollToCurrent() {
        final RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // There is nothing to scroll to yet. The stored position stays and is used on the next
        // call.
        if (lm == null || adapter == null || mCurrentItemPos >= adapter.getItemCount()) {
            return;
        }
        // Captured because updateScale, run by the layout that scrollToPosition triggers, rewrites
        // mCurrentItemPos to whichever card is nearest at that moment.
        final int target = mCurrentItemPos;
        lm.scrollToPosition(target);
        // Posted so it can run after the layout requested by scrollToPosition has placed the item.
        // If the view still is not there, only the scale refresh happens.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                View view = lm.findViewByPosition(target);
                if (view != null) {
                    int[] distance = mSnapHelper.calculateDistanceToFinalSnap(lm, view);
                    // A zero distance means the card is already centred, so no scroll is needed.
                    if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                        mRecyclerView.scrollBy(distance[0], distance[1]);
                    }
                }
                updateScale();
            }
        });
    }

    //按离中心的距离缩放每张卡片，顺便找出离中心最近的一张
    private void updateScale() {
        if (mRecyclerView == null) {
            return;
        }
        // This is the horizontal midpoint of the content area between the paddings.
        float center = (mRecyclerView.getPaddingLeft()
                + mRecyclerView.getWidth() - mRecyclerView.getPaddingRight()) / 2f;
        float nearest = Float.MAX_VALUE;
        int nearestPos = RecyclerView.NO_POSITION;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int width = child.getWidth();
            // Children not yet laid out have no width; skipping them also avoids dividing by zero.
            if (width == 0) {
                continue;
            }
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            // 居中为 1，偏离一个卡片宽度及以上为 SIDE_SCALE
            float fraction = Math.min(1f, distance / width);
            // Example: a card 800 px wide and 400 px off centre gives fraction 0.5 and scale 0.95.
            // An offset of 800 px or more gives 0.9.
            float scale = 1f - (1f - SIDE_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            int pos = mRecyclerView.getChildAdapterPosition(child);
            // Views being removed have no adapter position, so they cannot become the current
            // item.
            if (pos != RecyclerView.NO_POSITION && distance < nearest) {
                nearest = distance;
                nearestPos = pos;
            }
        }
        if (nearestPos != RecyclerView.NO_POSITION) {
            mCurrentItemPos = nearestPos;
        }
    }
}
