package com.selrator.appex.registration.data

import android.content.SharedPreferences
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.extension.generateRandomString
import com.selrator.appex.registration.encryption.Encryption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class SessionStoreImpl(
    private val preferences: SharedPreferences,
    private val encryption: Encryption,
    private val moshi: Moshi,
    private val exceptionManager: ExceptionManager
) : SessionStore {

    /**
     * Fetches the device's AD ID that's been stored previously.
     *
     * @return the AD ID that has been stored already (or `null` if none has been stored yet).
     */
    override fun fetchAdId() = getCurrentAdId()

    /**
     * Fetches the current device install identifier used with registration requests. If no
     * identifier has been previously stored it will be created.
     *
     * @return the device identifier used during registration.
     */
    override fun fetchUniqueDeviceIdentifier(): String {
        // The identifier is created lazily and persisted, so later calls return the same
        // 35-character value until it is forgotten.
        return getCurrentDeviceInstallId() ?: run {
            val id = generateRandomString(35)
            storeUniqueDeviceIdentifier(id)
            return@run id
        }
    }

    /**
     * Fetches the session that has been stored or `null` if none has been stored yet.
     *
     * @return the session object that's been saved previously.
     */
    override fun fetchSession() = getCurrentSession()

    /**
     * Forget the ad ID that's been previously stored.
     */
    override fun forgetAdId() {
        preferences.edit()
            .remove(KEY_AD_ID)
            .apply()
    }

    /**
     * Forget the session that's been stored so if one exists it cannot be re-used.
     */
    override fun forgetSession() {
        preferences.edit()
            .remove(KEY_SESSION)
            .apply()
    }

    /**
     * Forget the device identifier that's been used previously with the SDK.
     */
    override fun forgetUniqueDeviceIdentifier() {
        // Writing null through putString removes the key, so together with the remove below both
        // edits leave the key absent; apply() commits asynchronously.
        setCurrentDeviceInstallId(null)

        preferences.edit()
            .remove(KEY_DEVICE)
            .apply()
    }

    /**
     * Create a new session object with the updated authentication and refresh tokens and store it.
     *
     * @param oldSession the previous session that has been used before this refresh request.
     * @param mobileToken the new mobile token to use going forward for requests.
     * @param refreshToken the new refresh token to use when future refresh requests are necessary.
     *
     * @return the refreshed session object.
     */
    override fun refreshSession(
        oldSession: Session,
        mobileToken: String,
        refreshToken: String
    ): Session {
        // Only the tokens change; userId, deviceId, orgId, groupId and modelName carry over from
        // the old session.
        val session = Session(
            oldSession.userId,
            oldSession.deviceId,
            oldSession.orgId,
            mobileToken,
            refreshToken,
            oldSession.groupId,
            oldSession.modelName
        )
        storeSession(session)

        return session
    }


    /**
     * Store the device's AD ID to be used by the SDK.
     */
    override fun storeAdId(adId: String) {
        setCurrentAdId(adId)
    }

    /**
     * Store the new session that has been authorized by the backend.
     */
    override fun storeSession(session: Session) {
        val value = sessionAdapter.toJson(session)
        setCurrentSessionJson(value)
    }

    /**
     * Store the unique device identifier for future use.
     */
    override fun storeUniqueDeviceIdentifier(identifier: String) {
        setCurrentDeviceInstallId(identifier)
    }

    /**
     * Clears the stored session and ad ID.
     */
    override fun clearAllData() {
        forgetSession()
        forgetAdId()
    }

    /**
     * Created on first use so building the store does not touch Moshi; the same instance also
     * serves as the lock in getCurrentSession.
     */
    private val sessionAdapter: JsonAdapter<Session> by lazy {
        moshi.adapter(Session::class.java)
    }

    private fun getCurrentAdId(): String? {
        return synchronized(preferences) {
            preferences.getString(KEY_AD_ID, null)
        }
    }

    private fun getCurrentDeviceInstallId(): String? {
        return synchronized(preferences) {
            preferences.getString(KEY_DEVICE, null)
        }
    }

    private fun getCurrentSession(): Session? {
        synchronized(sessionAdapter) {
            return try {
                // A stored value is first read as plain JSON and only when that fails is it
                // decrypted and parsed. storeSession always writes plain JSON, so the decrypt path
                // only matters for values that were saved encrypted.
                return getCurrentSessionJson()?.let { json ->
                    try {
                        sessionAdapter.fromJson(json)
                    } catch (e: Exception) {
                        val decrypted = encryption.decrypt(json)
                        sessionAdapter.fromJson(decrypted)
                    }
                }
            } catch (exception: Exception) {
                exceptionManager.notifyExceptionOccurred(exception)
                null
            }
        }
    }

    private fun getCurrentSessionJson(): String? {
        return synchronized(preferences) {
            preferences.getString(KEY_SESSION, null)
        }
    }

    private fun setCurrentAdId(value: String?) {
        synchronized(preferences) {
            preferences.edit()
                .putString(KEY_AD_ID, value)
                .apply()
        }
    }

    private fun setCurrentDeviceInstallId(value: String?) {
        synchronized(preferences) {
            preferences.edit()
                .putString(KEY_DEVICE, value)
                .apply()
        }
    }

    private fun setCurrentSessionJson(value: String?) {
        synchronized(preferences) {
            preferences.edit()
                .putString(KEY_SESSION, value)
                .apply()
        }
    }

    companion object {

        /**
         * These opaque keys are what the values are persisted under; changing them orphans
         * existing data.
         */
        private const val KEY_AD_ID = "297455476594257178"
        private const val KEY_SESSION = "316497845621356874"
        private const val KEY_DEVICE = "762596091420805002"
    }
}
