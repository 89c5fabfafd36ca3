/*
 * Shows a titled list dialog of ways to add a location over a blurred, transparent window, and
 * finishes itself when that dialog is cancelled or closed. Clicks and keys go to
 * DialogItemListener and DialogKeyListener, which both get this activity. The static getters and
 * closeDialog let them read the item indices and end the screen.
 */
package com.aws.android.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import com.aws.android.elite.R;

import unnamed.DialogItemListener;
import unnamed.DialogKeyListener;

/**
 * 
 * 
 * A transparent activity displaying an alert dialog which asks the user if he
 * wants to set the current location, a saved contact or a custom
 * location
 * 
 */
public class AddLocationActivity
    extends Activity {

    /**
     * Positions 0 to 2 for current location, contact and manual entry, exposed only through the
     * static getters.
     */
    private static int ITEM_CURRENT_LOCATION = 0;
    private static int ITEM_CONTACT = 1;
    private static int ITEM_MANUAL = 2;
    AlertDialog dialog;

    public static int getItemContact() {
        return ITEM_CONTACT;
    }

    public static void closeDialog(final AddLocationActivity screen) {
        screen.dismissAndFinish();
    }

    public static int getItemManual() {
        return ITEM_MANUAL;
    }

    public static int getItemCurrentLocation() {
        return ITEM_CURRENT_LOCATION;
    }

    private void showLocationChoices() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.location_add_new);
        dialogBuilder.setItems(R.array.new_location_list, new DialogItemListener(this));
        dialog = dialogBuilder.create();
        dialog.setOnKeyListener(new DialogKeyListener(this));
        // Cancelling the dialog finishes the activity, so the empty transparent screen does not
        // stay behind.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface cancelledDialog) {
                finish();
            }
        });

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Dismisses before finishing so the dialog window is not left attached to a finishing
     * activity.
     */
    private void dismissAndFinish() {
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setTheme(R.style.Theme_Transparent);

        showLocationChoices();
    }
}
