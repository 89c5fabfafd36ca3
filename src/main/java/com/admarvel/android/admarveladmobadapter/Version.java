package com.admarvel.android.admarveladmobadapter;

class Version {
    /**
     * Version string of this adapter, kept as a static field.
     */
    static String ADAPTER_VERSION = "2.3.5.2";// admarvel adapter version
}
