/*
 * Source for a PolygonAlert: each getter provides one field copied by its constructor. Colour
 * comes as three separate ints and the area outline as a Point array.
 */
package com.aws.me.lib.data.alert.nws.polygons;

import com.aws.me.lib.data.Point;

public interface PolygonAlertParser
{
    public abstract String getType();

    public abstract long getTimeExpires();

    public abstract long getTimePosted();

    public abstract String getDescription();

    public abstract long getId();

    public abstract String getMessage();

    public abstract int getTypeId();

    public abstract int getBlue();

    public abstract int getGreen();

    public abstract int getRed();

    public abstract Point[] getPoints();
}
