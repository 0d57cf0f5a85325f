/* Stand-in for MPAndroidChart (not served here): a small working replacement, written from its callers. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A plain bar chart: one bar per entry, heights scaled between the y axis' minimum and maximum
 * (by default 0 and the largest value), the x axis' labels under the bars and each data set's
 * value labels above them. When there are more bars than setVisibleXRangeMaximum allows, the
 * bars can be dragged sideways. Zoom, legend, description and highlight settings have no effect.
 */
public class BarChart extends View {

    private static final float AXIS_TEXT_DP = 10f;
    private static final float PADDING_DP = 8f;
    private static final int TEXT_COLOR = Color.rgb(80, 80, 80);
    private static final int LINE_COLOR = Color.rgb(150, 150, 150);
    private static final int GRID_COLOR = Color.rgb(220, 220, 220);
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);
    private static final int SHADOW_COLOR = Color.argb(40, 0, 0, 0);

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private BarData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = TEXT_COLOR;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private int maxVisibleValueCount = 100;
    // 一屏最多显示的柱子数，0 表示全部
    private float visibleXRangeMaximum;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;

    // 动画进度 0..1，柱高按此比例绘制
    private float phaseY = 1f;
    private ValueAnimator animator;

    // 横向拖动
    private float scrollOffset;
    private float maxScroll;
    private float lastTouchX;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    // ---------------- data ----------------

    public void setData(BarData data) {
        this.data = data;
        scrollOffset = 0;
        invalidate();
    }

    /** Null when no data was set or after clear(). */
    public BarData getData() {
        return data;
    }

    /** Removes the data and highlights; the no-data text is shown until new data is set. */
    public void clear() {
        data = null;
        scrollOffset = 0;
        invalidate();
    }

    // ---------------- components ----------------

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    // ---------------- settings ----------------

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    /** True draws the value labels above the bars, false inside their top end. */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Value labels are drawn only while the chart has at most this many bars. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    /** At most this many bars share the width; the rest are reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /* This chart neither zooms nor highlights: the next six settings have no effect. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void highlightValues(Entry[] entries) {
    }

    /** Grows the bars from the base line to their values over the given time. */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, durationMillis));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phaseY = 1f;
        super.onDetachedFromWindow();
    }

    // ---------------- touch ----------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !dragEnabled || maxScroll <= 0) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset = clamp(scrollOffset - (event.getX() - lastTouchX), 0, maxScroll);
                lastTouchX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    // ---------------- drawing ----------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int slots = slotCount();
        if (slots == 0) {
            drawNoData(canvas);
            return;
        }
        int setCount = data.getDataSetCount();

        // y 轴范围
        float[] range = yRange();
        float min = range[0];
        float max = range[1];

        // 轴标签
        String[] leftLabels = yLabels(axisLeft, min, max);
        // The right axis reuses the left axis' range, so its own minimum, maximum and space on top
        // are ignored. In MPAndroidChart each axis works out its own range.
        String[] rightLabels = yLabels(axisRight, min, max);
        String[] xLabels = xLabels(slots);

        float pad = dp(PADDING_DP);
        float leftRoom = maxWidth(leftLabels, axisLeft);
        float rightRoom = maxWidth(rightLabels, axisRight);
        float bottomRoom = 0;
        if (xLabels != null) {
            setAxisTypeface(xAxis);
            double angle = Math.toRadians(xAxis.getLabelRotationAngle());
            bottomRoom = textHeight() + dp(6)
                    + (float) Math.abs(Math.sin(angle)) * maxWidth(xLabels, xAxis);
        }
        // Value labels are drawn while the total entry count is at most the limit, so 100 entries
        // with the default 100 still get labels. MPAndroidChart draws them only while the count is
        // below the limit multiplied by the zoom.
        boolean drawValues = totalEntries() <= maxVisibleValueCount;
        float valueTextSize = dp(data.getValueTextSize());
        float topRoom = drawValues && drawValueAboveBar ? valueTextSize + dp(4) : 0;

        RectF c = viewPortHandler.getContentRect();
        c.set(getPaddingLeft() + pad + leftRoom,
                getPaddingTop() + pad + topRoom,
                getWidth() - getPaddingRight() - pad - rightRoom,
                getHeight() - getPaddingBottom() - pad - bottomRoom);
        if (c.width() <= 0 || c.height() <= 0) {
            return;
        }

        // 每根柱子占一个等宽的格子；超过一屏的部分可拖动
        int visible = slots;
        if (visibleXRangeMaximum > 0) {
            visible = Math.max(1, Math.min(slots, Math.round(visibleXRangeMaximum)));
        }
        float slotWidth = c.width() / visible;
        maxScroll = Math.max(0, slotWidth * slots - c.width());
        scrollOffset = clamp(scrollOffset, 0, maxScroll);

        if (drawGridBackground) {
            barPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(c, barPaint);
        }
        drawYAxis(canvas, axisLeft, leftLabels, min, max, true);
        drawYAxis(canvas, axisRight, rightLabels, min, max, false);

        float base = clamp(0, min, max);
        float baseY = yPos(base, min, max);
        float groupWidth = slotWidth * data.getBarWidth();
        float barWidth = groupWidth / setCount;

        canvas.save();
        canvas.clipRect(c.left, 0, c.right, getHeight());
        for (int i = 0; i < slots; i++) {
            float cx = c.left - scrollOffset + slotWidth * (i + 0.5f);
            if (cx + slotWidth < c.left || cx - slotWidth > c.right) {
                continue;
            }
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                setLine(GRID_COLOR, 1f);
                canvas.drawLine(cx, c.top, cx, c.bottom, linePaint);
            }
            if (drawBarShadow) {
                barPaint.setColor(SHADOW_COLOR);
                canvas.drawRect(cx - groupWidth / 2, c.top, cx + groupWidth / 2, c.bottom, barPaint);
            }
            for (int k = 0; k < setCount; k++) {
                IBarDataSet set = data.getDataSetByIndex(k);
                if (i >= set.getEntryCount()) {
                    continue;
                }
                BarEntry entry = set.getEntryForIndex(i);
                float left = cx - groupWidth / 2 + k * barWidth;
                float shown = base + (clamp(entry.getY(), min, max) - base) * phaseY;
                float valueY = yPos(shown, min, max);
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(valueY, baseY), left + barWidth,
                        Math.max(valueY, baseY), barPaint);
                if (drawValues) {
                    drawValue(canvas, set, k, entry, left + barWidth / 2, valueY,
                            entry.getY() < base, valueTextSize);
                }
            }
            if (xLabels != null) {
                drawXLabel(canvas, xLabels[i], cx, i == 0 || i == slots - 1, c);
            }
        }
        canvas.restore();

        if (xAxis.isEnabled()) {
            setLine(LINE_COLOR, xAxis.getAxisLineWidth());
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, linePaint);
        }
    }

    private void drawNoData(Canvas canvas) {
        if (noDataText == null || noDataText.length() == 0) {
            return;
        }
        textPaint.setTypeface(null);
        textPaint.setTextSize(dp(12));
        textPaint.setColor(noDataTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f + textHeight() / 3, textPaint);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, String[] labels, float min, float max,
                           boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        int count = axis.getLabelCount();
        setAxisTypeface(axis);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = leftSide ? c.left - dp(4) : c.right + dp(4);
        for (int i = 0; i < count; i++) {
            float y = yPos(min + (max - min) * i / (count - 1), min, max);
            if (axis.isDrawGridLinesEnabled()) {
                setLine(GRID_COLOR, 1f);
                canvas.drawLine(c.left, y, c.right, y, linePaint);
            }
            if (labels != null) {
                canvas.drawText(labels[i], textX, y + textHeight() / 3, textPaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && min < 0 && max > 0) {
            setLine(LINE_COLOR, 1f);
            float y = yPos(0, min, max);
            canvas.drawLine(c.left, y, c.right, y, linePaint);
        }
        setLine(LINE_COLOR, axis.getAxisLineWidth());
        float x = leftSide ? c.left : c.right;
        canvas.drawLine(x, c.top, x, c.bottom, linePaint);
    }

    private void drawValue(Canvas canvas, IBarDataSet set, int setIndex, BarEntry entry, float x,
                           float valueY, boolean negative, float textSize) {
        IValueFormatter formatter = set.getValueFormatter();
        String text = formatter != null
                ? formatter.getFormattedValue(entry.getY(), entry, setIndex, viewPortHandler)
                : plain(entry.getY());
        if (text == null || text.length() == 0) {
            return;
        }
        textPaint.setTypeface(null);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(drawValueAboveBar ? TEXT_COLOR : Color.WHITE);
        float gap = dp(3);
        // 正值：柱子上方（或柱内顶端）；负值反过来
        boolean textAbove = drawValueAboveBar != negative;
        float y = textAbove ? valueY - gap : valueY + gap + textHeight() * 0.8f;
        canvas.drawText(text, x, y, textPaint);
    }

    private void drawXLabel(Canvas canvas, String label, float cx, boolean firstOrLast, RectF c) {
        if (label == null || label.length() == 0) {
            return;
        }
        setAxisTypeface(xAxis);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float x = cx;
        if (firstOrLast && xAxis.isAvoidFirstLastClippingEnabled() && cx >= c.left && cx <= c.right) {
            float half = textPaint.measureText(label) / 2;
            x = Math.max(c.left + half, Math.min(c.right - half, cx));
        }
        float y = c.bottom + dp(4) - textPaint.getFontMetrics().ascent;
        float angle = xAxis.getLabelRotationAngle();
        if (angle != 0f) {
            canvas.save();
            canvas.rotate(angle, x, y);
            canvas.drawText(label, x, y, textPaint);
            canvas.restore();
        } else {
            canvas.drawText(label, x, y, textPaint);
        }
    }

    // ---------------- helpers ----------------

    /** Number of bar slots: the longest data set's entry count, 0 when there is nothing to draw. */
    private int slotCount() {
        int slots = 0;
        if (data != null) {
            for (int k = 0; k < data.getDataSetCount(); k++) {
                slots = Math.max(slots, data.getDataSetByIndex(k).getEntryCount());
            }
        }
        return slots;
    }

    private int totalEntries() {
        int total = 0;
        for (int k = 0; k < data.getDataSetCount(); k++) {
            total += data.getDataSetByIndex(k).getEntryCount();
        }
        return total;
    }

    /**
     * {min, max} of the y axis: the left axis' own minimum/maximum when set (widened to fit the
     * data), otherwise 0 up to the largest value plus the left axis' space on top.
     */
    private float[] yRange() {
        float dataMin = 0;
        float dataMax = 0;
        for (int k = 0; k < data.getDataSetCount(); k++) {
            IBarDataSet set = data.getDataSetByIndex(k);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float y = set.getEntryForIndex(i).getY();
                dataMin = Math.min(dataMin, y);
                dataMax = Math.max(dataMax, y);
            }
        }
        Float axisMin = axisLeft.getAxisMinimum();
        Float axisMax = axisLeft.getAxisMaximum();
        // A set minimum or maximum is widened to take in the data. For example, a minimum of 5
        // with a value of 2 gives 2 here, while MPAndroidChart keeps 5 as given.
        float min = axisMin != null ? Math.min(axisMin, dataMin) : dataMin;
        float max = axisMax != null ? Math.max(axisMax, dataMax)
                : dataMax + (dataMax - min) * axisLeft.getSpaceTop() / 100f;
        if (max <= min) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    /** Labels of a y axis from bottom to top, or null when it draws none. */
    private String[] yLabels(YAxis axis, float min, float max) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return null;
        }
        int count = axis.getLabelCount();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = format(axis, min + (max - min) * i / (count - 1));
        }
        return labels;
    }

    /** One x label per slot, formatting the x of the first data set that has that slot. */
    private String[] xLabels(int slots) {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled()) {
            return null;
        }
        String[] labels = new String[slots];
        for (int i = 0; i < slots; i++) {
            for (int k = 0; k < data.getDataSetCount(); k++) {
                IBarDataSet set = data.getDataSetByIndex(k);
                if (i < set.getEntryCount()) {
                    labels[i] = format(xAxis, set.getEntryForIndex(i).getX());
                    break;
                }
            }
        }
        return labels;
    }

    private static String format(AxisBase axis, float value) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, axis) : plain(value);
    }

    private float maxWidth(String[] labels, AxisBase axis) {
        if (labels == null) {
            return 0;
        }
        setAxisTypeface(axis);
        float width = 0;
        for (String label : labels) {
            if (label != null) {
                width = Math.max(width, textPaint.measureText(label));
            }
        }
        return width + dp(6);
    }

    private void setAxisTypeface(AxisBase axis) {
        textPaint.setTextSize(dp(AXIS_TEXT_DP));
        textPaint.setTypeface(axis.getTypeface());
    }

    private void setLine(int color, float widthDp) {
        linePaint.setColor(color);
        linePaint.setStrokeWidth(dp(widthDp));
    }

    private float textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float yPos(float value, float min, float max) {
        RectF c = viewPortHandler.getContentRect();
        return c.bottom - (value - min) / (max - min) * c.height();
    }

    private float dp(float value) {
        return value * density;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** 3.0 -> "3", 3.5 -> "3.5" */
    private static String plain(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
