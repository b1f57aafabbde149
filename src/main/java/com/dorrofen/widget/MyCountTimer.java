/*
 * Shows a 3-2-1 countdown on an ImageView, then broadcasts one of two actions with the caller's
 * message in the extra "message". onTick picks the digit drawable from the whole seconds left.
 * onFinish picks the action from the photo flag.
 */
package com.dorrofen.widget;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.dorrofen.rxdrone.R;

/**
 * Counts down 3-2-1 on an ImageView, then broadcasts "time_finish" (photo) or
 * "time_finish_video" (video), which the flight screen answers by taking the picture or video.
 */
public class MyCountTimer extends CountDownTimer {
    public static final String ACTION_PHOTO = "time_finish";
    public static final String ACTION_VIDEO = "time_finish_video";
    private static final int[] DIGITS = {R.drawable.count_down_1, R.drawable.count_down_2, R.drawable.count_down_3};

    private final Context context;
    private final ImageView view;
    private final String message;
    private final boolean photo;

    public MyCountTimer(Context context, int millisInFuture, int countDownInterval, ImageView view,
                        String message, boolean photo) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.view = view;
        this.message = message;
        this.photo = photo;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated: with 2500 ms left, second is 2 and DIGITS[1] is shown. Ticks
        // below 1000 ms or above 3999 ms leave the image as it was.
        int second = (int) (millisUntilFinished / 1000);
        if (view != null && second >= 1 && second <= DIGITS.length) {
            view.setImageResource(DIGITS[second - 1]);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish() {
        // The broadcast is sent even when view is null, and the digit stays visible because
        // nothing here hides it.
        Intent intent = new Intent(photo ? ACTION_PHOTO : ACTION_VIDEO);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
