/*
 * Room access to monitor_events: a live newest-first event stream per monitor, single inserts and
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
     * Re-emits the whole list whenever the table changes; rows with equal at values come back in
     * no fixed order.
     */
    @Query("SELECT * FROM monitor_events WHERE monitorId = :monitorId ORDER BY at DESC")
    fun observeForMonitor(monitorId: Long): Flow<List<MonitorEvent>>

    @Insert
    suspend fun insert(event: MonitorEvent)

    @Query("DELETE FROM monitor_events WHERE monitorId = :monitorId")
    suspend fun deleteForMonitor(monitorId: Long)
}
