package com.selrator.appex.registration.networking

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.registration.RegistrationRepository
import com.selrator.appex.core.observable.BaseObservable
import com.selrator.appex.registration.networking.data.ArityErrorListener
import okhttp3.OkHttpClient

/**
 * Provides an authenticated OkHttp client, firing two callbacks in order to
 * create a session for the specific client and to handle session lifecycle.
 * Also provides an ArityErrorListener callback to report when an error occurs
 *
 * @see BaseObservable<ClientAuthOkHttp.Listener>
 *
 */
interface ClientAuthOkHttp : BaseObservable<ClientAuthOkHttp.Listener> {

    interface Listener: ArityErrorListener {
        /**
         * A refresh that fails to produce a session throws AcquireException.
         */
        @Throws(RegistrationRepository.AcquireException::class)
        suspend fun onInitiateRefresh(): Session
        /**
         * Called after onInitiateRefresh returns a new session.
         */
        fun onSessionRefreshed(session: Session)
    }

    /**
     * Authenticated client for requests that need a session.
     */
    val client: OkHttpClient

}
