/*
 * Shows a sign-in prompt dialog and, when the user confirms, starts the authentication activity
 * for a result. Each newInstance factory packs a title, a message string resource and, in the
 * community variant, a community id into the arguments Bundle. onCreate unpacks them into the
 * public fields, onCreateDialog renders them, and startAuthActivity forwards the community id. The
 * fields must be filled in onCreate before onCreateDialog reads them, and the fragment lifecycle
 * runs them in that order.
 */
package com.aws.android.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.aws.android.elite.R;
import com.aws.android.em.WBHAuthActivity;

/**
 * Showing a Dialog for requesting user to Sign-In
 */
public class LoginRequestDialogFragment extends DialogFragment {

    /**
     * One key serves both the fragment arguments and the auth Intent extras, so the same id string
     * carries from the factory through to the auth activity.
     */
    public static final String KEY_COMMUNITY_ID = "key_community_id";

    /**
     * Defaults to empty so the field is non-null even when the fragment has no arguments.
     */
    @NonNull public String title = "";

    @NonNull public String communityId = "";

    /**
     * Stays 0 when no arguments were set, and onCreateDialog resolves it with getString, so it
     * must name a real string resource by then.
     */
    @StringRes public int messageResId;

    /**
     * The framework re-instantiates fragments through this no-arg constructor, and state survives
     * only through the arguments Bundle that newInstance sets.
     */
    @Deprecated
    public LoginRequestDialogFragment() {
    }

    /**
     * Static hop to the instance method, used by the positive-button listener.
     */
    public static void launchAuth(LoginRequestDialogFragment dialogFragment, Activity activity) {
        dialogFragment.startAuthActivity(activity);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The default applies when a key is absent; for example, the no-community factory
            // never puts KEY_COMMUNITY_ID, so communityId ends up "".
            title = arguments.getString("key_title", "");
            communityId = arguments.getString(KEY_COMMUNITY_ID, "");
            // getInt yields 0 when the key is missing.
            messageResId = arguments.getInt("key_message_string_res_id");
        }
    }

    @Override @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured as final so the anonymous positive-button listener can hand it to launchAuth.
        final Activity activity = getActivity();
        return new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
            .setTitle(title)
            .setIcon(R.drawable.icon)
            .setMessage(activity.getResources().getString(messageResId))
            .setPositiveButton(R.string.sign_in_continue, new DialogInterface.OnClickListener() {

                @Override public void onClick(DialogInterface dialog, int which) {
                    // The auth activity is started before the dialog is dismissed, using the
                    // activity captured at creation.
                    LoginRequestDialogFragment.launchAuth(LoginRequestDialogFragment.this, activity);
                    dismiss();
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            })
            .create();
    }

    /**
     * no-community request
     */
    public static LoginRequestDialogFragment newInstance(@NonNull Resources resources, @NonNull RequestContext requestContext) {
        LoginRequestDialogFragment loginRequestDialogFragment = new LoginRequestDialogFragment();
        Bundle bundle = new Bundle(2);
        // The title is resolved to text here, while the message stays a resource id resolved in
        // onCreateDialog; with RequestContext.NONE both ids are 0.
        bundle.putString("key_title", resources.getString(requestContext.getTitleResId()));
        bundle.putInt("key_message_string_res_id", requestContext.getMessageResId());
        loginRequestDialogFragment.setArguments(bundle);
        return loginRequestDialogFragment;
    }

    /**
     * community request
     */
    public static LoginRequestDialogFragment newInstance(@NonNull String title, @NonNull String communityId) {
        LoginRequestDialogFragment loginRequestDialogFragment = new LoginRequestDialogFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString("key_title", title);
        bundle.putString(KEY_COMMUNITY_ID, communityId);
        // The community variant always uses the ADD_COMMUNITY message; only the title comes from
        // the caller.
        bundle.putInt("key_message_string_res_id", RequestContext.ADD_COMMUNITY.getMessageResId());
        loginRequestDialogFragment.setArguments(bundle);
        return loginRequestDialogFragment;
    }

    public final void startAuthActivity(@NonNull Activity activity) {
        Intent intent = new Intent(activity, WBHAuthActivity.class);
        // An empty community id sends a bare intent with no extras, which is the case for dialogs
        // built by the no-community factory.
        if (!TextUtils.isEmpty(communityId)) {
            Bundle bundle = new Bundle(1);
            bundle.putString(KEY_COMMUNITY_ID, communityId);
            intent.putExtras(bundle);
        }
        // The result with request code 101 is delivered to the activity's onActivityResult, not to
        // this fragment.
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Pairs a title and a message string resource for each kind of sign-in request; NONE carries 0
     * for both.
     */
    public enum RequestContext {
        LOCATION_SYNC(R.string.sync_locations, R.string.sign_in_to_sync_locations),
        ADD_COMMUNITY(R.string.add_community, R.string.community_sign_in_required),
        NONE(0, 0);

        public final int titleResId;
        @StringRes public final int messageResId;

        RequestContext(int titleResId, int messageResId) {
            this.titleResId = titleResId;
            this.messageResId = messageResId;
        }

        @StringRes public int getMessageResId() {
            return messageResId;
        }

        @StringRes public int getTitleResId() {
            return titleResId;
        }
    }
}
