/*
 * Selects which provisioning file to fetch and builds its relative path, e.g. DEFAULT gives
 * default/android/3.0.json.
 */
package com.galrator.sdk.locationsdk.provisioning;

public enum ProvisioningRequest {
    REUSE,
    DEFAULT,
    VENDOR;

    /**
     * Constants are singletons, so withVendorId sets the id for every holder of that constant; if
     * never set, it is concatenated as null.
     */
    private String vendorId;

    public ProvisioningRequest withVendorId(String id) {
        vendorId = id;
        return this;
    }

    public String getResourcePath() {
        String version = "3.0.7".substring(0, 3);
        return this == DEFAULT ? "default/android/" + version + ".json" :
                "vendor/android/" + version + "/" + vendorId + ".json";
    }
}
