/*
 * A small replacement for vudroid's PDF codec (org.vudroid.pdfdroid.codec), which is not served.
 * It hands on to the platform's android.graphics.pdf.PdfRenderer (API 21 and later).
 */
package org.vudroid.pdfdroid.codec;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * An open PDF file. PdfRenderer keeps one page open at a time, so a page must be recycled
 * before the next is taken.
 */
public class PdfDocument {

    private final ParcelFileDescriptor mFd;
    private final PdfRenderer mRenderer;

    PdfDocument(ParcelFileDescriptor fd) throws IOException {
        mFd = fd;
        mRenderer = new PdfRenderer(fd);
    }

    /**
     * The page at a 0-based index; an index outside the document throws.
     */
    public PdfPage getPage(int pageNumber) {
        return new PdfPage(mRenderer.openPage(pageNumber));
    }

    /**
     * Closes the renderer and the file.
     */
    public void recycle() {
        // Calling again, or while a page is open, throws IllegalStateException here; vudroid's
        // recycle ignores a repeat.
        mRenderer.close();
        try {
            mFd.close();
        } catch (IOException e) {
            // the renderer is closed either way
        }
    }
}
