/*
 * Connects the two store buttons in the dialog layout to PlayStoreLinkDialog's click methods, and
 * disconnects them again on unbind. findRequiredView throws if either id is missing from the
 * layout, and the quoted method name appears in the error message.
 */
package com.aws.android.app.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

/**
 * {@link PlayStoreLinkDialog} view bindings
 *
 */

public class PlayStoreLinkDialog_ViewBinding implements Unbinder {
    public PlayStoreLinkDialog target;

    public View eliteButtonView;
    public View freeButtonView;

    @UiThread
    public PlayStoreLinkDialog_ViewBinding(PlayStoreLinkDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.button_wbug_elite_on_play_store, "method 'goToElitePageOnPlayStore'");
        eliteButtonView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap opens the store
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToElitePageOnPlayStore();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_wbug_free_on_play_store, "method 'goToFreePageOnPlayStore'");
        freeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToFreePageOnPlayStore();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Only one unbind is allowed; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are cleared before the view references are dropped, so the views no longer
        // call back into the dialog.
        eliteButtonView.setOnClickListener(null);
        eliteButtonView = null;
        freeButtonView.setOnClickListener(null);
        freeButtonView = null;
    }
}
