/*
 * Connects MeActivity's six views to its fields and to its click handler for ButterKnife. bind
 * looks up each id in source through finder, casts the view into the matching field of target, and
 * attaches a DebouncingOnClickListener that forwards to target.onClick. unbind clears the six
 * fields.
 */
package com.dorrofen.rxdrone;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MeActivity$$ViewBinder<T extends MeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from source, and the quoted text names the
        // field and method in that error; castView uses its own text if the view is not of the
        // field's type.
        view = finder.findRequiredView(source, R.id.me_back, "field 'meBack' and method 'onClick'");
        target.meBack = finder.castView(view, R.id.me_back, "field 'meBack'");
        // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread
        // has run, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The title also gets a click listener, but MeActivity.onClick has no case for it, so a
        // tap there only plays the sound.
        view = finder.findRequiredView(source, R.id.me_title, "field 'meTitle' and method 'onClick'");
        target.meTitle = finder.castView(view, R.id.me_title, "field 'meTitle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.me_forum, "field 'meForum' and method 'onClick'");
        target.meForum = finder.castView(view, R.id.me_forum, "field 'meForum'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.me_shop, "field 'meShop' and method 'onClick'");
        target.meShop = finder.castView(view, R.id.me_shop, "field 'meShop'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.me_record, "field 'meRecord' and method 'onClick'");
        target.meRecord = finder.castView(view, R.id.me_record, "field 'meRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.me_feedback, "field 'meFeedback' and method 'onClick'");
        target.meFeedback = finder.castView(view, R.id.me_feedback, "field 'meFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listeners stay on the views and still hold target.
        target.meBack = null;
        target.meTitle = null;
        target.meForum = null;
        target.meShop = null;
        target.meRecord = null;
        target.meFeedback = null;
    }
}
