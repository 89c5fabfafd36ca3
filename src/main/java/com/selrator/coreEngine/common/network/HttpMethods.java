package com.selrator.coreEngine.common.network;

/**
 * HTTP method names by the engine's request method code (0 GET, 1 POST, 2 PUT, 3 DELETE).
 */
public final class HttpMethods {
    public static final String[] NAMES = {"GET", "POST", "PUT", "DELETE"};

    private HttpMethods() {
    }
}
