/*
 * Declares mock settings: a fast-mode flag, a cadence, a directory path, nullable providers for
 * four data streams, and a write step that may throw IOException.
 */
package com.selrator.appex.driving.mock

import java.io.IOException

interface MockConfig {

    val isFastMock: Boolean

    val cadence: Double

    val mockDirectory: String
    val locationFile: MockFileProvider?
    val motionFile: MockFileProvider?
    val accelerometerFile: MockFileProvider?
    val gravityFile: MockFileProvider?

    @Throws(IOException::class)
    fun writeFilesToMockDirectory()
}
