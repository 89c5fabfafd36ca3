/*
 * Shows a non-cancelable dialog with two buttons, each of which opens the store page for one
 * package and then dismisses the dialog. Clicks arrive through the generated view binding. Each
 * handler sets selectedPlan, launches the store and dismisses. onDismiss then reports selectedPlan
 * and finishes the host activity, so closing the dialog always closes the activity too.
 */
package com.aws.android.app.ui;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.utils.DataUtils;

/**
 * Play Store Link Dialog
 */

public class PlayStoreLinkDialog extends DialogFragment {

    public static final String TAG = PlayStoreLinkDialog.class.getSimpleName();

    /**
     * Written by a click handler just before dismissal and read by onDismiss for reporting; it is
     * 0 until a button is pressed.
     */
    public int selectedPlan;

    @NonNull
    public static AlertDialog buildDialog(@NonNull Activity activity, @NonNull View dialogLayout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogLayout);

        AlertDialog alertDialog = builder.create();
        // Stops back presses and outside taps from closing the AlertDialog itself.
        alertDialog.setCancelable(false);

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            // A transparent window background lets the inflated layout draw its own shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        // Called before the dialog is shown, which requestWindowFeature requires.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogImpl.getInstance().d(TAG + "-onDismiss");
        DataUtils.reportUnlicensedUsage(selectedPlan, false);
        // Every dismissal ends the host activity, whichever path led here.
        getActivity().finish();

    }

    @OnClick
    public void goToElitePageOnPlayStore() {
        // Set before dismissing so that onDismiss reports plan 2.
        selectedPlan = 2;
        openPlayStore("com.aws.android.elite");
        // The state-loss variant lets dismissal proceed even if the host's state has already been
        // saved, for example while the store activity is starting.
        dismissAllowingStateLoss();
    }

    @OnClick
    public void goToFreePageOnPlayStore() {
        // Set before dismissing so that onDismiss reports plan 1.
        selectedPlan = 1;
        openPlayStore("com.aws.android");
        dismissAllowingStateLoss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With a null parent, no root layout params are applied; the view goes straight to the
        // dialog builder.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.play_store_link_dialog, null, false);

        // Wires both buttons to the click methods through PlayStoreLinkDialog_ViewBinding, and
        // must run before the view is used.
        ButterKnife.bind(this, dialogView);
        return buildDialog(getActivity(), dialogView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * opens the store page for the given package name, either elite or free
     */
    public final void openPlayStore(String packageName) {

        String appPackageUrl;
        // Chooses a URL prefix and appends the package name: the market scheme when a store app is
        // present, otherwise a device-specific web URL, otherwise the web store page.
        if (DeviceInfo.hasPlayStore()) {
            appPackageUrl = "market://details?id=";
        } else if (DeviceInfo.isAmazonDevice()) {
            appPackageUrl = "http://www.amazon.com/gp/mas/dl/android?p=";
        } else {
            appPackageUrl = "http://play.google.com/store/apps/details?id=";
        }
        try {
            appPackageUrl += packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.unexpected_error, Toast.LENGTH_LONG).show();
        }
    }
}
