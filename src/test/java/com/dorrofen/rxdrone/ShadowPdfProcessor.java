/*
 * Takes the place of PdfProcessor inside Robolectric for the help screen test. create reads the
 * whole file descriptor into a string, rejects data without the %PDF- header, counts page objects
 * and keeps the first MediaBox it finds. getNumPages, getPageWidth and getPageHeight then answer
 * from those fields. Every page reports the same size, and the render, retain, release and destroy
 * calls do nothing, so any bitmap handed in stays as it was.
 */
package com.dorrofen.rxdrone;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test host part: Robolectric has no PDF engine behind PdfRenderer. This one reads the document's
 * page objects and their MediaBox sizes; it draws nothing.
 */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {
    private int pages;
    /**
     * Both stay 0 when no MediaBox with a 0 0 origin is found.
     */
    private int width, height;

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        // ISO-8859-1 maps each byte to exactly one char, so binary streams inside the file do not
        // break decoding and string offsets equal byte offsets.
        String text = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("not a PDF");
        // [^s] keeps /Type /Pages, the page tree node, out of the count; a /Page at the very end
        // of the file would not match.
        Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(text);
        while (page.find()) pages++;
        // Only integer sizes with a zero origin match: [0 0 612 792] gives width 612 and height
        // 792, while a box with decimals or another origin is skipped.
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0 0 (\\d+) (\\d+)").matcher(text);
        if (box.find()) {
            width = Integer.parseInt(box.group(1));
            height = Integer.parseInt(box.group(2));
        }
    }

    @Implementation
    protected int getNumPages() {
        return pages;
    }

    @Implementation
    protected int getPageWidth(int index) {
        // index is ignored, since every page shares the first MediaBox.
        return width;
    }

    @Implementation
    protected int getPageHeight(int index) {
        return height;
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean renderFormFields) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
