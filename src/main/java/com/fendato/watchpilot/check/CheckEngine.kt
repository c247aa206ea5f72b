/*
 * Runs a check against a monitor and stores what it found. It records a sample for every outcome
 * and prunes samples past the retention window. It then updates the monitor row and emits events
 * and notifications only when a state changes. checkAndApply calls Checker.check and passes the
 * result to applyResult, which branches on Success or Failure. The success path also calls
 * evaluateThresholds, which compares latency and server metrics with the monitor's thresholds and
 * writes back the latched alert flags. Every transition is judged against the Monitor snapshot
 * passed in, not a freshly loaded row.
 */
package com.fendato.watchpilot.check

import android.content.Context
import com.fendato.watchpilot.data.CheckSample
import com.fendato.watchpilot.data.MetricSample
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorEvent
import com.fendato.watchpilot.data.MonitorEventDao
import com.fendato.watchpilot.data.MonitorEventType
import com.fendato.watchpilot.data.MonitorStatus
import com.fendato.watchpilot.data.SettingsStore
import com.fendato.watchpilot.data.WatchPilotDatabase
import com.fendato.watchpilot.notify.Notifier

/** Runs one check against a monitor and applies state transitions + alerts. */
object CheckEngine {

    /**
     * The value is 2,592,000,000 ms, which is beyond the Int range, so the multiplication is done
     * in Long.
     */
    private const val SAMPLE_RETENTION_MS = 30L * 24 * 60 * 60 * 1000L // keep 30 days

    /**
     * Only chains the two steps; the check result is not kept anywhere else.
     */
    suspend fun checkAndApply(
        context: Context,
        db: WatchPilotDatabase,
        settings: SettingsStore,
        notifier: Notifier,
        monitor: Monitor,
    ) {
        val result = Checker.check(context, monitor)
        applyResult(db, settings, notifier, monitor, result)
    }

    /**
     * Can also take a result produced elsewhere. It reads the clock once, so the sample, the
     * monitor row and any events all share the same timestamp.
     */
    suspend fun applyResult(
        db: WatchPilotDatabase,
        settings: SettingsStore,
        notifier: Notifier,
        monitor: Monitor,
        result: CheckResult,
    ) {
        val now = System.currentTimeMillis()
        val monitorDao = db.monitorDao()
        val eventDao = db.monitorEventDao()

        // Record the sample and trim old samples.
        val success = result as? CheckResult.Success
        // A sample is recorded for both outcomes; on failure, success is false and latency is null.
        db.checkSampleDao().insert(
            CheckSample(
                monitorId = monitor.id,
                checkedAt = now,
                success = success != null,
                latencyMs = success?.latencyMs,
            )
        )
        // Cutoff is now minus the retention window. Pruning runs on every check, whatever the
        // outcome.
        db.checkSampleDao().deleteOlderThan(now - SAMPLE_RETENTION_MS)
        db.metricSampleDao().deleteOlderThan(now - SAMPLE_RETENTION_MS)

        when (result) {
            is CheckResult.Success -> {
                // Only a change from DOWN to UP produces a recovery event and notification. Any
                // other prior status becomes UP silently.
                val wasDown = monitor.status == MonitorStatus.DOWN
                // A certNotAfter of zero or less means the check reported no expiry, so the stored
                // value is carried forward.
                val certNotAfter = if (result.certNotAfter > 0L) result.certNotAfter else monitor.certNotAfter
                monitorDao.updateCheckResult(
                    id = monitor.id,
                    status = MonitorStatus.UP,
                    latencyMs = result.latencyMs,
                    checkedAt = now,
                    error = "",
                    certNotAfter = certNotAfter,
                )
                if (wasDown) {
                    eventDao.insert(
                        MonitorEvent(
                            monitorId = monitor.id,
                            type = MonitorEventType.UP,
                            message = "恢复在线（${result.detail}，${result.latencyMs}ms）",
                            createdAt = now,
                        )
                    )
                    notifier.notifyRecovered(monitor)
                }
                // Server metrics, when the check measured them.
                result.metrics?.let { metrics ->
                    db.metricSampleDao().insert(
                        MetricSample(
                            monitorId = monitor.id,
                            checkedAt = now,
                            cpuPct = metrics.cpuPct,
                            memPct = metrics.memPct,
                            diskPct = metrics.diskPct,
                        )
                    )
                    monitorDao.updateMetrics(monitor.id, metrics.cpuPct, metrics.memPct, metrics.diskPct)
                    if (metrics.cpuStatLine.isNotBlank()) {
                        // When the stat line is blank, the stored CPU baseline is left as it was.
                        monitorDao.updateCpuBaseline(monitor.id, metrics.cpuStatLine, now)
                    }
                }
                // Threshold alerts for latency / CPU / memory / disk.
                evaluateThresholds(db, notifier, monitor, result, now)

                // Certificate expiry warning.
                val daysLeft = (certNotAfter - now) / (24L * 60 * 60 * 1000)
                // daysLeft uses integer division, which truncates toward zero. With 36 hours left
                // it is 1. If the certificate expired 12 hours ago it is 0, so the "还有 0 天"
                // message is shown. The certNotAfter > 0 guard stops a missing date from warning.
                // Comparing with certWarningNotifiedFor means each distinct expiry date warns
                // once, and a new date re-arms the warning.
                val shouldWarn =
                    certNotAfter > 0L &&
                        daysLeft <= settings.certWarningDays &&
                        monitor.certWarningNotifiedFor != certNotAfter
                if (shouldWarn) {
                    // A negative day count is negated, so the expired message shows a positive
                    // number.
                    val message = if (daysLeft < 0) {
                        "证书已过期 ${-daysLeft} 天"
                    } else {
                        "证书还有 $daysLeft 天到期"
                    }
                    eventDao.insert(
                        MonitorEvent(
                            monitorId = monitor.id,
                            type = MonitorEventType.CERT_WARNING,
                            message = message,
                            createdAt = now,
                        )
                    )
                    // The warned-for date is stored before notifying, which suppresses repeats on
                    // later checks.
                    monitorDao.markCertWarningNotified(monitor.id, certNotAfter)
                    notifier.notifyCertWarning(monitor, message)
                }
            }

            is CheckResult.Failure -> {
                // The snapshot status is read before the row is overwritten with DOWN.
                val wasDown = monitor.status == MonitorStatus.DOWN
                monitorDao.updateCheckResult(
                    id = monitor.id,
                    status = MonitorStatus.DOWN,
                    latencyMs = null,
                    checkedAt = now,
                    error = result.message,
                    certNotAfter = monitor.certNotAfter,
                )
                // Repeated failures only refresh the error text and check time. The event and
                // notification fire just once, on entering DOWN.
                if (!wasDown) {
                    eventDao.insert(
                        MonitorEvent(
                            monitorId = monitor.id,
                            type = MonitorEventType.DOWN,
                            message = result.message,
                            createdAt = now,
                        )
                    )
                    notifier.notifyDown(monitor, result.message)
                }
            }
        }
    }

