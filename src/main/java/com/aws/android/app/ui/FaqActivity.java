/*
 * Shows the FAQ page in the inherited web view, building the address from a stored command value,
 * and relabels the action bar with the FAQ title.
 */
package com.aws.android.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.lib.manager.prefs.PreferencesManager;

/**
 * This activity displays an embedded browser view for the FAQ
 */
public final class FaqActivity extends WebViewActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Every occurrence of the literal text locale in the stored URL is replaced with the app's
        // FAQ culture code string.
        init(PreferencesManager.getInstance().getCommandStorageValue("FAQURL").replace("locale", getString(R.string.faq_culture_code)), null, true);
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // finish is called even after super handles back, so this screen closes on back.
        finish();
    }


    /**
     * Callback onPause
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }


    /**
     * Callback onResume
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }


    @Override
    public void setUpActionBar()
    {
        super.setUpActionBar();
        // Each action bar view is checked for null, since the base setup may not have created it.
        TextView locationLabel = mActionbar_textview_location_label;
        if ( locationLabel != null )
        {
            locationLabel.setVisibility(View.VISIBLE);
            mActionbar_textview_location_label.setText(R.string.menu_faq);

        }

        LinearLayout locationNameLayout = mLocationNameLayout;
        if( locationNameLayout != null )
        {
            locationNameLayout.setVisibility(View.GONE);
        }

        View alertIconContainer = mAlertIconContainer;
        if( alertIconContainer != null)
        {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            alertIconContainer.setVisibility(View.INVISIBLE);
        }

    }
}
