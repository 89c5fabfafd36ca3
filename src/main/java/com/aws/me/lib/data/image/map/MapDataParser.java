/*
 * Parser that supplies the image MapData stores when it is constructed.
 */
package com.aws.me.lib.data.image.map;

import com.aws.me.lib.data.Parser;
import com.aws.android.lib.device.ImageInterface;

public interface MapDataParser extends Parser {
   public ImageInterface getMap();
}
