// Stand-in for androidx.browser (no registry serves it): callback for navigation events of a
// custom tab.
package androidx.browser.customtabs;

import android.os.Bundle;

public class CustomTabsCallback {
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }
}
