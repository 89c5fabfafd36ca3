/*
 * Wraps a list of GPS points for batched upload, passed whole to UploadListener callbacks.
 */
package com.selrator.coreEngine.upload.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GpsPointBatch implements Serializable {

    private List<GpsPoint> points = null;

    /**
     * Never returns null: a missing list is replaced by a new empty one and stored, so points
     * added through the result stay in the batch.
     */
    public List<GpsPoint> getPoints() {
        if (points == null) {
            points = new ArrayList<>();
        }
        return points;
    }

    public void setPoints(List<GpsPoint> points) {
        this.points = points;
    }
}
