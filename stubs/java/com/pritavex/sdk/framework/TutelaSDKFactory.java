// Stand-in for the Tutela network-measurement SDK (not served). The measurement service and its
// key deployment server are not rebuilt: a key is never confirmed, so initialising answers the
// registered receivers with a failed status and the service stays inactive.
package com.pritavex.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TutelaSDKFactory {

    public static final String ACTION_DEPLOYMENT_KEY = "SdkDeploymentKeyBroadcast";
    public static final String EXTRA_DEPLOYMENT_KEY_STATUS = "SdkDeploymentKeyStatusExtra";

    private static final TutelaSDK SDK = new TutelaSDK();

    private TutelaSDKFactory() {
    }

    public static TutelaSDK getTheSDK() {
        return SDK;
    }

    public static final class TutelaSDK {
        private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();
        private boolean active;

        public synchronized boolean isTutelaServiceActive(Context context) {
            return active;
        }

        public synchronized void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
            receivers.put(receiver, filter);
        }

        public synchronized void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
            receivers.remove(receiver);
        }

        /** Checks the arguments as the SDK does; the key itself can't be confirmed here. */
        public void initializeWithApiKey(String apiKey, Context context) throws TUException {
            if (apiKey == null || apiKey.isEmpty()) throw new TUException(TUException.MISSING_API_KEY);
            if (context == null) throw new TUException(TUException.MISSING_APPLICATION_REFERENCE);
            final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            final Intent status = new Intent(ACTION_DEPLOYMENT_KEY).putExtra(EXTRA_DEPLOYMENT_KEY_STATUS, false);
            new Handler(Looper.getMainLooper()).post(() -> {
                Map<BroadcastReceiver, IntentFilter> copy;
                synchronized (TutelaSDK.this) {
                    copy = new LinkedHashMap<>(receivers);
                }
                for (Map.Entry<BroadcastReceiver, IntentFilter> e : copy.entrySet()) {
                    if (e.getValue() == null || e.getValue().hasAction(ACTION_DEPLOYMENT_KEY)) {
                        e.getKey().onReceive(appContext, status);
                    }
                }
            });
        }

        public synchronized void stopTutelaService() {
            active = false;
        }
    }
}
