/*
 * Adds only two constructors to MyGridView, so it measures its full height exactly the same way.
 */
package cdkj.com.mystore.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的 GridView，见 MyGridView
 */
public class NoScrolGridView extends MyGridView {

    public NoScrolGridView(Context context) {
        super(context);
    }

    public NoScrolGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
