/*
 * Static wrappers for network calls made on behalf of the package "com.mapbox.mapboxsdk", each
 * logged and gated by NetworkBridge.isNetworkEnabled. When the network is disabled, the stream
 * opener throws, the info getter returns null and both connectivity checks return false, so that
 * code behaves as if the device were offline. An allowed openStream is timed and reported to
 * NetworkBridge.monitorRequest.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MapboxNetworkBridge {
	
    public static InputStream urlOpenStream(final URL url) throws IOException {
    	Logger.d("MapboxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MapboxNetworkBridge;->urlOpenStream(Ljava/net/URL;)Ljava/io/InputStream;");
    	
	    if (!NetworkBridge.isNetworkEnabled("com.mapbox.mapboxsdk")) {
	    	throw new IOException("Network access denied.");
	    }    

	    // The start time is taken before openStream so the reported duration covers connecting and
	    // receiving the response; a failed open is not reported.
	    long startTime = System.currentTimeMillis();
	    InputStream inputStream = url.openStream();
	    NetworkBridge.monitorRequest("com.mapbox.mapboxsdk", startTime, url.toString());

	    return inputStream;
    }

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager cm) {
    	Logger.d("MapboxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MapboxNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
        
    	if (NetworkBridge.isNetworkEnabled("com.mapbox.mapboxsdk")) {
	       	return cm.getActiveNetworkInfo();
    	} else {
    		// Null is what the platform itself returns when there is no active network.
    		return null;
    	}
    }
    
    public static boolean networkInfoIsConnected(NetworkInfo ni) {
        Logger.d("MapboxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MapboxNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");
        
    	if (NetworkBridge.isNetworkEnabled("com.mapbox.mapboxsdk")) {
	        return ni.isConnected();
    	} else {
    		// False is returned even if the device is connected, so callers skip network work.
    		return false;
    	}
    }
    
    public static boolean networkInfoIsConnectedOrConnecting(NetworkInfo ni) {    	
        Logger.d("MapboxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MapboxNetworkBridge;->networkInfoIsConnectedOrConnecting(Landroid/net/NetworkInfo;)Z");
        
    	// The check is made again here, so a NetworkInfo obtained while allowed still reads as not
    	// connected once access is disabled.
    	if (NetworkBridge.isNetworkEnabled("com.mapbox.mapboxsdk")) {
	        return ni.isConnectedOrConnecting();
    	} else {
    		return false;
    	}
    }  
}
