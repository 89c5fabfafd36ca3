package com.selrator.appex.core.networking

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.data.ArityResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.awaitResponse

class NetworkingImpl(private val apiFactory: Retrofit, private val exceptionManager: ExceptionManager) :
    Networking {
    // region public Methods
    /**
     * Coroutine based networking method that allows to run inside suspend function to make
     * async call.
     * @param call is retrofit request call object that has to be made
     * @return returns the response from the call. response will be mapped into ArityResponse
     */
    override suspend fun <T> call(call: Call<T>): ArityResponse<T> {
        // A thrown call is reported and turned into a null response, so the mapping below yields
        // ErrorNotOk with code 0.
        val response = try {
            call.awaitResponse()
        } catch (ex: Exception) {
            exceptionManager.notifyExceptionOccurred(ex)
            null
        }
        // Mapping errors fall back to ErrorNotOk, keeping the HTTP code when a response exists and
        // 0 otherwise.
        return try {
            response.toArityResponse()
        } catch (ex: Exception) {
            exceptionManager.notifyExceptionOccurred(ex)
            ArityResponse.ErrorNotOk(response?.code() ?: 0, ex.message)
        }
    }

    /**
     * Post sync blocking networking method that blocks the current thread until response is returned to this method.
     * @param call is retrofit request call object that has to be made
     * @return returns the response from the call, response will be mapped into ArityResponse
     */

    override fun <T> execute(call: Call<T>): ArityResponse<T> {
        // Blocks the calling thread, so this must not run on the main thread.
        val response = try {
            call.execute()
        } catch (ex: Exception) {
            exceptionManager.notifyExceptionOccurred(ex)
            null
        }
        // Unlike call, a mapping failure here is not reported to the exception manager.
        return try {
            response.toArityResponse()
        } catch (ex: Exception) {
            ArityResponse.ErrorNotOk(response?.code() ?: 0, ex.message)
        }
    }

    /**
     * Creates an implementation of the API endpoints defined by the [clazz] interface.
     * @param T is any call model representation interface 
     * @param clazz is retrofit class type that has to be create a retrofit instance using this
     * @return an instance of [T] 
     */
    override fun <T> create(clazz: Class<T>): T {
        return apiFactory.create(clazz)
    }
    // endregion

    // region private Methods
    /**
     * private method used as condition to check if the raw response description contains
     * unenrollment.
     * @param body represents the string where condition is checked on
     * @return returns true if body contains unenrollment, false otherwise
     */
    private fun containsUnenrollment(body: String) = body.contains("unenrollment")

    /**
     * Retrofit's [Response] converter. Checks if response is not null, if response is successful,
     * gets code, code needs to be >= HTTP_RESPONSE_CODE_LOWER and less than HTTP_RESPONSE_CODE_UPPER,
     * and if response contains a body or passes the unenrollment check. If all conditions are met,
     * then a success object of [ArityResponse] is returned. If not, an error response is returned.
     * @return an ArityResponse object typed to appropriate response
     */
    private fun <T> Response<T>?.toArityResponse(): ArityResponse<T> {
        // A null response stands for a failed connection and reaches the else branch with code 0.
        return if (this != null && this.isSuccessful) {
            val code = this.code()
            // Re-checks the range 200 to 299 on top of isSuccessful, so a narrower notion of
            // success can be enforced here.
            if (code in HTTP_RESPONSE_CODE_LOWER until HTTP_RESPONSE_CODE_UPPER) {
                when {
                    this.body() != null -> {
                        ArityResponse.Success(this.body()!!, code)
                    }
                    // An empty body still counts as success when the raw response text contains
                    // "unenrollment"; the Success then carries a null body.
                    containsUnenrollment(this.raw().toString()) -> {
                        ArityResponse.Success(this.body() as T, code)
                    }
                    else -> {
                        ArityResponse.ErrorNoBody(code, this.message())
                    }
                }
            } else {
                ArityResponse.ErrorNotOk(this.code(), this.message())
            }
        } else {
            // When the response exists but is unsuccessful, its real code and message are kept;
            // only a missing response gets 0 and the default text.
            val code = this?.code() ?: 0
            val errorMessage = this?.message()
                ?: "Connection to web server failed or response object is null"
            ArityResponse.ErrorNotOk(code, errorMessage)
        }
    }
    // endregion
}
