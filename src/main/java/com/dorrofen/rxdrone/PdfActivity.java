/*
 * Shows the bundled help PDF as a vertical stack of page images. onCreate builds a gray
 * LinearLayout inside a ScrollView, then showPages copies the asset to the cache directory, opens
 * the copy read-only with PdfRenderer and adds one ImageView per page. An IOException while
 * copying or opening is only logged, which leaves the screen gray.
 */
package com.dorrofen.rxdrone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fh.util.Dbug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The help document: the PDF HELP_FILE from the app's assets, each page drawn by PdfRenderer into
 * an image, one under the other in a scrolling list. Back closes the screen.
 */
public class PdfActivity extends Activity {
    private static final String tag = "PdfActivity";
    public static final String HELP_FILE = "help.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.GRAY);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);
        // An IOException stops page adding at that point; any pages added before it stay on
        // screen.
        try {
            showPages(pages);
        } catch (IOException e) {
            Dbug.e(tag, "help document: " + e);
        }
    }

    private void showPages(LinearLayout pages) throws IOException {
        // PdfRenderer needs a seekable file, so the asset is copied to the cache first.
        File file = new File(getCacheDir(), HELP_FILE);
        InputStream in = getAssets().open(HELP_FILE);
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[4096];
        int n;
        // Copies in 4096-byte chunks until read reports the end. The cache copy is overwritten
        // each time the screen is created.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < renderer.getPageCount(); i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            // Each page is scaled to the screen width and keeps its aspect ratio. For example, a
            // 1080-pixel-wide screen and a 612 x 792 page give 1080 * 792 / 612 = 1397 pixels high
            // after integer division.
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            // render draws only the page content onto the bitmap, so without this white fill the
            // gray background would show through.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next openPage.
            page.close();
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            image.setAdjustViewBounds(true);
            pages.addView(image);
        }
        // The bitmaps already handed to the ImageViews stay usable after the renderer is closed.
        renderer.close();
    }
}
