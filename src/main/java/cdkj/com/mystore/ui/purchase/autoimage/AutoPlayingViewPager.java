/*
 * Hosts a ViewPager of pictures and a row of indicator points inside one FrameLayout. initialize
 * copies the picture list, and build installs an adapter over that copy and adds one point per
 * picture. Every timed turn goes through schedule(), which keeps at most one pending playTask and
 * posts it only while playing, with at least two pictures, and while attached to a window. Touch,
 * attach and detach pause or resume the turning. A page-change listener keeps the highlighted
 * point in step with both swipes and timed turns.
 */
package cdkj.com.mystore.ui.purchase.autoimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cdkj.com.mystore.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片轮播：ViewPager 逐张显示图片，定时翻到下一张（最后一张后回到第一张），底部圆点指示当前张。
 * Use: initialize(list).build(), then startPlaying() / stopPlaying(); a click on a picture calls
 * the OnPageItemClickListener with its position and link.
 */
public class AutoPlayingViewPager extends FrameLayout {

    public interface OnPageItemClickListener {
        void onPageItemClick(int position, String adLink);
    }

    /** Time a picture stays before the next one, in milliseconds. */
    private static final int PLAY_INTERVAL = 3000;
    /**
     * Point diameter in dp; the gap between points is the same size.
     */
    private static final int POINT_DP = 6;

    private final ViewPager viewPager;
    private final LinearLayout pointLayout;
    /**
     * Bound to the main looper, so playTask always runs on the UI thread, where the pager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pager adapter reads this list directly; initialize replaces its contents.
     */
    private final List<AutoPlayInfo> infoList = new ArrayList<>();
    private Activity activity;
    private OnPageItemClickListener onPageItemClickListener;
    /**
     * Set only by startPlaying and stopPlaying. It survives a detach, so turning resumes on
     * re-attach.
     */
    private boolean playing;
    /**
     * True from a finger going down until it lifts or the gesture is cancelled. While it is true,
     * playTask skips its turn but still reschedules itself.
     */
    private boolean touching;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = infoList.size();
            // Example with 3 pictures: page 0 goes to 1 and 1 goes to 2 with animation. From page
            // 2 the next index, 3, reaches the count, so the pager jumps back to 0 without
            // animation.
            if (count > 1 && !touching) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= count) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
            // Because playTask reschedules through schedule(), the loop stops by itself once
            // playing is cleared, the list drops below two pictures, or the view is detached.
            schedule();
        }
    };

    public AutoPlayingViewPager(Context context) {
        this(context, null);
    }

    public AutoPlayingViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPlayingViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // Gives the inner pager a generated id that does not clash with any other view id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The points sit 8 dp above the bottom edge, centred horizontally.
        pointParams.bottomMargin = dp(8);
        addView(pointLayout, pointParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    /** The screen whose lifetime the picture loads follow. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Takes the pictures to show (copied); build() then shows them. */
    public AutoPlayingViewPager initialize(List<AutoPlayInfo> list) {
        infoList.clear();
        if (list != null) {
            // Only the list is copied; the AutoPlayInfo objects themselves are shared with the
            // caller.
            infoList.addAll(list);
        }
        return this;
    }

    /** Shows the pictures given to initialize, from the first one. */
    public AutoPlayingViewPager build() {
        // A new adapter on each call makes a changed list take effect. The schedule() call here
        // posts nothing unless startPlaying has already been called.
        viewPager.setAdapter(new PicturePagerAdapter());
        buildPoints();
        selectPoint(0);
        schedule();
        return this;
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        onPageItemClickListener = listener;
    }

    /** Starts turning the pictures; with fewer than two pictures nothing turns. */
    public void startPlaying() {
        playing = true;
        schedule();
    }

    public void stopPlaying() {
        playing = false;
        // Removing the pending task makes the stop take effect at once, instead of after one more
        // turn.
        handler.removeCallbacks(playTask);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void schedule() {
        // Removing first keeps at most one pending turn, however many of build, startPlaying,
        // touch-up and attach call this. Each call also restarts the full interval.
        handler.removeCallbacks(playTask);
        if (playing && infoList.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(playTask, PLAY_INTERVAL);
        }
    }

    private void buildPoints() {
        pointLayout.removeAllViews();
        // Example at density 2: size = (int)(6 × 2 + 0.5) = 12 px, with 6 px margins on each side,
        // so neighbouring points are 12 px apart.
        int size = dp(POINT_DP);
        for (int i = 0; i < infoList.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            pointLayout.addView(point, lp);
        }
        // One picture needs no points.
        pointLayout.setVisibility(infoList.size() > 1 ? VISIBLE : GONE);
    }

    private void selectPoint(int position) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // A new oval is made for each point on every call. A position with no matching point,
            // such as 0 on an empty list, highlights none.
            drawable.setColor(i == position ? Color.parseColor("#ff4400") : Color.parseColor("#99ffffff"));
            pointLayout.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 6 dp at density
        // 2.75 gives 16.5 + 0.5 = 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void loadPicture(String url, ImageView imageView) {
        // When an Activity is set, Glide ties the load to that screen's lifecycle; otherwise the
        // view's own context is used.
        Context context = activity != null ? activity : getContext();
        // A finishing activity gets no load, which leaves that ImageView blank.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // SOURCE keeps the original downloaded data in the disk cache. The default image is shown
        // both while loading and after an error.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(imageView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Scheduling on release restarts the full interval, so a page never turns right after
            // the user lets go.
            schedule();
        }
        // super is always called, so the pager still receives every touch and swipes as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes turning after the view is attached again, since schedule() posts nothing while
        // it is detached.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so nothing runs while the view is off screen. playing is left
        // unchanged.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pages are the ImageViews themselves, so object identity decides the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final AutoPlayInfo info = infoList.get(position);
            loadPicture(info.getImageUrl(), imageView);
            // position and info are captured when the page is created, so a click reports that
            // page's own position and link.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageItemClickListener != null) {
                        onPageItemClickListener.onPageItemClick(position, info.getAdLinks());
                    }
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page the pager no longer keeps. A later visit to that position creates and
            // loads a new ImageView.
            container.removeView((View) object);
        }
    }
}
