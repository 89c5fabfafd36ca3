// Stand-in for androidx.browser (no registry serves it): a session with a custom tabs browser.
// Nothing is prefetched here.
package androidx.browser.customtabs;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public final class CustomTabsSession {
    final CustomTabsCallback callback;

    CustomTabsSession(CustomTabsCallback callback) {
        this.callback = callback;
    }

    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return false;
    }
}
