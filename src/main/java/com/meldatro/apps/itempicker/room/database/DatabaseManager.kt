/*
 * A Room database with one table, result_history, kept as a single process-wide instance built on
 * the first getInstance call.
 */
package com.meldatro.apps.itempicker.room.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.meldatro.apps.itempicker.room.dao.ResultHistoryDao
import entity.ResultHistoryEntity

@Database(entities = [ResultHistoryEntity::class], version = 1, exportSchema = false)
abstract class DatabaseManager : RoomDatabase() {
    abstract fun resultHistoryDao(): ResultHistoryDao

    companion object {
        @Volatile
        private var instance: DatabaseManager? = null

        /**
         * The volatile field is read without a lock, and only a caller that still finds it null
         * inside synchronized builds the database. Concurrent first calls therefore share one
         * instance.
         */
        fun getInstance(context: Context): DatabaseManager? = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, DatabaseManager::class.java, "item_picker.db")
                .build().also { instance = it }
        }
    }
}
