/*
 * Encrypts outgoing request bodies and decrypts the matching responses as an OkHttp interceptor,
 * using the key and endpoint URLs held in PrefManager. A request qualifies when it is not a GET,
 * has a body and passes the URL test. Its body is then replaced with CryptoHelper output and
 * marked with a header. The flag set on that path is what later allows the response body to be
 * decrypted. Any failure in either step falls back to the unchanged request or response.
 */
package com.galrator.sdk.locationsdk.network.interceptor

import com.galrator.sdk.locationsdk.database.PrefManager
import com.galrator.sdk.locationsdk.network.api.CryptoHelper
import com.galrator.sdk.locationsdk.utils.logging.Logger2
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

internal class EncryptionInterceptor (private val prefManager: PrefManager, private val logger: Logger2) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val originalRequestBody = originalRequest.body
        val endPoints = prefManager.provisioning.getEndpoints()
        // request NOT to be encrypted
        // 1) GET
        // 2) unencrypted url
        var requestHasEncrypted: Boolean? = null
        var encryptedResponse: Response? = null
        // Because of the OR, a request is encrypted whenever its URL differs from unencryptedUrl.
        // A request at unencryptedUrl is still encrypted if that URL also equals encryptedUrl.
        if (originalRequest.method != "GET" &&
            originalRequestBody != null &&
            (originalRequest.url.toString() != endPoints.unencryptedUrl || originalRequest.url.toString() == endPoints.encryptedUrl)
        ) {
            try {                // request to  be Encrypted

                // The body is written into an okio Buffer to get its raw bytes, which are then
                // turned into a String for the cipher.
                val buffer = Buffer()
                originalRequestBody.writeTo(buffer)
                val plaintext = buffer.readByteArray()

                // When encrypt returns null, nothing is sent here, so the original request goes
                // out unencrypted below.
                CryptoHelper.encrypt(prefManager.encryptionKey, String(plaintext), logger)?.let { encryptedText ->

                    val request = originalRequest.newBuilder().addHeader("x-xad-encrypted", "true")
                        .post(encryptedText.toRequestBody("text/plain".toMediaTypeOrNull()))
                        .build()
                    encryptedResponse = chain.proceed(request)

                    // This is set only after the encrypted call has returned a response, so
                    // decryption is attempted only on responses to encrypted requests.
                    requestHasEncrypted = true
                }
            } catch (e: Exception) {
                Logger2.logInfo(this, "Request -> Exception ${e.message}")
            } catch (e: OutOfMemoryError) {
                Logger2.logInfo(this, "Request -> Exception ${e.message}")
            }
        }

        // Proceed with the original request if the body was not encrypted
        val response = encryptedResponse ?: chain.proceed(originalRequest)

        // A failed status, a missing body or an unencrypted request skips decryption and returns
        // the response as received.
        if (response.isSuccessful && response.body != null && requestHasEncrypted == true) {

            try {
                val body = response.body!!
                CryptoHelper.decrypt(prefManager.encryptionKey, body.string())?.let {
                    Logger2.logInfo(this, "Response -> ${it.length} chars")

                    // The decrypted text becomes the new body and keeps the original content type.
                    return response.newBuilder()
                        .body(it.toResponseBody(body.contentType())).build()
                }

            } catch (e: Exception) {
                Logger2.logInfo(this, "Response -> Exception ${e.message}")
            } catch (e: OutOfMemoryError) {
                Logger2.logInfo(this, "Response -> Exception ${e.message}")
            }
        }


        // The response is returned unchanged when decrypt yields null or throws.
        return response
    }

}
