/*
 * Loads the hurricane center page into the inherited WebView each time the fragment starts and
 * whenever an ad toggle event arrives. It listens for events only between onStart and onStop. The
 * URL lets the page control its ad slot, enabled only on tablets with ads on. Each load also sends
 * a page-count event, throttled by the inherited timestamps.
 */
package com.aws.android.spotlight.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.WebViewFragment;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.prefs.PreferencesManager;

public class HurricaneCenterFragment extends WebViewFragment implements EventReceiver {
    /**
     * The base path gets a query appended with "?". On a phone the result ends in
     * "?controlad=1&showad=0"; on a tablet with ads enabled it ends in "showad=1".
     */
    private void loadHurricanePage() {
        boolean isTablet = DeviceInfo.isTablet( getActivity().getApplicationContext() );
        String hurricaneUrl = Path.get("HurricaneCenter");
        // Only tablets may show the ad inside the page
        if( isTablet ) {
            hurricaneUrl += "?controlad=1&showad=" + (AdManager.areAdsEnabled( getActivity() ) ? "1" : "0");
        }
        else
        {
            hurricaneUrl += "?controlad=1&showad=0";
        }
        // Hands the finished URL to the inherited WebViewFragment loader.
        init( hurricaneUrl, null );

        // The event is sent only when more than pageCountDelayValue ms have passed since the last
        // one.
        long time = System.currentTimeMillis();
        if (time - lastPageCountEventTimeStamp > pageCountDelayValue) {
            ((SpriteApplication)getActivity().getApplication()).setPageActivity( (BaseActivity)getActivity() );
            DataManager.getManager().getEventNotifier().sendEventForSite( EventType.PAGE_COUNT_EVENT, "HurricaneCenterFragment");
            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }
    }

    @Override
    public void handleEvent( Event event )
    {
        // Any ad toggle reloads the whole page so that showad reflects the new ad setting.
        if( event instanceof ToggleAdEvent )
        {
            loadHurricanePage();
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View v = super.onCreateView( inflater, container, savedInstanceState );
        // The name is set after the base class has built the view.
        setFragmentName();
        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering in onStart and removing in onStop means ad toggles reload the page only
        // while the fragment is started.
        EventGenerator.getGenerator().addEventReceiver( this );
        loadHurricanePage();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventGenerator.getGenerator().removeEventReceiver( this );
    }

    @Override
    public void setFragmentName()
    {
        fragmentName = "HurricaneCenterFragment";
    }
}
