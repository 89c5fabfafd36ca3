/*
 * Abstracts a mock data source that opens as an InputStream the caller must close.
 */
package com.selrator.appex.driving.mock

import java.io.IOException
import java.io.InputStream

interface MockFileProvider {
    @Throws(IOException::class)
    fun convertToStream(): InputStream
}
