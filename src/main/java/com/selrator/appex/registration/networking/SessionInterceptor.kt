/*
 * Marker type for an OkHttp interceptor; it adds no members.
 */
package com.selrator.appex.registration.networking

import okhttp3.Interceptor

interface SessionInterceptor: Interceptor
