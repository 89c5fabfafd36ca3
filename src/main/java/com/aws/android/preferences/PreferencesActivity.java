package com.aws.android.preferences;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.aws.android.app.ui.BaseActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;

/**
 * An activity to control the display and function of the settings fragment
 */
public class PreferencesActivity extends BaseActivity {

    public static boolean DEFAULT_TNC_NOTIFICATION = true;
    public static boolean DEFAULT_ALERT_NOTIFICATION = true;

    /**
     * called on creation, inflates layout and adds fragments
     */
    @Override
    public void
    onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preferences_container);

        // Only the log call is guarded; the fragment manager lookup below always runs.
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d("PreferencesActivity.onCreate");
            FragmentManager fm = getFragmentManager();
          // add the fragment only on first creation
            if (savedInstanceState == null)
            {
                if (LogImpl.getLog().isDebug()) LogImpl.getLog().d("PreferencesActivity retainedFragement is null");
                fm.beginTransaction().add(R.id.fragment_container, new Preferences_Fragment()).commit();
            }
    }

    /**
     * Called when this activity is about to move into the background
     */
    @Override
    public void
    onPause()
    {
        super.onPause();
    }

    /**
     * Called when this activity is about to move into the foreground
     */
    @Override
    public void
    onResume()
    {
        super.onResume();
    }


    @Override
    public void setUpActionBar() {

        // The settings screen shows an up arrow and a fixed title instead of the home image and
        // the location name.
        mActionbar_image_Home.setVisibility(View.GONE);
        // The alert icon container may be absent from this layout, so it is checked for null
        // first.
        if (mAlertIconContainer!=null) mAlertIconContainer.setVisibility(View.INVISIBLE);

        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);

        mActionBar.setDisplayHomeAsUpEnabled(true);

        mActionBar.setHomeButtonEnabled(true);

        mActionBar.setDisplayShowTitleEnabled(true);
        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(R.string.settings);

        mLocationNameLayout.setVisibility(View.GONE);

    }

    @Override
    public void setProgressBar(boolean bIsProgressBar) {

    }

    @Override
    public void updateChildActivityName() {

        // Keeps the leading dot, e.g. "com.aws.android.preferences.PreferencesActivity" gives
        // ".PreferencesActivity".
        childActivityName = PreferencesActivity.class.getName()
                .substring(PreferencesActivity.class.getName()
                        .lastIndexOf("."));

    }

    /**
     * Left empty; up navigation is handled by the action bar settings above.
     */
    @Override
    public void on_Home_Icon_Clicked() {
    }

}
