/*
 * Counts both an ordinary call mode and the VoIP communication mode as an active phone call.
 */
package com.selrator.appex.core.extension

import android.media.AudioManager

val AudioManager.isPhoneCallActive: Boolean
    get() {
        val validModes = listOf(AudioManager.MODE_IN_CALL, AudioManager.MODE_IN_COMMUNICATION)
        return mode in validModes
    }
