// Stand-in for Amazon's ad SDK (not served): a bid and its targeting keys.
package com.amazon.device.ads;

import java.util.List;
import java.util.Map;

public class DTBAdResponse {
    private final Map<String, List<String>> keys;

    public DTBAdResponse(Map<String, List<String>> keys) {
        this.keys = keys;
    }

    /** The targeting keys of the bid. */
    public Map<String, List<String>> a() {
        return keys;
    }
}
