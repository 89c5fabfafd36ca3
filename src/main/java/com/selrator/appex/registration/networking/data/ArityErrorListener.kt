/*
 * Callback contract that receives any Throwable subtype when an error occurs.
 */
package com.selrator.appex.registration.networking.data

interface ArityErrorListener {
    fun <T : Throwable> onErrorOccurred(error: T)
}
