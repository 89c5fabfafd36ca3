package com.galrator.sdk.locationsdk.providers

import javax.inject.Qualifier

/** Qualifies the HTTP client built for the SDK's REST API. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RestApiParams
