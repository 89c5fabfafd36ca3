/*
 * Shows an alert dialog as a support-library DialogFragment and forwards its button clicks and its
 * dismissal to a DialogModule.AlertFragmentListener. The dialog is built by
 * AlertFragment.createDialog from the fragment's argument Bundle, with this fragment as click
 * listener, so each press comes back through onClick. Each lifecycle method logs, then checks
 * DexBridge.isSDKEnabled; on success it wraps the matching safedk_ method in startMeasure and
 * stopMeasure, otherwise it falls back to the superclass or a DexBridge placeholder. The
 * constructors follow the same rule: listener and arguments are stored only when measuring could
 * start.
 */
package com.facebook.react.modules.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Wrapper dialog with support for needed features.
 */
public class SupportAlertFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Null after the no-argument constructor or a disabled construction; every use checks for
     * null, so clicks and dismissals then reach no one.
     */
    private
    DialogModule.AlertFragmentListener mListener;

    /**
     * Android's fragment framework recreates fragments through a public no-argument constructor,
     * so this one must exist; a fragment made this way has no listener.
     */
    public SupportAlertFragment() {
        this(logExecution("Lcom/facebook/react/modules/dialog/SupportAlertFragment;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/modules/dialog/SupportAlertFragment;-><init>()V");
    }

    /**
     * The annotation silences Lint's check against non-default fragment constructors; the listener
     * passed here is lost if the system recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public SupportAlertFragment(
            DialogModule.AlertFragmentListener listener, Bundle args) {
        this(listener, args, logExecution("Lcom/facebook/react/modules/dialog/SupportAlertFragment;-><init>(Lcom/facebook/react/modules/dialog/DialogModule$AlertFragmentListener;Landroid/os/Bundle;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/modules/dialog/SupportAlertFragment;-><init>(Lcom/facebook/react/modules/dialog/DialogModule$AlertFragmentListener;Landroid/os/Bundle;)V");
    }

    private SupportAlertFragment(
            DialogModule.AlertFragmentListener listener, Bundle args, StartTimeStats stats) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/dialog/SupportAlertFragment;-><init>(Lcom/facebook/react/modules/dialog/DialogModule$AlertFragmentListener;Landroid/os/Bundle;)V");
        // Returning early skips both assignments, so a fragment built while the SDK is disabled
        // has neither listener nor arguments.
        if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/modules/dialog/SupportAlertFragment;-><init>(Lcom/facebook/react/modules/dialog/DialogModule$AlertFragmentListener;Landroid/os/Bundle;)V"))
            return;

        mListener = listener;
        setArguments(args);
    }

    private SupportAlertFragment(StartTimeStats stats) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/dialog/SupportAlertFragment;-><init>()V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/modules/dialog/SupportAlertFragment;-><init>()V"))
            return;

        mListener = null;
    }

    // Logs the constructor execution and hands out the measurement instance
    private static StartTimeStats logExecution(String signature) {
        Logger.d("ReactNative|SafeDK: Execution> " + signature);
        return StartTimeStats.getInstance();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/dialog/SupportAlertFragment;->onClick(Landroid/content/DialogInterface;I)V");
        // When disabled the click is ignored entirely and never forwarded.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) return;
        StartTimeStats.getInstance().startMeasure("com.facebook.react" , "Lcom/facebook/react/modules/dialog/SupportAlertFragment;->onClick(Landroid/content/DialogInterface;I)V");

        safedk_SupportAlertFragment_onClick_d28c4108f6c06fa937fe24ded9aceab7(dialogInterface, i);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/modules/dialog/SupportAlertFragment;->onClick(Landroid/content/DialogInterface;I)V");
        return;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/dialog/SupportAlertFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        // The superclass dialog is still created but discarded; the caller receives DexBridge's
        // placeholder for the Dialog type instead.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {super.onCreateDialog(savedInstanceState);
            return (Dialog) DexBridge.generateEmptyObject("Landroid/app/Dialog;");
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react" , "Lcom/facebook/react/modules/dialog/SupportAlertFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        Dialog dialog = safedk_SupportAlertFragment_onCreateDialog_02324e7f0a4b4f46a90dd50f1b8d4f70(savedInstanceState);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/modules/dialog/SupportAlertFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/dialog/SupportAlertFragment;->onDismiss(Landroid/content/DialogInterface;)V");
        // The disabled path still runs the framework's dismissal handling but never notifies the
        // listener.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {super.onDismiss(dialog);
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react" , "Lcom/facebook/react/modules/dialog/SupportAlertFragment;->onDismiss(Landroid/content/DialogInterface;)V");
        safedk_SupportAlertFragment_onDismiss_49589adbc4df4434ee5b67d14fa11a49(dialog);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/modules/dialog/SupportAlertFragment;->onDismiss(Landroid/content/DialogInterface;)V");
        return;
    }

    /**
     * Forwards the button index i unchanged, for example DialogInterface.BUTTON_POSITIVE, to the
     * listener.
     */
    public void safedk_SupportAlertFragment_onClick_d28c4108f6c06fa937fe24ded9aceab7(DialogInterface dialogInterface, int i) {
        if (mListener != null) {
            mListener.onClick(dialogInterface, i);
        }
    }

    public Dialog safedk_SupportAlertFragment_onCreateDialog_02324e7f0a4b4f46a90dd50f1b8d4f70(Bundle savedInstanceState) {
        // Passing this as the listener routes every button press back through onClick, and so
        // through the SDK check, before it reaches mListener.
        return AlertFragment.createDialog(getActivity(), getArguments(), this);
    }

    public void safedk_SupportAlertFragment_onDismiss_49589adbc4df4434ee5b67d14fa11a49(DialogInterface dialog) {
        // The framework's dismissal handling runs first, before the listener is notified.
        super.onDismiss(dialog);

        if (mListener != null) {
            mListener.onDismiss(dialog);
        }
    }
}