    /**
     * Copies the four alert flags into locals. The nested evaluate changes them through its
     * callback, and all four are written in one update at the end.
     */
    private suspend fun evaluateThresholds(
        db: WatchPilotDatabase,
        notifier: Notifier,
        monitor: Monitor,
        success: CheckResult.Success,
        now: Long,
    ) {
        val eventDao = db.monitorEventDao()
        var latencyActive = monitor.alertLatencyActive
        var cpuActive = monitor.alertCpuActive
        var memActive = monitor.alertMemActive
        var diskActive = monitor.alertDiskActive

        suspend fun evaluate(
            metric: String,
            value: Long,
            threshold: Long,
            unit: String,
            active: Boolean,
            onState: (Boolean) -> Unit,
        ) {
            // A threshold of zero or below disables that metric, and its flag keeps its stored
            // value.
            if (threshold <= 0L) return
            // The comparison is strict. With a threshold of 80, a value of 80 is not a breach, so
            // it clears an active alert.
            val breached = value > threshold
            // Alerts are edge-triggered. One event fires on crossing, and the flag then suppresses
            // repeats until the value falls back.
            if (breached && !active) {
                val message = "$metric $value$unit，超过阈值 $threshold$unit"
                eventDao.insert(
                    MonitorEvent(
                        monitorId = monitor.id,
                        type = MonitorEventType.ALERT,
                        message = message,
                        createdAt = now,
                    )
                )
                notifier.notifyThresholdAlert(monitor, metric, message)
                onState(true)
            } else if (!breached && active) {
                val message = "$metric 回落到 $value$unit（阈值 $threshold$unit）"
                eventDao.insert(
                    MonitorEvent(
                        monitorId = monitor.id,
                        type = MonitorEventType.ALERT_RECOVERED,
                        message = message,
                        createdAt = now,
                    )
                )
                notifier.notifyThresholdRecovered(monitor, metric, message)
                onState(false)
            }
        }

        // Latency is evaluated on every success. CPU, memory and disk are evaluated only when
        // metrics were measured and the value is non-null.
        evaluate("延迟", success.latencyMs, monitor.latencyAlertMs, "ms", latencyActive) { latencyActive = it }
        success.metrics?.let { metrics ->
            metrics.cpuPct?.let { evaluate("CPU 占用", it.toLong(), monitor.cpuAlertPct.toLong(), "%", cpuActive) { v -> cpuActive = v } }
            metrics.memPct?.let { evaluate("内存占用", it.toLong(), monitor.memAlertPct.toLong(), "%", memActive) { v -> memActive = v } }
            metrics.diskPct?.let { evaluate("磁盘占用", it.toLong(), monitor.diskAlertPct.toLong(), "%", diskActive) { v -> diskActive = v } }
        }

        // Writes all four flags even when none of them changed.
        db.monitorDao().updateAlertStates(monitor.id, latencyActive, cpuActive, memActive, diskActive)
    }
}
