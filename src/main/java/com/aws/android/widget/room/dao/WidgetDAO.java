/*
 * Declares the Room queries and writes on the widgets table; each returns an RxJava Single or
 * Completable that does its database work only when subscribed.
 */
package com.aws.android.widget.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.aws.android.widget.room.entities.Widget;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * The class that provides methods to perform sql operations on database
 */
@Dao
public interface WidgetDAO {
    @Query("SELECT * FROM widgets")
    Single<List<Widget>> getAll();

    @Query("SELECT * FROM widgets WHERE widgetId = :wid LIMIT 1")
    Single<Widget> findByWidgetId(int wid);

    /**
     * A row that conflicts with an existing one is ignored, and the Single then emits -1 instead
     * of a new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Single<Long> insert2(Widget widget);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertAll(List<Widget> list);

    @Query("DELETE FROM widgets WHERE widgetId = :wid")
    Completable deleteByWidgetId(int wid);

    @Update
    Completable updateAll(Widget... widgets);
}
