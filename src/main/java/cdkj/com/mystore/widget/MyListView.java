/*
 * Uses the same measuring rule as MyGridView, applied to ListView: the parent's height spec is
 * ignored and every row is measured and stacked.
 */
package cdkj.com.mystore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：高度展开到显示全部行，用于嵌在列表的行中（见 MyGridView）
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest encodable size makes ListView add up all row heights instead of
        // fitting inside the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
