/*
 * Gives share targets a content URI for a local image file by calling FileProvider.getUriForFile
 * with this app's fixed provider authority.
 */
package com.aws.android.lib.manager.share;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class SharingFileProvider extends FileProvider {

    /**
     * The authority string must match the one declared for this provider, and the file must sit
     * under a path the provider is configured to expose; otherwise getUriForFile throws.
     */
    public static Uri getShareUri(Context context, File imageFile) {
        return FileProvider.getUriForFile(context,
                "com.aws.android.elite.sharefileprovider",
                imageFile);
    }
}
