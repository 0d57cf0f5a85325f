/*
 * Draws a solid divider between neighbouring RecyclerView items. getItemOffsets reserves height
 * pixels after every item except the last, and onDraw paints a DIVIDER_COLOR rectangle into
 * exactly that reserved gap. Both steps skip items whose adapter position is unknown or is the
 * last one, so the spacing and the painting always agree. Orientation and height are fixed when
 * the object is built.
 */
package cdkj.com.mystore.ui.house_keeping.view.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：在相邻两项之间画一条浅灰色的线。
 * For a VERTICAL list the line runs across under each item except the last, {@code height} pixels
 * high; for a HORIZONTAL list it stands at the right of each item except the last, {@code height}
 * pixels wide.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_COLOR = 0xFFEEEEEE;

    private final int orientation;
    private final int height;
    private final Paint paint;

    /**
     * @param orientation LinearLayoutManager.VERTICAL or LinearLayoutManager.HORIZONTAL
     * @param height      分割线高度（px）
     */
    public RecyclerViewDivider(Context context, int orientation, int height) {
        // Any other value throws here, so the two orientation branches used later cover every
        // instance.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be VERTICAL or HORIZONTAL");
        }
        this.orientation = orientation;
        // A negative height is clamped to 0; for example, -3 becomes 0. Zero reserves no gap, and
        // onDraw then returns at once.
        this.height = Math.max(0, height);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example with 5 items: positions 0 to 3 get the offset and position 4 gets none. A view
        // with NO_POSITION, such as one being removed, also gets no offset.
        int count = state.getItemCount();
        // No line after the last item.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The space goes below the item in a vertical list and to its right in a horizontal
            // one, which is where the draw methods paint.
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (height <= 0) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalLines(c, parent, state);
        } else {
            drawVerticalLines(c, parent, state);
        }
    }

    private void drawHorizontalLines(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines span the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the attached children are visited, so the drawing work follows the number of
        // visible items, not the size of the adapter.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's bottom margin and follows translationY, so it
            // moves with the item while it animates. For example, with bottom 200, margin 0,
            // translation 0 and height 2, the rectangle covers y 200 to 202.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    private void drawVerticalLines(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This is the same rule turned sideways: the line starts after the right margin,
            // follows translationX, and is height pixels wide between the top and bottom padding.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            c.drawRect(left, top, left + height, bottom, paint);
        }
    }
}
