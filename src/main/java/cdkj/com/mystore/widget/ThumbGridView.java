/*
 * Inherits everything from MyGridView apart from its constructors, so thumbnails are laid out at
 * full height with no scrolling of their own.
 */
package cdkj.com.mystore.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的 GridView，见 MyGridView
 */
public class ThumbGridView extends MyGridView {

    public ThumbGridView(Context context) {
        super(context);
    }

    public ThumbGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
