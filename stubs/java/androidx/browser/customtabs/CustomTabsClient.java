// Stand-in for androidx.browser (no registry serves it): binds to a browser's custom tabs service
// through the platform, as the library does; where no browser offers that service (as on this
// host) binding fails and the caller opens links its own way.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CustomTabsClient {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private final ComponentName serviceComponent;

    CustomTabsClient(ComponentName serviceComponent) {
        this.serviceComponent = serviceComponent;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return false;
        }
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public boolean warmup(long flags) {
        return false;
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        return new CustomTabsSession(callback);
    }
}
