/*
 * Resolves a host with InetAddress.getByName for the "com.fasterxml.jackson" key only when
 * NetworkBridge reports network access enabled. Otherwise it throws UnknownHostException before
 * any lookup, as an unresolvable host would.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class FasterXMLJacksonNetworkBridge {

    private final static String NETWORK_PARTIAL_TAG = "FasterXMLJacksonNetwork";


    public static InetAddress getByName(String host) throws UnknownHostException {
        Logger.d(NETWORK_PARTIAL_TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/FasterXMLJacksonNetworkBridge;->getByName(Ljava/lang/String;)Ljava/net/InetAddress;");
        if (!NetworkBridge.isNetworkEnabled("com.fasterxml.jackson")) {
            throw new UnknownHostException();
        }
        return InetAddress.getByName(host);
    }

}
