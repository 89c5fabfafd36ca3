/*
 * Binds the error fragment's message view and default message, and routes clicks on the back
 * button to backToHome. unbind clears the text view and the click listener, and may run only once.
 * The string field keeps its value.
 */
package com.aws.android.app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

public final class UnableToFetchDataFragment_ViewBinding implements Unbinder {
    public UnableToFetchDataFragment target;

    /**
     * Kept so unbind can remove the listener it installed.
     */
    public View backButton;

    @UiThread
    public UnableToFetchDataFragment_ViewBinding(final UnableToFetchDataFragment target, View source) {
        this.target = target;

        target.mErrorMessageTextView = Utils.findRequiredViewAsType(source, R.id.error_reason_text, "field 'mErrorMessageTextView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.back_image_button, "method 'backToHome'");
        backButton = view;
        // The debouncing listener ignores clicks that arrive before the previous one has been
        // handled, so a rapid double tap calls backToHome once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.backToHome(clicked);
            }
        });
        // The default message is read from the source view's resources, not from the fragment's
        // context.
        target.mUnknownErrorString = source.getContext().getResources().getString(R.string.unexpected_error);
    }

    public void unbind() {
        UnableToFetchDataFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mErrorMessageTextView = null;

        // Removing the listener drops the anonymous class's captured reference to target.
        backButton.setOnClickListener(null);
        backButton = null;
    }
}
