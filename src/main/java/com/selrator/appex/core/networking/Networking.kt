/*
 * Runs Retrofit calls, suspending or blocking, into ArityResponse, and creates API services.
 */
package com.selrator.appex.core.networking

import com.selrator.appex.core.data.ArityResponse
import retrofit2.Call

interface Networking {
    suspend fun <T> call(call: Call<T>): ArityResponse<T>
    fun <T> execute(call: Call<T>): ArityResponse<T>
    fun <T> create(clazz: Class<T>): T
}
