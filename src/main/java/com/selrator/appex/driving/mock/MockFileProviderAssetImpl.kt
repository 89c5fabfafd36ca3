/*
 * Supplies mock data from an app asset: each convertToStream call opens a new stream on the named
 * asset through the context's AssetManager.
 */
package com.selrator.appex.driving.mock

import android.content.Context
import android.content.res.AssetManager
import java.io.IOException
import java.io.InputStream

class MockFileProviderAssetImpl(
    private val context: Context,
    val assetName: String
) : MockFileProvider {

    /**
     * Fetched lazily, so the context's assets are first read when a stream is opened.
     */
    private val assetManager: AssetManager by lazy { context.assets }

    @Throws(IOException::class)
    override fun convertToStream(): InputStream {
        return assetManager.open(assetName)
    }

    override fun toString(): String {
        return "Mock File Asset Provider: $assetName"
    }
}
