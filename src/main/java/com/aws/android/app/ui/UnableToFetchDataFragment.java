/*
 * Shows an error screen with either a message passed in at creation or a default resource string.
 * newInstance stores the message in the argument bundle only when one is present. onCreateView
 * binds views with Butter Knife and reads the argument back, falling back to the default. The back
 * button hands control to the host activity's back handling.
 */
package com.aws.android.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aws.android.elite.R;
import com.google.common.base.Optional;

public final class UnableToFetchDataFragment extends Fragment {

    public static final String TAG = UnableToFetchDataFragment.class.getSimpleName();
    private static final String KEY_ERROR_MESSAGE = "message";
    @BindView(R.id.error_reason_text)
    public TextView mErrorMessageTextView;
    @BindString(R.string.unexpected_error)
    public String mUnknownErrorString;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; newInstance
     * is the path that attaches a message.
     */
    @Deprecated
    public UnableToFetchDataFragment() {
    }

    public static UnableToFetchDataFragment newInstance(@NonNull Optional<String> errorMessage) {
        UnableToFetchDataFragment fragment = new UnableToFetchDataFragment();
        // With an absent message no arguments are set, so getArguments returns null and
        // onCreateView shows mUnknownErrorString.
        if (errorMessage.isPresent()) {
            Bundle args = new Bundle();
            args.putString(KEY_ERROR_MESSAGE, errorMessage.get());
            fragment.setArguments(args);
        }
        return fragment;
    }

    @OnClick(R.id.back_image_button)
    public void backToHome(View backBtn) {
        Activity activity = getActivity();
        // Does nothing when detached or already finishing, so a click during teardown is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unable_to_fetch_data, container, false);
        // Binding must happen before the next line reads mUnknownErrorString, which Butter Knife
        // fills from resources.
        ButterKnife.bind(this, view);
        String errorMessage = mUnknownErrorString;
        Bundle args = getArguments();
        if (args != null) {
            // An arguments bundle without the key also falls back to the default string.
            errorMessage = args.getString(KEY_ERROR_MESSAGE, mUnknownErrorString);
        }
        mErrorMessageTextView.setText(errorMessage);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
