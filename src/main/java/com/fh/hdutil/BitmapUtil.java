package com.fh.hdutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Bitmap scaling for photos taken from the live view.
 */
public class BitmapUtil {

    /**
     * Renders src into a width x height bitmap the way the live view shows it: stretched to the
     * size, moved by (offsetX, offsetY) view pixels, rotated by angle degrees and scaled by scale
     * about the centre. paint may be null; filter smooths the scaling.
     */
    public static Bitmap adjustBitmapSizeByC(Bitmap src, int width, int height, float offsetX, float offsetY,
                                             int angle, float scale, Paint paint, boolean filter) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix();
        m.postScale((float) width / src.getWidth(), (float) height / src.getHeight());
        m.postTranslate(offsetX, offsetY);
        m.postRotate(angle, width / 2f, height / 2f);
        m.postScale(scale, scale, width / 2f, height / 2f);
        Paint p = paint != null ? paint : new Paint();
        p.setFilterBitmap(filter);
        canvas.drawBitmap(src, m, p);
        return out;
    }

    /** src scaled to width x height. */
    public static Bitmap getBitmapSizeByC(Bitmap src, float width, float height) {
        return Bitmap.createScaledBitmap(src, Math.max(1, (int) width), Math.max(1, (int) height), true);
    }

    /** src mirrored left to right, drawn with paint (may be null). */
    public static Bitmap adjustPhotoFlip(Bitmap src, Paint paint) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix();
        m.postScale(-1, 1, src.getWidth() / 2f, src.getHeight() / 2f);
        canvas.drawBitmap(src, m, paint);
        return out;
    }
}
