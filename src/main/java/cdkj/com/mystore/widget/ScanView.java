/*
 * Draws a filled rounded background, four corner brackets around a scan area and a centred
 * caption, and changes the bracket colour on a timer. init must run first. It builds the paints,
 * picks the colour list and schedules a Timer whose task posts message 0 to the handler. The
 * handler moves currColor to the next colour, wrapping to zero, and invalidates so that onDraw
 * repaints. onDetachedFromWindow cancels and nulls the timer and drops queued messages, and
 * onAttachedToWindow rebuilds the timer only after init has run. Until init is called, onDraw
 * draws nothing.
 */
package cdkj.com.mystore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：扫码控件 初始化设置传入 颜色集合 并写一个自定义 Handler将定时任务执行
 */

public class ScanView extends View {

    private int roundColor = Color.parseColor("#ff4400");
    private Paint paintLine, paintText;
    private Paint paintRound;
    private int[] colorLine;
    private int currColor;
    private RectF rectFRound;
    /**
     * Full colour cycle in ms, read only when a timer is scheduled. Each colour shows for
     * defaultTime divided by the colour count, so 2000 over two colours gives 1000 ms.
     */
    private int defaultTime = 2000;
    /**
     * Created with the view, so the first attach after init keeps this instance. Only a detach
     * nulls it, which lets onAttachedToWindow make a new one.
     */
    private Timer timer = new Timer();
    private String text = "扫码注册";
    private int textColor = Color.parseColor("#ffffff");
    private float textSize = 32;

    public ScanView(Context context) {
        super(context);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public void setDefaultTime(int defaultTime) {
        this.defaultTime = defaultTime;
    }

    public void setColorLine(int[] colorLine) {
        this.colorLine = colorLine;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * 描述：开启定时任务
     */
    public void init(@Nullable int[] colorLines) {
        // paintLine doubles as the initialised flag, so later calls are ignored along with their
        // colour argument.
        if (paintLine == null) {

            if(colorLines!=null){
                colorLine = colorLines;
            }else{
                colorLine = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#909090")};
            }

            currColor = 0;
            paintLine = new Paint();
            paintRound = new Paint();
            // An empty colour array makes this divide by zero. A period below one, when
            // defaultTime is smaller than the colour count, makes Timer.schedule throw.
            int showTime = defaultTime / colorLine.length;
            timer.schedule(timerTask, showTime, showTime);//这个是轮播动画
            paintText = new Paint();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintLine != null) {
            int width = getWidth();
            int height = getHeight();
            // The view is split into ninths each way. The brackets span columns 3 to 6 and rows 2
            // to 5, each arm is one ninth long, and the caption baseline is on row 7. For a 270 by
            // 270 view a ninth is 30 and the stroke is 10, so the brackets frame (90,60) to
            // (180,150).
            int lineLengthV = height / 9;
            int lineLengthH = width / 9;

            int lineWidth = Math.min(lineLengthH, lineLengthV) / 3;
            paintRound.setColor(roundColor);
            paintRound.setStyle(Paint.Style.FILL);
            if (rectFRound == null) {//RectF只需要初始化一次
                rectFRound = new RectF(0, 0, width, height);
            }
            // Radii of half the width and half the height make the rectangle a full oval or pill
            // shape.
            canvas.drawRoundRect(rectFRound, width / 2, height / 2, paintRound);

            paintLine.setColor(colorLine[currColor]);
            paintLine.setStrokeWidth(lineWidth);

            canvas.drawLine(lineLengthH * 3, lineLengthV * 2, lineLengthH * 4, lineLengthV * 2, paintLine);
            canvas.drawLine(lineLengthH * 3, lineLengthV * 2, lineLengthH * 3, lineLengthV * 3, paintLine);
            canvas.drawLine(lineLengthH * 6, lineLengthV * 2, lineLengthH * 5, lineLengthV * 2, paintLine);
            canvas.drawLine(lineLengthH * 6, lineLengthV * 2, lineLengthH * 6, lineLengthV * 3, paintLine);

            canvas.drawLine(lineLengthH * 3, lineLengthV * 5, lineLengthH * 3, lineLengthV * 4, paintLine);
            canvas.drawLine(lineLengthH * 3, lineLengthV * 5, lineLengthH * 4, lineLengthV * 5, paintLine);
            canvas.drawLine(lineLengthH * 6, lineLengthV * 5, lineLengthH * 6, lineLengthV * 4, paintLine);
            canvas.drawLine(lineLengthH * 6, lineLengthV * 5, lineLengthH * 5, lineLengthV * 5, paintLine);

            paintText.setColor(textColor);
            paintText.setTextSize(textSize);
            float widthText = paintText.measureText(text);
            canvas.drawText(text, (width-widthText)/2, lineLengthV * 7, paintText);
        }
    }

    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts a message; the colour change
            // and invalidate happen on the handler's thread.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    };

    //这是个轮播的handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With two colours the index goes 0, 1, 0, 1.
            if (msg.what == 0) {
                currColor++;
                if (currColor >= colorLine.length) {
                    currColor = 0;
                }
                ScanView.this.invalidate();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh Timer and TimerTask are needed because a cancelled Timer cannot be reused and a
        // TimerTask cannot be scheduled twice.
        if (paintLine != null && timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            int showTime = defaultTime / colorLine.length;
            timer.schedule(timerTask, showTime, showTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (paintLine != null && timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops any tick already queued so the handler does not invalidate a detached view.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }


}
