/*
 * Crossfades an ImageView from its current image to a new bitmap by installing a two-layer
 * TransitionDrawable and starting it at once.
 */
package cdkj.com.mystore.widget.card_banner.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * 切换 ImageView 的图片时做一个淡入淡出过渡。
 */
public class ViewSwitchUtils {

    // 过渡时长（毫秒）
    private static final int DURATION = 400;

    /**
     * 把 view 的图片换成 bitmap：旧图淡出、新图淡入。bitmap 为 null 时不做任何事。
     */
    public static void startSwitchBackgroundAnim(ImageView view, Bitmap bitmap) {
        // A null view is ignored in the same way as a null bitmap.
        if (view == null || bitmap == null) {
            return;
        }
        Drawable oldDrawable = view.getDrawable();
        // 上一次的过渡图取它的最终图层，避免一层层嵌套
        if (oldDrawable instanceof TransitionDrawable) {
            TransitionDrawable old = (TransitionDrawable) oldDrawable;
            // The last layer holds the bitmap from the previous switch, so a quick second call
            // fades from that image rather than from an older one.
            oldDrawable = old.getDrawable(old.getNumberOfLayers() - 1);
        }
        if (oldDrawable == null) {
            // When there is no image yet, the new bitmap fades in from transparent.
            oldDrawable = new ColorDrawable(Color.TRANSPARENT);
        }
        Drawable newDrawable = new BitmapDrawable(view.getResources(), bitmap);
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{oldDrawable, newDrawable});
        // 旧图同时淡出，避免透明图片叠在一起
        transition.setCrossFadeEnabled(true);
        view.setImageDrawable(transition);
        transition.startTransition(DURATION);
    }
}
