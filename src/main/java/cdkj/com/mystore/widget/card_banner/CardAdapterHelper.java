/*
 * Keeps one value, the RecyclerView's inner width, found when a holder is created and reused on
 * every bind. From that width come the card width (80%) and the outer margin of the two end cards.
 * Inner cards get a fixed dp margin on each side.
 */
package cdkj.com.mystore.widget.card_banner;

import android.view.View;
import android.view.ViewGroup;

/**
 * 卡片轮播的 Adapter 辅助类：每张卡片宽度为 RecyclerView 宽度的一定比例，
 * 卡片之间留间距；第一张左边、最后一张右边留出足够的空白，使它们也能停在正中。
 * 在 Adapter 的 onCreateViewHolder / onBindViewHolder 里分别调用。
 */
public class CardAdapterHelper {

    // 卡片宽度占 RecyclerView 宽度的比例
    private static final float CARD_WIDTH_SHARE = 0.8f;
    // 卡片一侧的间距（dp），两张卡片之间是它的两倍
    private static final int PAGE_PADDING_DP = 8;

    private int mParentWidth;

    /**
     * 创建 item 时调用：记下 RecyclerView 的宽度并设置卡片宽度。
     */
    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        int width = parent.getWidth();
        // Before the first layout getWidth() is 0, so the measured width and then the screen width
        // serve as fallbacks.
        if (width <= 0) {
            width = parent.getMeasuredWidth();
        }
        if (width <= 0) {
            width = parent.getResources().getDisplayMetrics().widthPixels;
        }
        // Padding is subtracted so the 80% share and the centring apply to the content area only.
        mParentWidth = width - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.MarginLayoutParams lp = layoutParams(itemView);
        lp.width = cardWidth();
        itemView.setLayoutParams(lp);
    }

    /**
     * 绑定数据时调用：设置卡片宽度和左右间距，首尾两张在外侧留出半屏空白以便居中。
     */
    public void onBindViewHolder(View itemView, int position, int itemCount) {
        if (mParentWidth <= 0) {
            // onCreateViewHolder 还没调用过
            mParentWidth = itemView.getResources().getDisplayMetrics().widthPixels;
        }
        int padding = dp(itemView, PAGE_PADDING_DP);
        int cardWidth = cardWidth();
        // This is the margin that centres an end card, and it is never less than the normal
        // padding. Example: inner width 1000, card 800 and density 2 give padding 16 and edge
        // max(16, 100) = 100, so the first card spans 100 to 900 around the centre at 500.
        int edge = Math.max(padding, (mParentWidth - cardWidth) / 2);
        ViewGroup.MarginLayoutParams lp = layoutParams(itemView);
        lp.width = cardWidth;
        // Neighbouring cards end up 2 × padding apart, which is 32 px in the example above.
        lp.leftMargin = position == 0 ? edge : padding;
        lp.rightMargin = position == itemCount - 1 ? edge : padding;
        itemView.setLayoutParams(lp);
    }

    private int cardWidth() {
        return Math.round(mParentWidth * CARD_WIDTH_SHARE);
    }

    private static ViewGroup.MarginLayoutParams layoutParams(View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Existing margin params are edited in place. Any other params are copied into new
        // MarginLayoutParams so their width and height survive.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) lp;
        }
        if (lp != null) {
            return new ViewGroup.MarginLayoutParams(lp);
        }
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int dp(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }
}
