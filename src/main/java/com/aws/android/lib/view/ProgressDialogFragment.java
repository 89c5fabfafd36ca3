/*
 * A dialog fragment that shows a progress layout without a title, with an optional message.
 * newInstance stores the message in the arguments Bundle, so it is still there when the framework
 * recreates the fragment, and onCreateView copies it into the layout's text view. A null or empty
 * message leaves the layout's own text.
 */
package com.aws.android.lib.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aws.android.lib.R;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    public static ProgressDialogFragment newInstance(@Nullable String message) {
        final ProgressDialogFragment dialogFrag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialogFrag.setArguments(args);
        return dialogFrag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be removed before the layout is inflated. getDialog() is used
        // directly, so the fragment has to be shown as a dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.progress_dialog_fragment, container, false);
        Bundle args = getArguments();
        TextView mProgressDialogMessage = (TextView) rootView.findViewById(R.id.textView_progress_dialog_message);

        if (null != args) {
            String message = args.getString("message");
            if (!TextUtils.isEmpty(message)) {
                mProgressDialogMessage.setText(message);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message keeps the Dialog's teardown with
        // the view from dismissing the retained fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
