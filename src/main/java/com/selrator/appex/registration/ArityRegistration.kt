package com.selrator.appex.registration

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.api.registration.SessionTokenRefreshException

/**
 * Use this class to register a user against the platform and to manage the resulting session.
 * This can be accessed by injecting [ArityRegistration] in any component in your application.
 */
public interface ArityRegistration {
    /**
     * Use this method to register a user against the platform.
     *
     * @param listener a [RegistrationListener] implementation that will notify of the result of the
     * registration.
     */
    public fun register(
        listener: RegistrationListener
    )

    /**
     * Use this method to register a user against the platform with the given identifiers.
     *
     * @param orgId The initial organization ID to be used when registering against the platform
     * @param userId The initial user ID to be used when registering against the platform
     * @param deviceId The initial device ID to be used when registering against the platform
     * @param listener a [RegistrationListener] implementation that will notify of the result of the
     * registration.
     */
    public fun register(
        orgId: String,
        userId: String,
        deviceId: String,
        listener: RegistrationListener
    )

    /**
     * Use this listener to be notified when a registration attempt, made with one of the
     * register methods, has succeeded or failed.
     */
    public interface RegistrationListener {
        /** Called when registration has succeeded */
        public fun onSuccessfulRegistration(session: Session)

        /**
         * Called when registration has failed.
         *
         * @param exception the [ArityInitializationFailure] that was encountered during registration
         */
        public fun onFailedRegistration(exception: ArityInitializationFailure)
    }

    /**
     * Call this method to register a listener to be notified when a session refresh attempt has
     * failed or succeeded.
     *
     * @param sessionTokenListener to be triggered when a refresh attempt has failed or
     * succeeded
     */
    public fun registerSessionTokenListener(sessionTokenListener: SessionTokenListener)

    /**
     * Call to forcefully refresh the session.
     */
    public fun refreshSession()

    /**
     * Call this method to unregister a listener that was previously registered with
     * [registerSessionTokenListener].
     *
     * @param sessionTokenListener the listener to unregister
     */
    public fun unregisterSessionTokenListener(sessionTokenListener: SessionTokenListener)

    /**
     * Call this method to opt out the current session.
     *
     * @param clearDataSale whether data sale settings should be cleared as part of the opt out
     * @param onComplete invoked once the opt out has completed
     */
    public fun optOut(clearDataSale: Boolean = false, onComplete: () -> Unit)

    /**
     * Use this listener to be notified when a session refresh attempt has failed or succeeded.
     */
    public interface SessionTokenListener {
        /** Called when a refresh attempt successfully refreshed the session. */
        public fun onSessionTokenRefreshed(session: Session)

        /**
         * Called when a refresh attempt failed.
         *
         * @param e the exception that occurred during the refresh attempt.
         */
        public fun onSessionRefreshFailed(e: SessionTokenRefreshException)
    }
}
