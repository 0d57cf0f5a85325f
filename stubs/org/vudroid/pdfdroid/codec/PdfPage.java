/*
 * A small replacement for vudroid's PDF codec (org.vudroid.pdfdroid.codec), which is not served.
 * It hands on to the platform's android.graphics.pdf.PdfRenderer (API 21 and later).
 */
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;

/**
 * One open page. Its size is in PDF points.
 */
public class PdfPage {

    private final PdfRenderer.Page mPage;

    PdfPage(PdfRenderer.Page page) {
        mPage = page;
    }

    public int getWidth() {
        return mPage.getWidth();
    }

    public int getHeight() {
        return mPage.getHeight();
    }

    /**
     * Renders the part of the page given by pageSliceBounds (fractions of the page, 0 to 1) into
     * a white bitmap of width by height pixels. For example, the slice (0, 0, 1, 0.5) is the top
     * half of the page stretched over the whole bitmap.
     */
    public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        float sliceWidth = mPage.getWidth() * pageSliceBounds.width();
        float sliceHeight = mPage.getHeight() * pageSliceBounds.height();
        Matrix matrix = new Matrix();
        matrix.postTranslate(-pageSliceBounds.left * mPage.getWidth(), -pageSliceBounds.top * mPage.getHeight());
        matrix.postScale(width / sliceWidth, height / sliceHeight);
        mPage.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        return bitmap;
    }

    /**
     * Closes the page, so the document can open another.
     */
    public void recycle() {
        // Closing twice throws IllegalStateException from PdfRenderer, whereas vudroid's page
        // recycle ignores a repeat.
        mPage.close();
    }
}
