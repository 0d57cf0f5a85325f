/*
 * Every shape call maps its coordinates through the graphic's GetPosX and GetPosY, draws onto its
 * mBK_Canvas with one shared Paint, then resets its mBK_Path, and always reports true. shapePaint
 * picks the Paint style from the static fill flag and line style just before each closed shape is
 * drawn.
 */
package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Static helpers that draw lines and outlines into the background canvas of a
 * PrintDrawGraphic. Line width, line style and fill mode are static and stay in effect for every
 * later shape until they are set again.
 */
public class PrintDrawShape {

    /**
     * The one Paint every call reconfigures; its black colour and stroke width carry over between
     * calls.
     */
    private static final Paint mPaint = new Paint();
    /**
     * Used only while fill is off; a null style passed to SetLineStyle leaves it unchanged.
     */
    private static Paint.Style mLineStyle = Paint.Style.STROKE;
    private static boolean mFill = false;

    static {
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public static void SetLineWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    public static void SetLineStyle(Paint.Style style) {
        if (style != null) {
            mLineStyle = style;
        }
    }

    /**
     * With fill on, circles, rectangles and ovals are filled as well as outlined; with fill off
     * they are drawn in the line style.
     */
    public static void SetFillMode(boolean isFill) {
        mFill = isFill;
    }

    private static Paint shapePaint() {
        mPaint.setStyle(mFill ? Paint.Style.FILL_AND_STROKE : mLineStyle);
        return mPaint;
    }

    public static boolean DrawALine(PrintDrawGraphic pdg, int x1, int y1, int x2, int y2) {
        // A line ignores fill mode and line style and always draws with STROKE; the style it
        // leaves set is replaced by the next shapePaint call.
        mPaint.setStyle(Paint.Style.STROKE);
        pdg.mBK_Canvas.drawLine(pdg.GetPosX(x1), pdg.GetPosY(y1), pdg.GetPosX(x2), pdg.GetPosY(y2), mPaint);
        pdg.mBK_Path.reset();
        return true;
    }

    public static boolean DrawACircle(PrintDrawGraphic pdg, int x, int y, int radius) {
        // The radius goes through GetPosX like an x coordinate.
        pdg.mBK_Canvas.drawCircle(pdg.GetPosX(x), pdg.GetPosY(y), pdg.GetPosX(radius), shapePaint());
        pdg.mBK_Path.reset();
        return true;
    }

    public static boolean DrawARectangle(PrintDrawGraphic pdg, int x1, int y1, int x2, int y2) {
        pdg.mBK_Canvas.drawRect(pdg.GetPosX(x1), pdg.GetPosY(y1), pdg.GetPosX(x2), pdg.GetPosY(y2), shapePaint());
        pdg.mBK_Path.reset();
        return true;
    }

    /**
     * The oval fills the rectangle from (x1, y1) to (x2, y2).
     */
    public static boolean DrawAOval(PrintDrawGraphic pdg, int x1, int y1, int x2, int y2) {
        RectF oval = new RectF(pdg.GetPosX(x1), pdg.GetPosY(y1), pdg.GetPosX(x2), pdg.GetPosY(y2));
        pdg.mBK_Canvas.drawOval(oval, shapePaint());
        pdg.mBK_Path.reset();
        return true;
    }
}
