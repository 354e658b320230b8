/*
 * Room access to result_history; insert returns the new row's generated id.
 */
package com.meldatro.apps.itempicker.room.dao

import androidx.room.Dao
import androidx.room.Insert
import entity.ResultHistoryEntity

@Dao
interface ResultHistoryDao {
    @Insert
    fun insert(entity: ResultHistoryEntity): Long
}
