/*
 * Supplies mock data from a raw resource: each convertToStream call opens a new stream by resource
 * ID, and toString shows that numeric ID rather than a name.
 */
package com.selrator.appex.driving.mock

import android.content.Context
import androidx.annotation.RawRes
import java.io.InputStream

class MockFileProviderResourceImpl(
    private val context: Context,
    @RawRes val fileResourceId: Int
) : MockFileProvider {

    override fun convertToStream(): InputStream {
        return context.resources.openRawResource(fileResourceId)
    }

    override fun toString(): String {
        return "Mock File Resource Provider: $fileResourceId"
    }
}
