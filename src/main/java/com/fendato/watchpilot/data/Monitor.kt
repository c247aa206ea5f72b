package com.fendato.watchpilot.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 一个被监视的目标。HTTP 用 [url] 字段；PING/TCP/SSH 用 [host] + [port]。
 *
 * 注意：这是 Room 实体，仅当作不可变数据用。修改通过 copy() 然后写回数据库。
 */
@Entity(tableName = "monitors")
data class Monitor(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val type: MonitorType,
    val host: String,             // ping/tcp/ssh 用这个
    val port: Int = 0,            // tcp/ssh 用；ping 不需要
    val url: String = "",         // http 用
    val status: MonitorStatus = MonitorStatus.UNKNOWN,
    val lastLatencyMs: Long? = null,
    val lastCheckAt: Long = 0,
    val lastError: String = "",
    val certNotAfter: Long = 0,            // epoch millis；0 = 未知 / 非 HTTPS
    val certWarningNotifiedFor: Long = 0,  // 已经基于哪个 certNotAfter 发过预警（防重复）
    val createdAt: Long = System.currentTimeMillis(),
    // ─── SSH 相关字段 ─────────────────────────────
    val username: String = "",
    val authMethod: SshAuthMethod = SshAuthMethod.PASSWORD,
    val latencyAlertMs: Long = 0L,
    val cpuAlertPct: Int = 90,
    val memAlertPct: Int = 90,
    val diskAlertPct: Int = 90,
    // 上一次的资源采样结果
    val lastCpuPct: Int? = null,
    val lastMemPct: Int? = null,
    val lastDiskPct: Int? = null,
    // 上一拍 CPU 统计快照，用于计算 CPU 差分
    val prevCpuStat: String = "",
    val prevCpuStatAt: Long = 0,
    // 各项超阈值告警"已激活"标志 —— 防止同一状态反复推送
    val alertLatencyActive: Boolean = false,
    val alertCpuActive: Boolean = false,
    val alertMemActive: Boolean = false,
    val alertDiskActive: Boolean = false,
)
