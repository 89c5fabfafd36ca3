package com.selrator.appex.core.api.measurements

/**
 * An amount of storage in [StorageUnit]s (1 kilobyte = 1024 bytes), readable in bytes.
 */
class StorageConverter(value: Long, unit: StorageUnit) {
    enum class StorageUnit(val bytes: Long) {
        KILOBYTES(1024L)
    }

    private val bytes: Long = value * unit.bytes

    fun toBytes(): Long = bytes
}
