/*
 * Fills the feedback dialog's send-feedback and cancel button fields from its inflated view,
 * matched by id and cast to Button when ButterKnife.bind runs on that nested fragment. A missing
 * id makes the lookup fail naming the field, and unbind leaves both fields set.
 */
package com.aws.android.ratemyapp;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

public final class RateMyApp_Fragment$RateAppFeedbackDialogFragment_ViewBinding
    implements Unbinder
{

  @UiThread
  public RateMyApp_Fragment$RateAppFeedbackDialogFragment_ViewBinding(
      RateMyApp_Fragment.RateAppFeedbackDialogFragment staticsFragment,
      View source)
  {
    staticsFragment.mSendFeedbackButton = Utils.findRequiredViewAsType(source, R.id.send_feedback_button, "field 'mSendFeedbackButton'", Button.class);
    staticsFragment.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancelButton'", Button.class);
  }

  @Override
  public void unbind()
  {
    // No references are held by this binding
  }
}
