package com.selrator.coreEngine.persistence.model.base

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * Insert, update and delete operations with generics to abstract DAO
 */
interface BaseDao<T> {
    /**
     * REPLACE deletes a row with a clashing key and inserts anew; the returned value is the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: T): Long

    /**
     * Update and delete match rows by primary key; with no match nothing changes.
     */
    @Update
    fun update(entity: T)

    @Delete
    fun delete(entity: T)
}
