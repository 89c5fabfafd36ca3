/*
 * Shows a time picker dialog and passes the picked time and the dismissal to the listeners held in
 * two fields. Each public entry point first asks DexBridge whether "com.facebook.react" is
 * enabled. Only when it is does the call go to the matching safedk_ method, wrapped in
 * StartTimeStats start and stop measurements; that method does the real work. The setters must run
 * before onCreateDialog, because the time-set listener is handed over when the dialog is built.
 * When the check fails, the setters store nothing, onCreateDialog returns a placeholder object and
 * onDismiss runs only the base behaviour.
 */
package com.facebook.react.modules.timepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Support Version of a dialog fragment wrapper around the {@code android.app.TimePickerDialog}
 */
public class SupportTimePickerDialogFragment extends DialogFragment {

  /**
   * Read by the dismiss body after the base dismissal; null means no callback is made.
   */
  private DialogInterface.OnDismissListener mOnDismissListener;
  /**
   * Passed by reference to createDialog when the dialog is built, so assigning it later does not
   * reach a dialog that already exists.
   */
  private TimePickerDialog.OnTimeSetListener mOnTimeSetListener;

  /**
   * Logs the constructor's signature, gives DexBridge a key made of the package name and that
   * signature, then stops the StartTimeStats measurement under the same signature string.
   */
  public SupportTimePickerDialogFragment() {
    super();
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;-><init>()V");
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;-><init>()V");
    DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;-><init>()V");
    StartTimeStats
        .getInstance()
        .stopMeasure("Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;-><init>()V");
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
    // When the check fails, the base dialog is still created through super, but that result is
    // thrown away. An object from DexBridge.generateEmptyObject, cast to Dialog, is returned in
    // place of a time picker.
    if (!DexBridge
        .isSDKEnabled("com.facebook.react")) {
      super.onCreateDialog(savedInstanceState);
      return (Dialog) DexBridge.generateEmptyObject("Landroid/app/Dialog;");
    } else {
      StartTimeStats
          .getInstance()
          .startMeasure("com.facebook.react", "Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");

      // The measurement covers only building the dialog; the stop call pairs with the start by
      // using the same signature string.
      Dialog dialog =
        safedk_SupportTimePickerDialogFragment_onCreateDialog_c87f245a672065883d13431975e58b3e(
            savedInstanceState);
      StartTimeStats
          .getInstance()
          .stopMeasure("Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
      return dialog;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
    // On the disabled path only the base DialogFragment dismissal runs, and mOnDismissListener is
    // never called.
    if (!DexBridge
        .isSDKEnabled("com.facebook.react")) {
      super.onDismiss(dialogInterface);
    } else {
      StartTimeStats
          .getInstance()
          .startMeasure("com.facebook.react", "Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
      safedk_SupportTimePickerDialogFragment_onDismiss_96db684a3df2d652cc3341f8e0440ff4(dialogInterface);
      StartTimeStats
          .getInstance()
          .stopMeasure("Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
    }
  }

  /**
   * Builds the picker from the fragment's arguments and its host activity, using whichever
   * time-set listener is stored at this moment; savedInstanceState is not read.
   */
  public Dialog safedk_SupportTimePickerDialogFragment_onCreateDialog_c87f245a672065883d13431975e58b3e(Bundle savedInstanceState) {
    return TimePickerDialogFragment.createDialog(
        getArguments(),
        getActivity(),
        mOnTimeSetListener);
  }

  public void safedk_SupportTimePickerDialogFragment_onDismiss_96db684a3df2d652cc3341f8e0440ff4(DialogInterface dialogInterface) {
    if (this != null) {
      super.onDismiss(dialogInterface);
    }
    // The base dismissal runs first, then the listener gets the same dialogInterface. Copying the
    // field into a local means the value that is null-checked is the one that gets called.
    DialogInterface.OnDismissListener onDismissListener = mOnDismissListener;
    if (onDismissListener != null) {
      onDismissListener.onDismiss(dialogInterface);
    }
  }

  /**
   * Plain store; the public setter reaches it only when the SDK check passes.
   */
  public void safedk_SupportTimePickerDialogFragment_setOnDismissListener_fd1007670d5d3e2d324b5ce79769485f(DialogInterface.OnDismissListener onDismissListener) {
    mOnDismissListener = onDismissListener;
  }

  public void safedk_SupportTimePickerDialogFragment_setOnTimeSetListener_64b2de81811b81944c62c030d5800056(TimePickerDialog.OnTimeSetListener onTimeSetListener) {
    mOnTimeSetListener = onTimeSetListener;
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->setOnDismissListener(Landroid/content/DialogInterface$OnDismissListener;)V");
    // The empty branch means that, with the SDK disabled, the call is ignored and any earlier
    // listener stays in place.
    if (!DexBridge
        .isSDKEnabled("com.facebook.react")) {
    } else {
      StartTimeStats
          .getInstance()
          .startMeasure("com.facebook.react", "Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->setOnDismissListener(Landroid/content/DialogInterface$OnDismissListener;)V");
      safedk_SupportTimePickerDialogFragment_setOnDismissListener_fd1007670d5d3e2d324b5ce79769485f(onDismissListener);
      StartTimeStats
          .getInstance()
          .stopMeasure("Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->setOnDismissListener(Landroid/content/DialogInterface$OnDismissListener;)V");
    }
  }

  public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener onTimeSetListener) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->setOnTimeSetListener(Landroid/app/TimePickerDialog$OnTimeSetListener;)V");
    // When the SDK is disabled this call is dropped. Since onCreateDialog is also replaced on that
    // path, no picker will report a time.
    if (!DexBridge
        .isSDKEnabled("com.facebook.react")) {
    } else {
      StartTimeStats
          .getInstance()
          .startMeasure("com.facebook.react", "Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->setOnTimeSetListener(Landroid/app/TimePickerDialog$OnTimeSetListener;)V");
      safedk_SupportTimePickerDialogFragment_setOnTimeSetListener_64b2de81811b81944c62c030d5800056(onTimeSetListener);
      StartTimeStats
          .getInstance()
          .stopMeasure("Lcom/facebook/react/modules/timepicker/SupportTimePickerDialogFragment;->setOnTimeSetListener(Landroid/app/TimePickerDialog$OnTimeSetListener;)V");
    }
  }
}
