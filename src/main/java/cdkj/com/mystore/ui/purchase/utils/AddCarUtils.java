/*
 * Plays the add-to-cart animation. It creates a temporary ImageView inside the given
 * RelativeLayout and starts it centred over the tapped view. The picture then moves along a
 * quadratic Bézier curve to the centre of the cart icon while it shrinks, and is removed at the
 * end, after which the cart icon bounces. Every position is worked out from window locations
 * relative to the holding layout, so all three views must already be laid out. The call returns at
 * once; everything after the start runs in animator callbacks on the UI thread.
 */
package cdkj.com.mystore.ui.purchase.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cdkj.com.mystore.utils.LazyUtil;

import com.bumptech.glide.Glide;

/**
 * 加入购物车动画：商品小图从点击的位置沿抛物线飞入购物车图标，落下后移除，购物车图标轻跳一下。
 * The cart count itself is written by the caller (setShopCart), not here.
 */
public class AddCarUtils {

    /** Flight time of the small picture, in milliseconds. */
    private static final long FLY_DURATION = 600;

    /** Side of the flying picture, in dp. */
    private static final int FLY_SIZE_DP = 36;

    /**
     * @param act       the screen
     * @param ivCar     the cart icon the picture flies to
     * @param tvTotal   the cart count (bounces with the icon; its text is left to the caller)
     * @param rlay      the layout the flying picture is put into while it flies; it should cover
     *                  both the tapped view and the cart
     * @param ivStart   the tapped view the picture starts from
     * @param imageUrl  the product picture; when empty the tapped view's picture is used
     */
    public static void addCart(Activity act, final ImageView ivCar, final TextView tvTotal,
                               final RelativeLayout rlay, ImageView ivStart, String imageUrl) {
        // Returns silently when the screen is going away or a needed view is missing; only tvTotal
        // may be null.
        if (act == null || act.isFinishing() || ivCar == null || rlay == null || ivStart == null) {
            return;
        }
        // Converts dp to pixels with rounding: at density 2.0, 36 * 2 + 0.5 = 72.5, which
        // truncates to 72 px.
        int size = (int) (FLY_SIZE_DP * act.getResources().getDisplayMetrics().density + 0.5f);
        final ImageView flyView = new ImageView(act);
        flyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Without a URL the tapped view's drawable is reused as is. With one, Glide loads the URL,
        // shows that same drawable as the placeholder, and skips its crossfade.
        if (LazyUtil.isEmpty(imageUrl)) {
            flyView.setImageDrawable(ivStart.getDrawable());
        } else {
            Glide.with(act)
                    .load(imageUrl)
                    .placeholder(ivStart.getDrawable())
                    .dontAnimate()
                    .centerCrop()
                    .into(flyView);
        }
        // Added with no layout rules, so it sits at the layout's top-left; only the translations
        // below move it to its place.
        rlay.addView(flyView, new RelativeLayout.LayoutParams(size, size));

        // Positions relative to the layout that holds the flying picture.
        int[] parentLoc = new int[2];
        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        // Window coordinates are taken for all three views; subtracting the parent's turns them
        // into positions inside rlay, however deeply the start view and the cart are nested.
        rlay.getLocationInWindow(parentLoc);
        ivStart.getLocationInWindow(startLoc);
        ivCar.getLocationInWindow(endLoc);

        // Centres the picture over each view. For example, a 100 px wide start view at window x
        // 300, in a parent at x 0, with size 72, gives startX = 300 + 14 = 314.
        final float startX = startLoc[0] - parentLoc[0] + (ivStart.getWidth() - size) / 2f;
        final float startY = startLoc[1] - parentLoc[1] + (ivStart.getHeight() - size) / 2f;
        final float endX = endLoc[0] - parentLoc[0] + (ivCar.getWidth() - size) / 2f;
        final float endY = endLoc[1] - parentLoc[1] + (ivCar.getHeight() - size) / 2f;
        // Control point of the quadratic curve: halfway across, above the higher end, so the
        // picture rises a little before it drops into the cart.
        final float ctrlX = (startX + endX) / 2f;
        // Example: start (100, 800), end (500, 100), size 72 gives ctrlX = 300 and ctrlY =
        // min(800, 100) - 400 / 4 - 72 = -72.
        final float ctrlY = Math.min(startY, endY) - Math.abs(endX - startX) / 4f - size;

        // Placed at the start point before the first frame, so it is never drawn at the layout's
        // corner.
        flyView.setTranslationX(startX);
        flyView.setTranslationY(startY);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FLY_DURATION);
        // The accelerating curve makes the flight start slowly and speed up toward the cart; the
        // same t drives both position and scale.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // Quadratic Bézier B(t) = u²·start + 2ut·ctrl + t²·end. At t = 0.5, x is
                // 0.25·startX + 0.5·ctrlX + 0.25·endX.
                flyView.setTranslationX(u * u * startX + 2 * u * t * ctrlX + t * t * endX);
                flyView.setTranslationY(u * u * startY + 2 * u * t * ctrlY + t * t * endY);
                // shrinks to half its size on the way
                float scale = 1f - 0.5f * t;
                flyView.setScaleX(scale);
                flyView.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() calls onAnimationCancel and then onAnimationEnd, so this flag keeps the
            // view from being removed twice.
            private boolean removed;

            @Override
            public void onAnimationEnd(Animator animation) {
                remove();
                bounce(ivCar, tvTotal);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                remove();
            }

            private void remove() {
                if (!removed) {
                    removed = true;
                    flyView.setVisibility(View.GONE);
                    rlay.removeView(flyView);
                }
            }
        });
        animator.start();
    }

    /** The cart icon (and its count) grows a little and comes back. */
    private static void bounce(View ivCar, View tvTotal) {
        AnimatorSet set = new AnimatorSet();
        // Every animator joins the same builder, so they all play together. The keyframes 1, 1.2,
        // 1 grow the view by 20% and bring it back within the set's 300 ms.
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(ivCar, "scaleX", 1f, 1.2f, 1f));
        builder.with(ObjectAnimator.ofFloat(ivCar, "scaleY", 1f, 1.2f, 1f));
        if (tvTotal != null) {
            builder.with(ObjectAnimator.ofFloat(tvTotal, "scaleX", 1f, 1.2f, 1f));
            builder.with(ObjectAnimator.ofFloat(tvTotal, "scaleY", 1f, 1.2f, 1f));
        }
        set.setDuration(300);
        set.start();
    }
}
