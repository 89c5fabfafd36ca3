/*
 * Shared constants for HTTP header names, base URLs, response-code bounds and Koin qualifier
 * names.
 */
package com.selrator.appex.core.networking

// header constants
const val HTTP_HEADER_AUTHORIZATION = "Authorization"
const val HTTP_HEADER_DEVICE_ID = "deviceId"
const val HTTP_HEADER_TRIP_ID = "tripId"
const val HTTP_HEADER_USER_ID = "userId"
const val HTTP_HEADER_ORG_ID = "orgId"

// Base Urls
const val HTTP_PRODUCTION_URL = "https://api.service.example"
const val HTTP_STAGING_URL = "https://api-staging.service.example"

// Http Responses
internal const val HTTP_RESPONSE_CODE_SUCCESS = 200
/**
 * Exclusive upper bound: a code counts as success when 200 <= code < 300, so 204 passes and 300
 * fails.
 */
internal const val HTTP_RESPONSE_CODE_UPPER = 300
internal const val HTTP_RESPONSE_CODE_UNAUTHORIZED = 401
internal const val HTTP_RESPONSE_CODE_FORBIDDEN = 403
internal const val HTTP_RESPONSE_CODE_LOWER = 200

// Networking Parameters
const val FACTORY_AUTH = "FactoryWithAuth"
/**
 * FACTORY_* names qualify Retrofit instances; NETWORKING_* names qualify Networking singletons.
 */
const val FACTORY_NO_AUTH = "FactoryNoAuth"
const val NETWORKING_NO_AUTH = "NetworkNoAuth"
const val NETWORKING_AUTH = "NetworkingWithAuth"
