package com.galrator.sdk.locationsdk.consent

/** The consent frameworks whose strings the app hands to the SDK. */
enum class Consent {
    GDPR, CCPA
}
