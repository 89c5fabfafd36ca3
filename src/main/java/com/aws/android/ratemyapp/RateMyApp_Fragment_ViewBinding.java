/*
 * Fills the main prompt's four button fields (rate now, decline, remind later, no thanks) from its
 * inflated view, matching each by id and casting it to Button. A missing id makes the lookup fail
 * with a message naming the field. unbind releases nothing, so the fields keep their buttons after
 * the view is gone.
 */
package com.aws.android.ratemyapp;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

public class RateMyApp_Fragment_ViewBinding implements Unbinder
{

    @UiThread
    public RateMyApp_Fragment_ViewBinding(RateMyApp_Fragment fragment, View source)
    {
        fragment.mRateNowButton = Utils.findRequiredViewAsType(source, R.id.rate_us_now, "field 'mRateNowButton'", Button.class);
        fragment.mDeclineButton = Utils.findRequiredViewAsType(source, R.id.decline, "field 'mDeclineButton'", Button.class);
        fragment.mRemindMeLaterButton = Utils.findRequiredViewAsType(source, R.id.remind_me_later, "field 'mRemindMeLaterButton'", Button.class);
        fragment.mNoThanksButton = Utils.findRequiredViewAsType(source, R.id.rma_never, "field 'mNoThanksButton'", Button.class);
    }

    @Override
    public void unbind()
    {
        // No references are held by this binding
    }
}
