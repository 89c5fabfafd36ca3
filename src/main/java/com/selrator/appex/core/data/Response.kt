/*
 * Wraps a call result in one of three subtypes sharing a status code; only the error subtypes set
 * message.
 */
package com.selrator.appex.core.data

sealed class Response<T>(val code: Int, val message: String? = null) {

    class Success<T>(val data: T, code: Int = 200) : Response<T>(code = code)

    class ErrorNotOk<T>(code: Int, message: String?) : Response<T>(code = code, message = message)
    class ErrorNoBody<T>(code: Int, message: String?) : Response<T>(code = code, message = message)

}
