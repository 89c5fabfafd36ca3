package com.galrator.sdk.locationsdk.factories

import android.content.Context
import com.galrator.sdk.locationsdk.consent.ConsentCallback
import com.galrator.sdk.locationsdk.utils.NotificationMapper
import java.util.Calendar

/**
 * Consent management: keeps the GDPR and CCPA consent strings and the user's birthday, and tells
 * the listeners whether they allow collection. A GDPR string that is set but blank means no
 * consent; a CCPA (US privacy) string whose third character is 'Y' means the user opted out; a
 * user younger than 13 is never tracked.
 */
class CmpHelper(context: Context, private val notificationMapper: NotificationMapper) : BaseComponent(context) {

    val consentListeners: MutableList<ConsentCallback> = mutableListOf()

    var gdprConsent: String?
        get() = prefManager.preferences.preferences.getString("KEY_GDPR_CONSENT", null)
        set(value) {
            prefManager.preferences.putString("KEY_GDPR_CONSENT", value)
            prefManager.updateUserInfo(prefManager.getUserInfo().withGdprConsentString(value))
        }

    var ccpaConsent: String?
        get() = prefManager.preferences.preferences.getString("KEY_CCPA_CONSENT", null)
        set(value) { prefManager.preferences.putString("KEY_CCPA_CONSENT", value) }

    val birthday: Calendar?
        get() = prefManager.getUserInfo().birthday

    fun updateBirthday(calendar: Calendar) {
        prefManager.updateUserInfo(prefManager.getUserInfo().apply { birthday = calendar })
    }

    private fun isAdult(birthday: Calendar?): Boolean {
        if (birthday == null) return true
        val thirteenYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -13) }
        return !birthday.after(thirteenYearsAgo)
    }

    fun hasConsent(): Boolean {
        val gdpr = gdprConsent
        val ccpa = ccpaConsent
        val gdprAllows = gdpr == null || gdpr.isNotBlank()
        val ccpaAllows = ccpa == null || ccpa.length < 3 || ccpa[2].uppercaseChar() != 'Y'
        return gdprAllows && ccpaAllows && isAdult(birthday)
    }

    fun checkConsent() {
        val allowed = hasConsent()
        logger.logInfo(this, "FL0W: Consent ${if (allowed) "given" else "withdrawn"}")
        consentListeners.toList().forEach { it.onConsentChanged(allowed) }
    }
}
