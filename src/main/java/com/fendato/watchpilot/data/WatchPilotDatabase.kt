/*
 * Declares the Room schema at version 3 over four entity tables with shared type converters. Hands
 * out one database instance per process through get.
 */
package com.fendato.watchpilot.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [Monitor::class, MonitorEvent::class, CheckSample::class, MetricSample::class],
    version = 3,
)
@TypeConverters(Converters::class)
abstract class WatchPilotDatabase : RoomDatabase() {
    abstract fun monitorDao(): MonitorDao
    abstract fun monitorEventDao(): MonitorEventDao
    abstract fun checkSampleDao(): CheckSampleDao
    abstract fun metricSampleDao(): MetricSampleDao

    companion object {
        @Volatile
        private var instance: WatchPilotDatabase? = null

        /**
         * The volatile read skips the lock once the instance exists. The second check inside
         * synchronized stops two threads from both building it. Files at version 1 or 2 are
         * upgraded through the listed migrations.
         */
        fun get(context: Context): WatchPilotDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                WatchPilotDatabase::class.java,
                "watchpilot.db",
            )
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .build()
                .also { instance = it }
        }
    }
}
