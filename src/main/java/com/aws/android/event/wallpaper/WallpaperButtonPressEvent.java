/*
 * Event that carries its source and the int code of the wallpaper button pressed, read back via
 * getButtonCode.
 */
package com.aws.android.event.wallpaper;

import com.aws.android.lib.event.Event;

public class WallpaperButtonPressEvent extends Event
{
    private int buttonCode;

    public WallpaperButtonPressEvent(Object object, int buttonCode)
    {
        super(object);

        this.buttonCode = buttonCode;
    }

    public int getButtonCode()
    {
        return buttonCode;
    }
}
