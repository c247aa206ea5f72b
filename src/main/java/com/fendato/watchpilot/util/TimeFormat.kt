/*
 * Turns epoch-millisecond timestamps and latencies into short Chinese display strings, with
 * absolute dates in the device's default time zone; relativeTime hands off to formatDate once an
 * age reaches 30 days.
 */
package com.fendato.watchpilot.util

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

fun relativeTime(epochMillis: Long?): String {
    // Zero and negative values are treated the same as null.
    if (epochMillis == null || epochMillis <= 0) return "从未"
    val sec = Duration.between(Instant.ofEpochMilli(epochMillis), Instant.now())
        .seconds
        .coerceAtLeast(0)
    if (sec < 60) return "刚刚"
    val m = sec / 60
    if (m < 60) return "${m}分钟前"
    val h = m / 60
    if (h < 24) return "${h}小时前"
    // Each unit truncates: 90000 s gives 1500 min, 25 h, 1 day.
    val d = h / 24
    if (d < 30) return "${d}天前"
    return formatDate(epochMillis)
}

fun formatDateTime(epochMillis: Long): String {
    val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault())
    return fmt.format(Instant.ofEpochMilli(epochMillis))
}

fun formatDate(epochMillis: Long): String {
    val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault())
    return fmt.format(Instant.ofEpochMilli(epochMillis))
}

/**
 * toDays truncates, so 36 hours ahead gives 1 and past instants give zero or less.
 */
fun daysUntil(epochMillis: Long): Long =
    Duration.between(Instant.now(), Instant.ofEpochMilli(epochMillis)).toDays()

fun formatLatency(latencyMs: Long?): String {
    if (latencyMs == null) return "—"
    // Only zero or negative values reach "<1ms".
    return if (latencyMs < 1) "<1ms" else "${latencyMs}ms"
}
