package com.selrator.appex.core.api.registration

/**
 * Supplies an enrollment token used to enroll this device.
 */
fun interface EnrollmentTokenProvider {
    /**
     * Retrieve the token used to enroll this device.
     *
     * @return an enrollment token as a string.
     */
    fun fetchEnrollmentToken(): String
}
