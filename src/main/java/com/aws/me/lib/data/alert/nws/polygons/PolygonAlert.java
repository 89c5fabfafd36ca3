/*
 * Holds one alert area: its type, expiry and posted times, text, identifier, a colour as separate
 * red, green and blue ints, and the outline as an array of points. All values are read once from a
 * PolygonAlertParser in the constructor and are only exposed through getters afterwards.
 */
package com.aws.me.lib.data.alert.nws.polygons;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Point;

public class PolygonAlert
    extends Data
{
    private String type;
    private long expireTime;
    private long postedTime;
    private String description;
    private long id;
    private String message;
    private int typeId;
    private int blue;
    private int green;
    private int red;
    private Point[] points;

    public PolygonAlert(PolygonAlertParser ap) {
        type = ap.getType();
        expireTime = ap.getTimeExpires();
        postedTime = ap.getTimePosted();
        description = ap.getDescription();
        id = ap.getId();
        message = ap.getMessage();
        typeId = ap.getTypeId();
        blue = ap.getBlue();
        green = ap.getGreen();
        red = ap.getRed();
        points = ap.getPoints();
    }

    /**
     * Returns this same instance rather than a new object, so a copy shares every field, including
     * the points array, with the original.
     */
    public Data copy() {
        return this;
    }

    /**
     * Constant for every instance, so hashing never distinguishes polygon alerts.
     */
    public int hashCode() {
        return "PolygonAlert".hashCode();
    }

    public String getType() {
        return type;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getPostedTime() {
        return postedTime;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getBlue() {
        return blue;
    }

    public int getGreen() {
        return green;
    }

    public int getRed() {
        return red;
    }

    /**
     * Returns the stored array itself, so changes made by a caller are seen by this alert and any
     * copy.
     */
    public Point[] getPoints() {
        return points;
    }
}
