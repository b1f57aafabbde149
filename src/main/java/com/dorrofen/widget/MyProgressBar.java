/*
 * A horizontal ProgressBar that draws a caption over itself after the bar: the text from
 * setProText followed by the progress as a whole percentage, centred in the view.
 */
package com.dorrofen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes its text and percentage across the bar.
 */
public class MyProgressBar extends ProgressBar {
    private String proText = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes a bar inflated from XML draw as a
        // horizontal bar instead of a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProText(String text) {
        // Null is stored as an empty string, so getText never prints "null".
        proText = text == null ? "" : text;
        invalidate();
    }

    private String getText() {
        int max = getMax();
        // Integer division rounds down, so progress 37 of max 40 gives 3700 / 40 = 92%. A max of 0
        // shows 0% instead of dividing by zero.
        return proText + (max > 0 ? getProgress() * 100 / max : 0) + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getText();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Half the glyph box height is added to half the view height, which puts the baseline so
        // the text sits about vertically centred.
        canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, paint);
    }
}
