/*
 * Specializes NwsAlert for alerts built from parsed mde responses: typed setters store the numeric
 * id, expiration and type as strings in the inherited fields, and the protect location id is read
 * and written through the alert's Location object.
 */
package com.aws.me.lib.data.mde;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.alert.nws.NwsAlert;

public class MdeAlert extends NwsAlert {

    public MdeAlert(final Location loc) {
        super(loc);
    }

    public Data copy() {
        final MdeAlert temp = new MdeAlert(location);
        super.copyTo(temp);
        return temp;
    }

    public void setLocation(final Location loc) {
        this.location = loc;
    }

    public int hashCode() {
        return "MdeAlert".hashCode();
    }

    public void setId(final int id) {
        this.alertId = String.valueOf(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.message = content;
    }

    public void setExp(long exp) {
        this.alertTimeout = String.valueOf(exp);
    }

    public void setType(int type) {
        this.alertType = String.valueOf(type);
    }

    public String getLoc() {
        return this.location.getProtectLocationId();
    }
    
    /**
     * Changes the Location object given to the constructor rather than replacing it, so anything
     * else holding that same object sees the new id.
     */
    public void setLoc(String loc) {
        this.location.setProtectLocationId(loc);
    }
}
