/*
 * Room access for metric samples, shaped like the check-sample DAO: insert appends, observeSince
 * streams a monitor's rows from a cutoff in ascending time as a Flow, and the deletes remove rows
 * by monitor or by age.
 */
package com.fendato.watchpilot.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MetricSampleDao {

    @Insert
    suspend fun insert(sample: MetricSample)

    /** 某监控在 [since] 之后的采样，按时间升序 */
    @Query("SELECT * FROM metric_samples WHERE monitorId = :monitorId AND checkedAt >= :since ORDER BY checkedAt ASC")
    fun observeSince(monitorId: Long, since: Long): Flow<List<MetricSample>>

    /** 删除某监控全部采样 */
    @Query("DELETE FROM metric_samples WHERE monitorId = :monitorId")
    suspend fun deleteForMonitor(monitorId: Long)

    /** 清理早于 [before] 的旧采样 */
    @Query("DELETE FROM metric_samples WHERE checkedAt < :before")
    suspend fun deleteOlderThan(before: Long)
}
