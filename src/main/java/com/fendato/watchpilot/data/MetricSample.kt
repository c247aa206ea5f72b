/*
 * Room row for one metrics collection of a monitor, with nullable CPU, memory and disk
 * percentages, indexed by monitorId then checkedAt for per-monitor time-window reads.
 */
package com.fendato.watchpilot.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 一次采集到的系统指标单点采样（CPU/内存/磁盘使用率）。
 *
 * 各指标字段均可空，表示该项没有数值。
 */
@Entity(
    tableName = "metric_samples",
    indices = [Index(value = ["monitorId", "checkedAt"])],
)
data class MetricSample(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val monitorId: Long,
    val checkedAt: Long,
    val cpuPct: Int? = null,
    val memPct: Int? = null,
    val diskPct: Int? = null,
)
