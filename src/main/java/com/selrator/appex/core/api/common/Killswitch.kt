/*
 * Reports trial expiry: a non-null expiration date marks a trial, and that trial is expired once
 * its instant has passed.
 */
package com.selrator.appex.core.api.common

import java.util.Date

class Killswitch(val expirationDate: Date?) {

    fun isExpired(): Boolean =
        isTrial() && expirationDate!!.time < System.currentTimeMillis()

    fun isTrial(): Boolean =
        expirationDate != null
}
