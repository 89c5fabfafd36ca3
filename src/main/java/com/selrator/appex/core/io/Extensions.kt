/*
 * Copies a stream into a file, closing only the file's output stream.
 */
package com.selrator.appex.core.io

import java.io.File
import java.io.InputStream

internal fun File.copyInputStreamToFile(inputStream: InputStream) = this.apply {
    outputStream().use { output ->
        inputStream.copyTo(output)
    }
}
