package com.galrator.sdk.locationsdk;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's Play services location service, which the test device lacks: the fused client
 * answers the last location that the test sets and keeps the update requests; the geofencing
 * client keeps the fences it is given until they are removed; the location settings are met. Each
 * call succeeds.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {
    public static volatile Location lastLocation;
    static final List<LocationRequest> updateRequests = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, Geofence> geofences = new ConcurrentHashMap<>();

    static void reset() {
        lastLocation = null;
        updateRequests.clear();
        geofences.clear();
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return client(FusedLocationProviderClient.class);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return client(SettingsClient.class);
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        return client(GeofencingClient.class);
    }

    private static <T> T client(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getLastLocation":
                    return Tasks.forResult(lastLocation);
                case "requestLocationUpdates":
                    updateRequests.add((LocationRequest) args[0]);
                    break;
                case "addGeofences":
                    for (Geofence g : ((GeofencingRequest) args[0]).getGeofences()) geofences.put(g.getRequestId(), g);
                    break;
                case "removeGeofences":
                    geofences.clear();
                    break;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return type.getSimpleName();
                default:
                    break;
            }
            return Tasks.forResult(null);
        }));
    }
}
