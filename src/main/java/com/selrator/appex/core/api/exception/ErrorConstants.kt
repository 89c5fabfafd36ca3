/*
 * Holds the SDK's fixed error texts and helpers that build query error messages. Each extension
 * helper fills its format string with the receiver's simple class name unless a name is passed in.
 * The top-level overloads take the reporting object as the first argument and forward to the
 * extension with the same values. The format strings stay private, so callers get these texts only
 * through the helpers.
 */
package com.selrator.appex.core.api.exception

const val ERROR_NO_SESSION_STORED =
    "Unable to request a session refresh as there is not currently a session stored on this device. Please reinitialize AritySDK."

const val ERROR_MUST_INIT = "Cannot restart, please call init() first"

const val ERROR_UNABLE_TO_ESTABLISH_A_SESSION =
    "Unable to establish a session with Arity, please try again."
const val ERROR_KEY_RETRIEVAL = "Unable to retrieve a key from client app"

private const val ERROR_UNABLE_TO_PERFORM = "Unable to perform query: %s"

/**
 * Called on an instance of class Foo with no name, this returns "Unable to perform query: Foo". An
 * anonymous object has a null simpleName, and String.format prints that as "null".
 */
fun Any.errorUnableToPerformQuery(name: String? = this::class.simpleName): String =
    String.format(ERROR_UNABLE_TO_PERFORM, name)

private const val ERROR_BAD_REQUEST = "Query %s failed: %d - %s"

/**
 * For example, httpErrorBadRequest(404, "Not Found") on a Foo returns "Query Foo failed: 404 - Not
 * Found". A null message appears as "null".
 */
fun Any.httpErrorBadRequest(
    requestCode: Int, message: String?, name: String? = this::class.simpleName
) = String.format(ERROR_BAD_REQUEST, name, requestCode, message)

private const val ERROR_EMPTY_BODY = "Query %s failed: empty body returned"

fun Any.httpErrorEmptyBody(name: String? = this::class.simpleName) =
    String.format(ERROR_EMPTY_BODY, name)

private const val ERROR_FAILED_TO_PARSE = "Failed to parse web response into %s"

fun Any.httpSuccessParseBodyFailed(name: String? = this::class.simpleName) =
    String.format(ERROR_FAILED_TO_PARSE, name)

/**
 * The same messages for callers that name the reporting object as the first argument.
 */
@JvmName("httpErrorBadRequestFor")
fun httpErrorBadRequest(context: Any, code: Int, reason: String?, tag: String? = context::class.simpleName) =
    context.httpErrorBadRequest(code, reason, tag)

@JvmName("httpErrorEmptyBodyFor")
fun httpErrorEmptyBody(context: Any, tag: String? = context::class.simpleName) =
    context.httpErrorEmptyBody(tag)

@JvmName("httpSuccessParseBodyFailedFor")
fun httpSuccessParseBodyFailed(context: Any, tag: String? = context::class.simpleName) =
    context.httpSuccessParseBodyFailed(tag)
