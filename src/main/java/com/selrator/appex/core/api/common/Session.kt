package com.selrator.appex.core.api.common

/**
 * Holds the credentials and identity of a signed-in user; groupId and modelName are optional.
 */
class Session(
    val userId: String,
    val deviceId: String,
    val orgId: String,
    val mobileToken: String,
    val refreshToken: String,
    val groupId: String? = null,
    val modelName: String? = null
) 
{
    /**
     * Equality compares the rendered strings, so every field, tokens included, must match.
     * hashCode uses the same rendered string, so equal sessions hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is Session && this.toString() == other.toString()
    }

    override fun hashCode(): Int = toString().hashCode()

    /**
     * Prints both tokens in full.
     */
    override fun toString(): String =
        "{" +
            "userId: $userId, " +
            "deviceId: $deviceId, " +
            "orgId: $orgId, " +
            "mobileToken: $mobileToken, " +
            "refreshToken: $refreshToken, " +
            "groupId: $groupId, " +
            "modelName: $modelName" +
        "}"
}
