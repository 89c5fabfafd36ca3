/*
 * Base for tab pages that tracks whether the fragment is live: valid becomes true on each resume
 * and false on destroy, and nothing shown here sets it back to false on pause. Visibility hints
 * are logged along with the fragment's lifecycle flags, then copied into the inherited isVisible
 * field.
 */
package com.aws.android.app.ui;

import com.aws.android.lib.device.LogImpl;

public abstract class TabFragment extends BaseFragment {
    public boolean valid = false;

    public boolean isValid() {
        return valid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        valid = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        valid = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (LogImpl.getLog().isLoggable()) {
            LogImpl.getLog().d(getClass().getSimpleName() + ": " +
                    "setUserVisibleHint " + isVisibleToUser +
                    " isAdded " + isAdded() +
                    " isResumed " + isResumed() +
                    " isDetached " + isDetached() +
                    " isHidden " + isHidden() +
                    " isInLayout " + isInLayout() + " "
            );
        }

        isVisible = isVisibleToUser;
    }

}
