package com.aws.android.lib.data.photos;

import com.aws.android.lib.data.Parser;

/**
 * Supplies one photo tag: the name shown and the tag id sent with an upload.
 */
public interface PhotoTagParser extends Parser {
    String getDisplayName();

    String getTag();
}
