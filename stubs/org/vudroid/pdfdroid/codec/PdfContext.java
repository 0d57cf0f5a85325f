/*
 * A small replacement for vudroid's PDF codec (org.vudroid.pdfdroid.codec), which is not served.
 * It hands on to the platform's android.graphics.pdf.PdfRenderer (API 21 and later).
 */
package org.vudroid.pdfdroid.codec;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Opens PDF files as PdfDocuments.
 */
public class PdfContext {

    /**
     * Opens the file read-only. A file that is missing or is not a PDF throws a RuntimeException.
     */
    public PdfDocument openDocument(String fileName) {
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY);
            return new PdfDocument(fd);
        } catch (IOException e) {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                    // the open already failed
                }
            }
            throw new RuntimeException("cannot open PDF " + fileName, e);
        }
    }

    /**
     * Nothing is held here: each PdfDocument releases its own file.
     */
    public void recycle() {
    }
}
