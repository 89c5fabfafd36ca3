package com.selrator.appex.registration.encryption.data

/**
 * This is a tuple used to hold inner meta info about the algorithms used
 * by an implementation required to follow the format '{ALGORITHM}/{BLOCK_MODE}/{PADDING}'
 *
 * @property algorithm name
 * @property blockMode name
 * @property padding name
 */
class AlgorithmMetaInfo(parameters: String) {
    val algorithm: String
    val blockMode: String
    val padding: String
    init {
        // A value such as "AES/GCM/NoPadding" splits into exactly three parts; any other count
        // throws IllegalArgumentException.
        val algorithmResult = parameters.split("/")
        if (algorithmResult.size != 3) {
            throw IllegalArgumentException("Transformation must be of format '{ALGORITHM}/{BLOCK_MODE}/{PADDING}'")
        }
        algorithm = algorithmResult[0]
        blockMode = algorithmResult[1]
        padding = algorithmResult[2]
    }

    /**
     * Rebuilds the original transformation string from its three parts.
     */
    override fun toString(): String {
        return "$algorithm/$blockMode/$padding"
    }
}
