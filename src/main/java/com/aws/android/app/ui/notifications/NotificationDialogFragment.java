package com.aws.android.app.ui.notifications;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.aws.android.app.ui.HomeActivity;
import com.aws.android.elite.R;

/**
 * Shows a push message that arrived while the app was open. "View" opens the home screen with the
 * message's extras, so HomeActivity routes it as it routes a tapped notification.
 */
public class NotificationDialogFragment extends DialogFragment {
    public static final String TAG = "NotificationDialogFragment";

    public static NotificationDialogFragment newInstance(String title, String body, String locationId,
                                                         String pushMsg, String targetView, String appMode,
                                                         String kochavaData) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();
        Bundle args = new Bundle();
        args.putString("AlertBroadcastExtraTitle", title);
        args.putString("AlertBroadcastExtraMsg", body);
        args.putString("locationId", locationId);
        args.putString("AlertBroadcastExtraPushMsgId", pushMsg);
        args.putString("targetView", targetView);
        args.putString("AlertBroadcastExtraAppMode", appMode);
        if (!TextUtils.isEmpty(kochavaData)) {
            args.putString("kochava", kochavaData);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("AlertBroadcastExtraTitle"))
                .setMessage(args.getString("AlertBroadcastExtraMsg"))
                .setPositiveButton(R.string.view, (dialog, which) -> {
                    Intent intent = new Intent(requireContext(), HomeActivity.class);
                    intent.putExtras(args);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.dismiss, null)
                .create();
    }
}
