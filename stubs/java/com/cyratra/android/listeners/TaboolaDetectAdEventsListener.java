// Stand-in for Taboola's SDK (not served): the outcome of a widget's fetch.
package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

public interface TaboolaDetectAdEventsListener {
    void onTaboolaDidReceiveAd(TaboolaWidget taboolaWidget);

    void onTaboolaDidFailAd(String errorMessage);
}
