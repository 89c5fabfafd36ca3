package com.aws.android.rnc;

import com.facebook.react.bridge.ReadableMap;

/**
 * Implemented by the home screen; RNNavigationModule forwards the Now tab's calls to it.
 */
public interface RNNavigationInterface
{
    void navigate( String cardName, ReadableMap extras );

    void refreshBanner( int tabIndex );

    void refreshScrollHeight( double scrollHeight );

    void setMapLayerId( String layerId );

    void onTaboolaResponse( String placementId );

    void onWidgetEdit( int widgetsCount );
}
