/*
 * Supplies the values Camera's parser constructor copies into its fields.
 */
package com.aws.me.lib.data.camera;

public interface CameraParser {
    String getStaticUrl();
    String[] getImageUrls();
    String getNext();
    String getPrev();
    String getName();
}
