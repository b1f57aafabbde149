/*
 * Puts two groups into one ChoiceDialog list: filter rows with ids 0 to n-1, then a heading, then
 * split rows whose ids are offset by SPLIT. onChoice tells the groups apart by that offset,
 * updates the matching field, reports it and rebuilds the list so the new mark shows, and the
 * dialog stays open.
 */
package com.dorrofen.dialog;

import android.app.Activity;

import com.dorrofen.rxdrone.R;

/**
 * Picks the picture filter (R.array.filter_names, 0 none) and the split screen (R.array.split_names,
 * 0 single picture). Each pick goes at once to onFilteSuccess / onSplitSuccess and is marked.
 */
public class RenderDialog extends ChoiceDialog {
    /**
     * The offset holds only while filter_names has fewer than 100 entries; a 101st filter would
     * get id 100 and be taken as split 0.
     */
    private static final int SPLIT = 100;

    public interface FilterCallback {
        void onFilteSuccess(int filter);

        void onSplitSuccess(int split);
    }

    private final FilterCallback callback;
    private int filter, split;

    public RenderDialog(Activity activity, int filter, int split, FilterCallback callback) {
        super(activity);
        this.filter = filter;
        this.split = split;
        this.callback = callback;
        title.setText(R.string.render_title);
        // Fills the list at construction, because show is not overridden here.
        fill();
    }

    private void fill() {
        clearChoices();
        String[] filters = getContext().getResources().getStringArray(R.array.filter_names);
        for (int i = 0; i < filters.length; i++) addChoice(filters[i], i, i == filter);
        String[] splits = getContext().getResources().getStringArray(R.array.split_names);
        addHeading(getContext().getString(R.string.render_split));
        for (int i = 0; i < splits.length; i++) addChoice(splits[i], SPLIT + i, i == split);
    }

    @Override
    protected void onChoice(int which) {
        if (which >= SPLIT) {
            // For example, a pick with id 102 becomes split 2.
            split = which - SPLIT;
            if (callback != null) callback.onSplitSuccess(split);
        } else {
            filter = which;
            if (callback != null) callback.onFilteSuccess(filter);
        }
        // Rebuilds every row so the old mark in the changed group moves to the new pick.
        fill();
    }
}
