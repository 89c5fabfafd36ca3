package com.galrator.sdk.locationsdk.consent

/** Told whether the stored consent allows collection, each time the consent is checked. */
interface ConsentCallback {
    fun onConsentChanged(value: Boolean)
}
