/*
 * Gathers every Koin module the registration feature defines into one public list that an app can
 * load at once. Each factory is called with no arguments, so all of their dependencies come from
 * the Koin graph rather than from values passed here.
 */
package com.selrator.appex.registration

import com.selrator.appex.registration.data.fetchSessionStoreModule
import com.selrator.appex.registration.encryption.fetchCipherWrapperModule
import com.selrator.appex.registration.encryption.fetchEncoderModule
import com.selrator.appex.registration.encryption.fetchEncryptionModule
import com.selrator.appex.registration.encryption.fetchEncryptionParamsModule
import com.selrator.appex.registration.networking.fetchClientAuthModule
import com.selrator.appex.registration.networking.fetchClientCache
import com.selrator.appex.registration.networking.fetchRegistrationRepositoryModule
import com.selrator.appex.registration.networking.fetchSessionInterceptorModule
import com.selrator.appex.registration.networking.fetchTokenRefreshModule
import com.selrator.appex.registration.networking.fetchTokenInterceptorModule
import com.selrator.appex.registration.networking.fetchUserAgentModule
import com.selrator.appex.registration.networking.convert.fetchSessionConverterModule
import com.selrator.appex.registration.networking.di.fetchAuthorizedNetworkModule
import com.selrator.appex.registration.networking.endpoint.fetchReconnectEndpointProviderModule
import com.selrator.appex.registration.networking.endpoint.fetchRegistrationEndpointModule
import org.koin.core.module.Module

/**
 * Definitions are looked up when they are first requested, so the order of this list does not
 * express dependencies. What matters is that every type requested through get, such as
 * SessionStore or SessionTokenRefreshRepository, is defined somewhere in the loaded graph.
 */
public val registrationModules: List<Module> = listOf(
    fetchAuthorizedNetworkModule(),
    fetchCipherWrapperModule(),
    fetchClientAuthModule(),
    fetchClientCache(),
    fetchEncoderModule(),
    fetchEncryptionModule(),
    fetchEncryptionParamsModule(),
    fetchReconnectEndpointProviderModule(),
    fetchRegistrationEndpointModule(),
    fetchRegistrationModule(),
    fetchRegistrationRepositoryModule(),
    fetchSessionConverterModule(),
    fetchSessionInterceptorModule(),
    fetchSessionStoreModule(),
    fetchTokenInterceptorModule(),
    fetchTokenRefreshManagerModule(),
    fetchTokenRefreshModule(),
    fetchUserAgentModule()
)
