package com.galrator.sdk.locationsdk.providers

import javax.inject.Qualifier

/** Qualifies the SDK's REST API service. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LocationRestApi
