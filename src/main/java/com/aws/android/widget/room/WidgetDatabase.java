/*
 * Declares the Room database over the Widget entity at schema version 1, with getWidgetDao as its
 * DAO.
 */
package com.aws.android.widget.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.aws.android.widget.room.dao.WidgetDAO;
import com.aws.android.widget.room.entities.Widget;

@Database(entities = {Widget.class}, version = 1)
public abstract class WidgetDatabase extends RoomDatabase {
    public abstract WidgetDAO getWidgetDao();
}
