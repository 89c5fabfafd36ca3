/*
 * Binds the views of a terms-and-conditions activity into its fields, then clears them again. The
 * two-argument constructor fills six fields, each found by id and cast to its type, and Butter
 * Knife's required lookup fails if a view is missing. unbind nulls those same fields and may run
 * only once.
 */
package com.aws.android.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;
import com.aws.android.view.views.WeatherBugTextView;

public final class TNCActivity_ViewBinding implements Unbinder {
    public TNCActivity target;

    @UiThread
    public TNCActivity_ViewBinding(TNCActivity target) {
        // Views are looked up through the window's decor view, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TNCActivity_ViewBinding(TNCActivity target, View source) {
        this.target = target;

        target.mTnCText = Utils.findRequiredViewAsType(source, R.id.tnc_text, "field 'mTnCText'", WeatherBugTextView.class);
        target.mTnCView = Utils.findRequiredViewAsType(source, R.id.tnc_view_tou, "field 'mTnCView'", WeatherBugTextView.class);
        target.mGoogleText = Utils.findRequiredViewAsType(source, R.id.tnc_google, "field 'mGoogleText'", WeatherBugTextView.class);
        target.mAcceptButton = Utils.findRequiredViewAsType(source, R.id.accept, "field 'mAcceptButton'", Button.class);
        target.mDeclineButton = Utils.findRequiredViewAsType(source, R.id.decline, "field 'mDeclineButton'", Button.class);
        target.mTrustELinkImageView = Utils.findRequiredViewAsType(source, R.id.trust_e_link_image_view, "field 'mTrustELinkImageView'", ImageView.class);
    }

    public void unbind() {
        TNCActivity target = this.target;
        if (target == null) {
            // A second unbind finds target already null and throws instead of silently doing
            // nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields marks the binding as used, so the check above catches
        // any later call.
        this.target = null;

        target.mTnCText = null;
        target.mTnCView = null;
        target.mGoogleText = null;
        target.mAcceptButton = null;
        target.mDeclineButton = null;
        target.mTrustELinkImageView = null;
    }
}
