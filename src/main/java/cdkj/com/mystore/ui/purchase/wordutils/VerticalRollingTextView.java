/*
 * Shows one adapter line at a time and, while running, rolls to the next line every few seconds in
 * an endless loop. A Handler on the main looper posts rollTask after each pause, and roll() then
 * drives a ValueAnimator. That animator's progress affects only onDraw, which paints the current
 * and next lines shifted upward. Only when the animation ends does index advance and setText
 * change. schedule() is the one place that posts the next roll, and it posts nothing unless the
 * view is running, attached and holding at least two lines. Attach, detach, run, stop and adapter
 * changes all pass through schedule() or cancelRoll().
 */
package cdkj.com.mystore.ui.purchase.wordutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 竖向滚动的一行文字（新品动态）：依次显示 DataSetAdapter 的每一行，每隔一段时间当前行向上滚出、下一行从下方滚入，
 * 最后一行之后回到第一行。
 * The line shown is also the TextView's text. run() starts the rolling, stop() ends it; a click
 * calls the OnItemClickListener with the index of the line shown.
 */
public class VerticalRollingTextView extends AppCompatTextView {

    public interface OnItemClickListener {
        void onItemClick(VerticalRollingTextView view, int index);
    }

    /** Time a line stays before it rolls, in milliseconds. */
    private static final int ROLL_INTERVAL = 3000;
    /** Time the roll itself takes, in milliseconds. */
    private static final int ROLL_DURATION = 500;

    /**
     * Bound to the main looper, so rolls and redraws run on the UI thread whichever thread built
     * the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataSetAdapter<?> adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Reset to 0 on an adapter change and advanced modulo the line count after each roll.
     */
    private int index;
    /**
     * The wish to roll, kept across detach so that onAttachedToWindow can resume rolling.
     */
    private boolean running;
    /** 0 while a line stands still; from 0 to 1 while it rolls out and the next one rolls in. */
    private float progress;
    private ValueAnimator rollAnimator;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            roll();
        }
    };

    public VerticalRollingTextView(Context context) {
        this(context, null);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Shows the adapter's first line; a running view keeps rolling through the new lines. */
    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        // Stops any roll in flight first, so its end callback cannot advance index over the new
        // lines.
        cancelRoll();
        index = 0;
        // lineAt returns "" for a null or empty adapter, so the text is cleared.
        setText(lineAt(0));
        if (running) {
            schedule();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // Made clickable so taps reach performClick even if the view was not clickable before.
        setClickable(true);
    }

    /** Starts rolling; with fewer than two lines the one line just stands. */
    public void run() {
        running = true;
        schedule();
    }

    public void stop() {
        running = false;
        // running is cleared before the cancel. The cancelled roll's end callback calls
        // schedule(), which then posts nothing.
        handler.removeCallbacks(rollTask);
        cancelRoll();
    }

    public boolean isRunning() {
        return running;
    }

    /** Index, in the adapter, of the line shown. */
    public int getCurrentIndex() {
        return index;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private String lineAt(int position) {
        // Returns "" for a null adapter or a position past the end.
        return position < count() ? adapter.getText(position) : "";
    }

    private void schedule() {
        // Removes the pending task first, so repeated calls never stack two rolls.
        handler.removeCallbacks(rollTask);
        // A detached view keeps no posted task; onAttachedToWindow calls schedule() again.
        if (running && count() > 1 && isAttachedToWindow()) {
            handler.postDelayed(rollTask, ROLL_INTERVAL);
        }
    }

    private void roll() {
        // Checked again because the lines or the running state may have changed during the pause.
        if (!running || count() < 2) {
            return;
        }
        cancelRoll();
        rollAnimator = ValueAnimator.ofFloat(0f, 1f);
        rollAnimator.setDuration(ROLL_DURATION);
        rollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rollAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept per animation: a cancelled roll still receives onAnimationEnd, and this flag
            // stops it from advancing the line.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progress = 0f;
                rollAnimator = null;
                if (!cancelled && count() > 0) {
                    // Advances in a cycle: with 3 lines, index goes 0, 1, 2, 0.
                    index = (index + 1) % count();
                    setText(lineAt(index));
                }
                invalidate();
                // Every finished or cancelled roll schedules the next pause; this is how the loop
                // continues.
                schedule();
            }
        });
        rollAnimator.start();
    }

    private void cancelRoll() {
        if (rollAnimator != null) {
            // The field is cleared before cancel(), whose listener callbacks run during that call.
            ValueAnimator animator = rollAnimator;
            rollAnimator = null;
            animator.cancel();
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outside a roll, normal TextView drawing shows the line set by setText.
        if (progress <= 0f || count() < 2) {
            super.onDraw(canvas);
            return;
        }
        // While rolling: the shown line moves up out of the text area and the next one follows
        // from below, one text-area height apart.
        int left = getCompoundPaddingLeft();
        int top = getExtendedPaddingTop();
        int right = getWidth() - getCompoundPaddingRight();
        int bottom = getHeight() - getExtendedPaddingBottom();
        int areaHeight = bottom - top;
        // A view with no room for text falls back to normal drawing.
        if (right <= left || areaHeight <= 0) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        // Uses the TextView baseline when it is known; otherwise the text is centred. For example,
        // an area 40 px tall from top 10, with ascent -15 and descent 5, gives 10 + (40 - 5 + 15)
        // / 2 = 35.
        float baseline = getBaseline() > 0 ? getBaseline()
                : top + (areaHeight - paint.descent() - paint.ascent()) / 2f;
        // The shift grows to one area height. At progress 0.5 in a 40 px area, both lines move up
        // 20 px.
        float shift = progress * areaHeight;

        canvas.save();
        // Clips to the text area, offset by the scroll, so the parts of each line outside that
        // area stay hidden.
        canvas.clipRect(left + getScrollX(), top + getScrollY(), right + getScrollX(), bottom + getScrollY());
        canvas.translate(getScrollX(), getScrollY());
        drawLine(canvas, paint, lineAt(index), left, right, baseline - shift);
        drawLine(canvas, paint, lineAt((index + 1) % count()), left, right, baseline - shift + areaHeight);
        canvas.restore();
    }

    private void drawLine(Canvas canvas, TextPaint paint, String line, int left, int right, float baseline) {
        int width = right - left;
        // Each line is ellipsized to the area width, matching the single-line END ellipsis set in
        // the constructor.
        CharSequence shown = TextUtils.ellipsize(line, paint, width, TextUtils.TruncateAt.END);
        float textWidth = paint.measureText(shown, 0, shown.length());
        float x;
        // Resolves start and end gravity against the layout direction, so the result compares as
        // LEFT, CENTER_HORIZONTAL or RIGHT; any other value draws from the left.
        int horizontal = Gravity.getAbsoluteGravity(getGravity(), getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x = left + (width - textWidth) / 2f;
        } else if (horizontal == Gravity.RIGHT) {
            x = right - textWidth;
        } else {
            x = left;
        }
        canvas.drawText(shown, 0, shown.length(), x, baseline, paint);
    }

    @Override
    public boolean performClick() {
        // super runs first, so a normal OnClickListener still fires. With an item listener and at
        // least one line, the shown index is reported and the click counts as handled.
        boolean handled = super.performClick();
        if (onItemClickListener != null && count() > 0) {
            onItemClickListener.onItemClick(this, index);
            return true;
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes rolling if run() was called while the view was detached.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending roll and any roll in flight, so the handler keeps no task for a
        // detached view.
        handler.removeCallbacks(rollTask);
        cancelRoll();
        super.onDetachedFromWindow();
    }
}
