/*
 * A SeekBar whose onClickEvent installs a change listener that passes every progress value to a
 * callback, whether the change came from the user or from code.
 */
package com.dorrofen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that reports each new progress to its ICallBack.
 */
public class RxSeekBar extends SeekBar {

    public interface ICallBack {
        void onClickButton(int progress);
    }

    public RxSeekBar(Context context) {
        this(context, null);
    }

    public RxSeekBar(Context context, AttributeSet attrs) {
        // Passing the seek bar style attribute gives a bar inflated from XML the normal seek bar
        // look.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public RxSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call replaces any listener set before, including one set directly with
     * setOnSeekBarChangeListener.
     */
    public void onClickEvent(final ICallBack callBack) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With a null callback the installed listener ignores every change.
                if (callBack != null) callBack.onClickButton(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
