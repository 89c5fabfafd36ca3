/*
 * Models an HTTP Authorization header value: a sealed token type whose text form is its scheme
 * word followed by the token.
 */
package com.selrator.appex.core.networking.data

private const val AUTH_TOKEN_TYPE_BASIC: String = "Basic"
private const val AUTH_TOKEN_TYPE_BEARER: String = "Bearer"

sealed class AuthToken(private val type: String, private val value: String) {

    class BasicToken(value: String) : AuthToken(AUTH_TOKEN_TYPE_BASIC, value)

    class BearerToken(value: String) : AuthToken(AUTH_TOKEN_TYPE_BEARER, value)

    /**
     * Example: BearerToken("abc") prints "Bearer abc".
     */
    override fun toString(): String {
        return "$type $value"
    }
}
