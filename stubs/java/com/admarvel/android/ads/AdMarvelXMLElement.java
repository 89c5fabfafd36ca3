// Stand-in for the AdMarvel ad SDK (not served): one element of an ad response.
package com.admarvel.android.ads;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdMarvelXMLElement {
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
