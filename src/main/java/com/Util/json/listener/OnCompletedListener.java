package com.Util.json.listener;

/** Called once when a piece of work ends, with its result. */
public interface OnCompletedListener<T> {
    void onCompleted(T result);
}
