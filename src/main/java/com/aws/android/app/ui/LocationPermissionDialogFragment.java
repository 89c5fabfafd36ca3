/*
 * A bottom sheet that asks whether to grant background location now or later, and reports the
 * choice to its host activity. The host must implement LocationPermissionDialogListener. Each
 * handler casts getActivity() to that interface, so a detached fragment throws
 * NullPointerException and a host without the interface throws ClassCastException.
 */
package com.aws.android.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.view.views.WeatherBugButton;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public class LocationPermissionDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = LocationPermissionDialogFragment.class.getSimpleName();

    public static LocationPermissionDialogFragment newInstance() {
        return new LocationPermissionDialogFragment();
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_location_permission, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ask-later button maps to onCancel and the settings button maps to onAllow; both then
        // dismiss the sheet.
        WeatherBugButton button = view.findViewById(R.id.button_ask_later);
        button.setOnClickListener(v -> onAskLaterClicked(v));
        button = view.findViewById(R.id.button_settings);
        button.setOnClickListener(v -> onSettingsClicked(v));
    }

    private void onAskLaterClicked(View view) {
        LocationPermissionDialogListener listener = (LocationPermissionDialogListener) Objects.requireNonNull(getActivity());
        listener.onCancel();
        // dismiss does not trigger the fragment's onCancel, so each button tap produces a single
        // listener callback.
        this.dismiss();
    }

    private void onSettingsClicked(View view) {
        LocationPermissionDialogListener listener = (LocationPermissionDialogListener) Objects.requireNonNull(getActivity());
        listener.onAllow();
        this.dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        LogImpl.getLog().d(TAG + " onCancel ");
        LocationPermissionDialogListener locationPermissionDialogListener = (LocationPermissionDialogListener) Objects.requireNonNull(getActivity());
        locationPermissionDialogListener.onCancel();
        super.onCancel(dialog);
    }

    /**
     * Callbacks that the host activity implements to receive the user's choice.
     */
    public interface LocationPermissionDialogListener {
        void onCancel();

        void onAllow();
    }
}
