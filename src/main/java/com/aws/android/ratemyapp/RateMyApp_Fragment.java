/*
 * Shows the rate prompt as a non-titled dialog with four choices, plus two follow-up dialogs
 * opened from it. Rate now leads to a confirm dialog whose button stores the rated state and opens
 * the store page. Decline leads to a feedback dialog whose send button stores no-thanks and opens
 * the feedback screen, while its cancel stores don't-like. Remind later and no thanks store their
 * state in RateMyApp directly, and all three dialogs are built by buildDialog.
 */
package com.aws.android.ratemyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.ui.SendFeedbackActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;

public class RateMyApp_Fragment extends DialogFragment implements DialogInterface.OnCancelListener
{
  @BindView(R.id.rate_us_now) public Button mRateNowButton;
  @BindView(R.id.decline) public Button mDeclineButton;
  @BindView(R.id.remind_me_later) public Button mRemindMeLaterButton;
  @BindView(R.id.rma_never) public Button mNoThanksButton;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // Created once per dialog and shared by the remind-later and no-thanks listeners; its
    // constructor reads the saved rated and no-thanks flags from default shared preferences.
    final RateMyApp rateMyApp = new RateMyApp(getActivity().getApplicationContext());
    final View v = getActivity().getLayoutInflater().inflate(R.layout.rate_my_app, null);
    // Must run before the listeners below, since it fills the button fields through
    // RateMyApp_Fragment_ViewBinding; without it they stay null.
    ButterKnife.bind(this, v);
    mRateNowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        // Rate and decline store no state here; the follow-up dialog is shown first, then this one
        // is dismissed, and its buttons record the choice.
        launchRateConfirm(RateMyApp_Fragment.this);
        dismissAllowingStateLoss();
      }
    });
    mDeclineButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        launchFeedbackDialog(RateMyApp_Fragment.this);
        dismissAllowingStateLoss();
      }
    });
    mRemindMeLaterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View View)
      {
        // Stores rated and no-thanks as false with the next prompt 14 days ahead, so a tap on day
        // 0 allows the prompt again after day 14.
        rateMyApp.markRemindLater();
        dismissAllowingStateLoss();
      }
    });
    mNoThanksButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View View)
      {
        // Stores no-thanks with the next prompt 365 days ahead.
        rateMyApp.markNoThanks();
        dismissAllowingStateLoss();
      }
    });

    return buildDialog(getActivity(), v);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }

  public static void launchRateConfirm(RateMyApp_Fragment fragment)
  {
    fragment.showRateConfirmDialog();
  }

  public static void launchFeedbackDialog(RateMyApp_Fragment fragment)
  {
    fragment.showFeedbackDialog();
  }

  public final void showRateConfirmDialog()
  {
    final DialogFragment fragment = new RateAppConfirmDialogFragment();
    // Uses the activity's fragment manager, so the new dialog is not a child of this fragment,
    // which is dismissed right after.
    fragment.show(getActivity().getSupportFragmentManager(),
        RateAppConfirmDialogFragment.class.getSimpleName());
  }

  public final void showFeedbackDialog()
  {
    final DialogFragment sendFeedbackFragment = new RateAppFeedbackDialogFragment();
    sendFeedbackFragment.show(getActivity().getSupportFragmentManager(),
        RateAppFeedbackDialogFragment.class.getSimpleName());
  }


  /**
   * Confirm step after rate now: its rate button records the rating and opens the store, and
   * cancel closes it without storing anything.
   */
  public static final class RateAppConfirmDialogFragment extends DialogFragment
  {
    @BindView(R.id.rate_now_button) public Button mRateNowButton;
    @BindView(R.id.cancel_button) public Button mCancelButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      final View v = getActivity().getLayoutInflater().inflate(R.layout.rate_my_app_confirm, null);
      ButterKnife.bind(this, v);
      mRateNowButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
          final RateMyApp rateMyApp = new RateMyApp(getActivity().getApplicationContext());
          // Stored before the store is opened, so the 90-day delay holds even when no app handles
          // the store link.
          rateMyApp.markRated();
          launchAppStore(RateAppConfirmDialogFragment.this);
        }
      });
      mCancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View View)
        {
          dismissAllowingStateLoss();
        }
      });
      return wrapInDialog(getActivity(), v);
    }


    public static void launchAppStore(RateAppConfirmDialogFragment fragment) {
      fragment.openAppStore();
    }

    public final void openAppStore() {
      final Activity activity = getActivity();
      final String uri;
      String appStoreUrl = "";

      if (DeviceInfo.isGooglePlayBuild()) {
        appStoreUrl = "market://details?id=";
      } else if (DeviceInfo.isAmazonBuild()) {
        appStoreUrl = "http://www.amazon.com/gp/mas/dl/android?p=";
      } else {
        appStoreUrl = "http://play.google.com/store/apps/details?id=";
      }

      try {
        uri = appStoreUrl + activity.getApplicationContext().getPackageName();
        final Intent goToAppStore = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        goToAppStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goToAppStore);
        // Reached only when the activity started; if no activity handles the link, a toast is
        // shown and this dialog stays open.
        dismissAllowingStateLoss();
      }
      catch (ActivityNotFoundException anfe)
      {
        Toast.makeText(activity, R.string.unexpected_error, Toast.LENGTH_LONG).show();
      }
    }

    @Override
    public void onDestroyView()
    {
      super.onDestroyView();
    }
  }


  /**
   * Follow-up to decline: sending feedback stores no-thanks for 365 days and opens
   * SendFeedbackActivity, and cancel stores don't-like for 90 days.
   */
  public static final class RateAppFeedbackDialogFragment extends DialogFragment
  {
    @BindView(R.id.send_feedback_button) public Button mSendFeedbackButton;
    @BindView(R.id.cancel_button) public Button mCancelButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      final View v = getActivity().getLayoutInflater().inflate(R.layout.rate_my_app_feedback, null);
      ButterKnife.bind(this, v);
      mSendFeedbackButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
          final RateMyApp rateMyApp = new RateMyApp(getActivity().getApplicationContext());
          rateMyApp.markNoThanks();
          final Intent intent = new Intent(getContext(), SendFeedbackActivity.class);
          // Marks the feedback screen as opened from this prompt.
          intent.putExtra("is_from_rate_my_app", true);
          startActivity(intent);
          dismissAllowingStateLoss();
        }
      });
      mCancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View View)
        {
          final RateMyApp rateMyApp = new RateMyApp(getActivity().getApplicationContext());
          rateMyApp.markDontLike();
          dismissAllowingStateLoss();

        }
      });
      return wrapInDialog(getActivity(), v);
    }

    @Override
    public void onDestroyView()
    {
      super.onDestroyView();
    }

  }

  /**
   * Delegates unchanged to buildDialog.
   */
  public static AlertDialog wrapInDialog(
      final Activity activity, final View view) {
    return buildDialog(activity, view);
  }

    @NonNull
    public static AlertDialog buildDialog(@NonNull Activity activity, @NonNull View view) {
      AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
      Window window = dialog.getWindow();
      window.getAttributes().windowAnimations = R.style.DialogAnimation;
      // A transparent window background leaves only the inflated layout's own look visible.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Report the prompt as a page view
      DataManager.getInstance().getApplication().sendEventWithOptions( EventType.PAGE_COUNT_EVENT, "Rate My App", false, true);
      return dialog;
    }
}
