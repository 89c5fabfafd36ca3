/*
 * Shows a dialog where the user picks one or more reasons for flagging a photo and confirms they
 * understand the guidelines, then queues a flag request through the shared DataManager. The photo
 * id travels in the fragment arguments and is read back when the view is built; the checkboxes
 * found there are read again on submit. Results come back through the RequestListener callback,
 * are posted to the main thread, and only show a toast (and dismiss on success) while dialogActive
 * says the view still exists.
 */
package com.aws.android.spotlight.ui.photos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.photos.FlagPhotoRequest;

public class FlagDialogFragment extends DialogFragment implements RequestListener {
    /**
     * Set from the "photoId" argument in onCreateView, not in newInstance, so it stays null until
     * the view is created.
     */
    public String photoId;

    public CheckBox copyrightBox;
    public CheckBox explicitBox;
    public CheckBox mislabeledBox;
    public CheckBox poorQualityBox;
    public CheckBox understandGuidelinesBox;
    public Button flagButton;

    // whether or not this dialog instance is valid at this time (its view
    // hasn't been destroyed)
    public boolean dialogActive = true;

    /**
     * Bound to the main looper so the result handling in onRequestComplete runs on the main thread
     * whichever thread calls it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The id is stored in the arguments under "photoId", the key onCreateView reads, so it is kept
     * when the framework re-creates the fragment.
     */
    public static FlagDialogFragment newInstance(String photoId) {
        FlagDialogFragment f = new FlagDialogFragment();

        Bundle args = new Bundle();
        args.putString("photoId", photoId);
        f.setArguments(args);

        return f;
    }

    /**
     * Answers the RequestListener check with dialogActive, which turns false once onDestroyView
     * has run.
     */
    @Override
    public boolean isValid() {
        return dialogActive;
    }

    /**
     * Checks run in order: the guidelines box first, then at least one reason; a failing check
     * only shows a toast and sends nothing. For example, with the guidelines box ticked and only
     * explicit and poor quality checked, reasonCount is 2 and the request carries exactly those
     * two flags.
     */
    public final void submitFlag() {
        if (!understandGuidelinesBox.isChecked()) {
            Toast.makeText(getActivity(), R.string.understand_guidelines, Toast.LENGTH_LONG).show();
        } else {
            int reasonCount = 0;

            if (copyrightBox.isChecked()) {
                ++reasonCount;
            }
            if (explicitBox.isChecked()) {
                ++reasonCount;
            }
            if (mislabeledBox.isChecked()) {
                ++reasonCount;
            }
            if (poorQualityBox.isChecked()) {
                ++reasonCount;
            }

            if (reasonCount == 0) {
                Toast.makeText(getActivity(), R.string.no_reason, Toast.LENGTH_LONG).show();
            } else {
                // The fragment itself is passed as the listener, so the outcome arrives in
                // onRequestComplete.
                FlagPhotoRequest flagRequest = new FlagPhotoRequest(this, photoId);

                if (copyrightBox.isChecked()) {
                    flagRequest.addCopyrightFlag();
                }
                if (explicitBox.isChecked()) {
                    flagRequest.addExplicitFlag();
                }
                if (mislabeledBox.isChecked()) {
                    flagRequest.addMislabeledFlag();
                }
                if (poorQualityBox.isChecked()) {
                    flagRequest.addPoorQualityFlag();
                }

                // The button stays enabled, so each tap that passes validation queues a separate
                // request.
                DataManager.getInstance().addRequest(flagRequest);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // Relies on arguments being present, which holds when the fragment is built through
        // newInstance.
        photoId = getArguments().getString("photoId");

        getDialog().setTitle(R.string.flag_photo);

        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflator.inflate(R.layout.flag_photo, null);

        copyrightBox = (CheckBox)view.findViewById(R.id.copyright);
        explicitBox = (CheckBox)view.findViewById(R.id.explicit);
        mislabeledBox = (CheckBox)view.findViewById(R.id.mislabeled);
        poorQualityBox = (CheckBox)view.findViewById(R.id.poor_quality);

        understandGuidelinesBox = (CheckBox)view.findViewById(R.id.i_understand_guidelines);
        TextView contentLink = (TextView)view.findViewById(R.id.textView_flag_photo_dialog_terms);
        // The string resource is parsed as HTML and LinkMovementMethod makes its links tappable.
        contentLink.setText(Html.fromHtml(getString(R.string.flag_photo_content_url)));
        contentLink.setMovementMethod(LinkMovementMethod.getInstance());

        flagButton = (Button)view.findViewById(R.id.flag);
        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFlag();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared after the super call so results posted to mainHandler later skip the toast and
        // dismiss.
        dialogActive = false;
    }

    @Override
    public void onRequestComplete(final Request request) {
        // Results of any other request type are ignored.
        if (request instanceof FlagPhotoRequest) {
            final FlagPhotoRequest flagRequest = (FlagPhotoRequest)request;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, not when it is posted, because the view can
                    // be destroyed in between.
                    if (dialogActive) {
                        if (flagRequest.isFlagSucceeded()) {
                            Toast.makeText(getActivity(), R.string.flag_photo_succeeded, Toast.LENGTH_LONG).show();
                            // Only success dismisses; on failure the dialog stays open with its
                            // choices intact so the user can submit again.
                            dismiss();
                        } else {
                            Toast.makeText(getActivity(), R.string.flag_photo_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }
}
