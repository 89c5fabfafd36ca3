/*
 * Fills the confirm dialog's rate-now and cancel button fields from its inflated view, when
 * ButterKnife.bind runs on that nested fragment and finds this class by its binary name. A missing
 * id makes the lookup fail with a message naming the field, and unbind releases nothing.
 */
package com.aws.android.ratemyapp;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

public final class RateMyApp_Fragment$RateAppConfirmDialogFragment_ViewBinding
    implements Unbinder
{
    @UiThread
    public RateMyApp_Fragment$RateAppConfirmDialogFragment_ViewBinding(
        RateMyApp_Fragment.RateAppConfirmDialogFragment staticsFragment,
        View source)
    {
        staticsFragment.mRateNowButton = Utils.findRequiredViewAsType(source, R.id.rate_now_button, "field 'mRateNowButton'", Button.class);
        staticsFragment.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancelButton'", Button.class);
    }

    @Override
    public void unbind()
    {
        // No references are held by this binding
    }
}
