// Stand-in for Taboola's SDK (not served): the clicks and resizes of a widget.
package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

public interface TaboolaEventListener {
    /** true: the widget opens the click itself. */
    boolean taboolaViewItemClickHandler(String clickUrl, boolean isOrganicRecommendation);

    void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int newHeight);
}
