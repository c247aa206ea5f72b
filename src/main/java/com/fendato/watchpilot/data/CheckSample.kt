/*
 * Room row for one monitor check, with a success flag and optional latency; the
 * monitorId-then-checkedAt index serves per-monitor time-window reads.
 */
package com.fendato.watchpilot.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 一次监控检测结果的单点采样（是否成功及延迟）。
 *
 * 旧记录可通过 [CheckSampleDao.deleteOlderThan] 清理。
 */
@Entity(
    tableName = "check_samples",
    indices = [Index(value = ["monitorId", "checkedAt"])],
)
data class CheckSample(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val monitorId: Long,
    val checkedAt: Long,
    val success: Boolean,
    val latencyMs: Long? = null,
)
