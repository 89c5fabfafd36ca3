/*
 * Wraps a call result as a success carrying data, with code 200 by default, or one of two error
 * kinds carrying a code and message.
 */
package com.selrator.appex.core.data

sealed class ArityResponse<T>(val code: Int, val message: String? = null) {
    class Success<T>(val data: T, code: Int = 200) : ArityResponse<T>(code)
    class ErrorNoBody<T>(code: Int, message: String?) : ArityResponse<T>(code, message)
    class ErrorNotOk<T>(code: Int, message: String?) : ArityResponse<T>(code, message)
}
