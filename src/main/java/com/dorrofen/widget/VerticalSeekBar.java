/*
 * Reuses the horizontal SeekBar by swapping width and height when measuring and sizing, and by
 * rotating the canvas before drawing, so the parent's bar runs along the view's height. Touches
 * are handled here instead: the vertical touch position is mapped to progress, and the stored
 * listener's start and stop methods are called directly.
 */
package com.dorrofen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: the maximum is at the top.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Kept alongside the parent's copy because onTouchEvent does not call the parent's touch
     * handling and must send start and stop tracking itself.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent lays out its track as if lying down, so width and height are passed swapped,
        // matching onMeasure.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and then shifting by the height maps the parent's horizontal x to height
        // - x, so its minimum lands at the bottom and its maximum at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Feeds the current size through the swapped onSizeChanged again so the parent recomputes
        // its layout for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                // fall through: the touch point sets the progress at once
            case MotionEvent.ACTION_MOVE:
                int h = getHeight() - getPaddingTop() - getPaddingBottom();
                float y = Math.max(0, Math.min(h, event.getY() - getPaddingTop()));
                // The distance from the bottom of the padded track sets the value: with max 100
                // and a track of 200, a touch 50 below the top gives round(100 * 150 / 200) = 75.
                setProgress(h <= 0 ? 0 : Math.round(getMax() * (h - y) / h));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
