/*
 * Supplies mock data from a file path: each call opens a new FileInputStream, which throws
 * FileNotFoundException when the path is missing, a directory or unreadable.
 */
package com.selrator.appex.driving.mock

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class MockFileProviderStorageImpl(
    val fileLocation: String
) : MockFileProvider {

    @Throws(FileNotFoundException::class)
    override fun convertToStream(): InputStream {
        return FileInputStream(File(fileLocation))
    }

    override fun toString(): String {
        return "Mock File Storage Provider: $fileLocation"
    }
}
