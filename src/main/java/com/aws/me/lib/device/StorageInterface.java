package com.aws.me.lib.device;

import com.aws.android.lib.device.ImageInterface;

/**
 * A key-value store of the device layer.
 */
public interface StorageInterface {

    boolean isValid();

    boolean getBoolean(String key, boolean defVal);

    ImageInterface getImage(String key);

    String getString(String key);

    boolean putKeyValue(String key, ImageInterface value);

    boolean putKeyValue(String key, String value);

    boolean putKeyValue(String name, boolean value);

    boolean remove(String key);
}
