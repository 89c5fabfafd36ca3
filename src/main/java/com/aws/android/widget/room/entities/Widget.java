package com.aws.android.widget.room.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 *
 * Entity class for the widget entity of the database
 *
 */
@Entity(tableName = "widgets")
public class Widget {
    /**
     * A value of 0 is inserted as NULL, which lets SQLite assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int rowId;

    @ColumnInfo(name = "widgetId")
    public int widgetId;

    @ColumnInfo(name = "locationId")
    public String locationId;

    @ColumnInfo(name = "isFML")
    public boolean isFML;

    public int getRowId() {
        return rowId;
    }

    public String getLocationId() {
        return locationId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setFML(boolean FML) {
        isFML = FML;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }
}
