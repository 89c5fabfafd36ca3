/*
 * Contract pairing a refreshToken action with a mutable isUpdating flag.
 */
package com.selrator.appex.core.api.registration

interface TokenRefreshManager {
    fun refreshToken()
    var isUpdating: Boolean
}
