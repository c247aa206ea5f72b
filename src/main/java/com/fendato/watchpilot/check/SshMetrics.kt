/*
 * Usage percentages may be null, and the raw CPU stat line is kept alongside them.
 */
package com.fendato.watchpilot.check

data class SshMetrics(
    val cpuPct: Int?,
    val memPct: Int?,
    val diskPct: Int?,
    val cpuStatLine: String,
)
