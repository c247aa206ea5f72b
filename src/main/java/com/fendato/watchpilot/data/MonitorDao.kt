/*
 * Room DAO for the monitors table: reads come as one-off suspend snapshots or as Flows that emit
 * again when the table changes, and writes are either whole-row insert/update/delete or targeted
 * UPDATE queries, each setting its own group of columns so check results, metrics, alert flags,
 * CPU baseline and user settings can be written separately without clobbering the rest.
 */
package com.fendato.watchpilot.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface MonitorDao {
    /**
     * The most recently created monitors come first.
     */
    @Query("SELECT * FROM monitors ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<Monitor>>

    @Query("SELECT * FROM monitors")
    suspend fun getAll(): List<Monitor>

    @Query("SELECT * FROM monitors WHERE id = :id")
    suspend fun getById(id: Long): Monitor?

    @Query("SELECT * FROM monitors WHERE id = :id")
    fun observeById(id: Long): Flow<Monitor?>

    /**
     * Returns the generated row id; pass id = 0 so Room assigns it.
     */
    @Insert
    suspend fun insert(monitor: Monitor): Long

    /**
     * Writes every column of the given row, matched by primary key, so a stale copy can undo
     * values set by the targeted updates below.
     */
    @Update
    suspend fun update(monitor: Monitor)

    @Delete
    suspend fun delete(monitor: Monitor)

    /**
     * A certNotAfter of 0 or less keeps the stored expiry, e.g. passing 0 leaves a stored 5000
     * unchanged while passing 9000 replaces it; a null latency is stored as NULL.
     */
    @Query(
        """
        UPDATE monitors
        SET status = :status,
            lastLatencyMs = :latencyMs,
            lastCheckAt = :checkedAt,
            lastError = :error,
            certNotAfter = CASE WHEN :certNotAfter > 0 THEN :certNotAfter ELSE certNotAfter END
        WHERE id = :id
        """
    )
    suspend fun updateCheckResult(
        id: Long,
        status: MonitorStatus,
        latencyMs: Long?,
        checkedAt: Long,
        error: String,
        certNotAfter: Long,
    )

    @Query("UPDATE monitors SET certWarningNotifiedFor = :notAfter WHERE id = :id")
    suspend fun markCertWarningNotified(id: Long, notAfter: Long)

    /**
     * Touches only editable settings, so status, last results, metrics, alert flags and the CPU
     * baseline survive an edit.
     */
    @Query(
        """
        UPDATE monitors
        SET name = :name, type = :type, host = :host, port = :port, url = :url,
            username = :username, authMethod = :authMethod,
            latencyAlertMs = :latencyAlertMs,
            cpuAlertPct = :cpuAlertPct,
            memAlertPct = :memAlertPct,
            diskAlertPct = :diskAlertPct
        WHERE id = :id
        """
    )
    suspend fun updateUserFields(
        id: Long,
        name: String,
        type: MonitorType,
        host: String,
        port: Int,
        url: String,
        username: String,
        authMethod: SshAuthMethod,
        latencyAlertMs: Long,
        cpuAlertPct: Int,
        memAlertPct: Int,
        diskAlertPct: Int,
    )

    @Query(
        """
        UPDATE monitors
        SET lastCpuPct = :cpu, lastMemPct = :mem, lastDiskPct = :disk
        WHERE id = :id
        """
    )
    /**
     * Null arguments store NULL, clearing the previous sample.
     */
    suspend fun updateMetrics(
        id: Long,
        cpu: Int?,
        mem: Int?,
        disk: Int?,
    )

    @Query(
        """
        UPDATE monitors
        SET alertLatencyActive = :latency,
            alertCpuActive = :cpu,
            alertMemActive = :mem,
            alertDiskActive = :disk
        WHERE id = :id
        """
    )
    suspend fun updateAlertStates(
        id: Long,
        latency: Boolean,
        cpu: Boolean,
        mem: Boolean,
        disk: Boolean,
    )

    @Query(
        """
        UPDATE monitors
        SET prevCpuStat = :stat, prevCpuStatAt = :at
        WHERE id = :id
        """
    )
    suspend fun updateCpuBaseline(
        id: Long,
        stat: String,
        at: Long,
    )
}
