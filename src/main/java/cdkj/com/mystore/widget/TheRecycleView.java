/*
 * Measures with an unbounded AT_MOST height, so the layout manager sizes the view to all of its
 * items and the outer layout does the scrolling.
 */
package cdkj.com.mystore.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 不滚动的 RecyclerView：高度展开到显示全部内容，用于嵌在滚动布局中
 */
public class TheRecycleView extends RecyclerView {

    public TheRecycleView(Context context) {
        super(context);
    }

    public TheRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is dropped entirely while the width spec is kept, so only the
        // vertical size grows.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
