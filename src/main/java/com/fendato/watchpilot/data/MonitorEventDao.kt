/*
 * Room access to events: a live newest-first event stream per monitor, single inserts and
 * bulk deletion for one monitor.
 */
package com.fendato.watchpilot.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao
interface MonitorEventDao {
    /**
     * Re-emits the whole list whenever the table changes; rows with equal createdAt values come
     * back in no fixed order.
     */
    @Query("SELECT * FROM events WHERE monitorId = :monitorId ORDER BY createdAt DESC")
    fun observeForMonitor(monitorId: Long): Flow<List<MonitorEvent>>

    @Insert
    suspend fun insert(event: MonitorEvent)

    @Query("DELETE FROM events WHERE monitorId = :monitorId")
    suspend fun deleteForMonitor(monitorId: Long)
}
