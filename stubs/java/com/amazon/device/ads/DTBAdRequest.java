// Stand-in for Amazon's ad SDK (not served): the bidder is not rebuilt, every request ends with no fill.
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

public class DTBAdRequest {
    private final Map<String, String> customTargeting = new HashMap<>();
    private DTBAdSize size;

    /** Sets the size and slot to bid for. */
    public void a(DTBAdSize size) {
        this.size = size;
    }

    /** Adds a custom targeting value. */
    public void a(String key, String value) {
        customTargeting.put(key, value);
    }

    /** Sends the request. */
    public void a(DTBAdCallback callback) {
        callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "no bid"));
    }
}
