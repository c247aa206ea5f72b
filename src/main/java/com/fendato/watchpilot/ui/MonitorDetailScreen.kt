/*
 * Shows the detail view for one monitor. It collects the monitor, its events, latency samples,
 * metric samples, the ids of monitors being checked and the certificate warning window from
 * MainViewModel as Compose state, then lays out cards in a LazyColumn. A loading box stands in
 * until the monitor arrives. The monitor's type decides which optional cards appear: HTTPS adds
 * the certificate card and SSH adds resource metrics. One boolean state drives the delete dialog
 * and is also handed to the header row content. The helpers at the end format the type label, the
 * target and the uptime text.
 */
package com.fendato.watchpilot.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fendato.watchpilot.R
import com.fendato.watchpilot.data.CheckSample
import com.fendato.watchpilot.data.MetricSample
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorEvent
import com.fendato.watchpilot.data.MonitorEventType
import com.fendato.watchpilot.data.MonitorStatus
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.ui.common.AppCard
import com.fendato.watchpilot.ui.common.ChartCardPadding
import com.fendato.watchpilot.ui.common.ChartPoint
import com.fendato.watchpilot.ui.common.LineChart
import com.fendato.watchpilot.ui.common.LoadingBox
import com.fendato.watchpilot.ui.common.formatPct
import com.fendato.watchpilot.ui.common.metricColor
import com.fendato.watchpilot.ui.theme.WatchPilotColors
import com.fendato.watchpilot.ui.theme.appBackground
import com.fendato.watchpilot.ui.theme.onSurfaceTertiary
import com.fendato.watchpilot.util.daysUntil
import com.fendato.watchpilot.util.formatDate
import com.fendato.watchpilot.util.formatDateTime
import com.fendato.watchpilot.util.formatLatency
import com.fendato.watchpilot.util.relativeTime

/**
 * 监控详情内容（不含 Scaffold）。
 */
@Composable
fun MonitorDetailContent(
    viewModel: MainViewModel,
    monitorId: Long,
    onEdit: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Starts as null, so the loading box below shows until the first emission arrives.
    val monitor by viewModel.monitorById(monitorId).collectAsState(initial = null)
    val events by viewModel.eventsFor(monitorId).collectAsState(initial = emptyList())
    // remember(monitorId) keeps the same flow across recompositions and builds a new one only when
    // monitorId changes, so collection is not restarted on every redraw.
    val samples by remember(monitorId) { viewModel.samplesFor(monitorId) }
        .collectAsState(initial = emptyList())
    val metricSamples by remember(monitorId) { viewModel.metricSamplesFor(monitorId) }
        .collectAsState(initial = emptyList())
    val checkingIds by viewModel.checkingIds.collectAsState()
    val certWarnDays by viewModel.certWarningDays.collectAsState()
    val confirmDeleteState = remember { mutableStateOf(false) }
    var confirmDelete by confirmDeleteState

    // Copied into a local val because Kotlin cannot smart-cast a delegated property. After the
    // null check, m is non-null for the rest of the function.
    val m = monitor
    if (m == null) {
        LoadingBox(Modifier.appBackground())
        return
    }

    // Dismissing and cancelling only clear the flag. Confirming clears it first and then calls
    // deleteMonitor.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("删除监控？") },
            text = { Text("删除「${m.name}」及其事件记录，此操作无法撤销。") },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; viewModel.deleteMonitor(m) }) {
                    Text("删除", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("取消") } },
        )
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Receives the same state object that controls the dialog above.
        item(content = MonitorItemRowContent(m, onEdit, confirmDeleteState))
        item { MonitorInfo(m) }
        // The certificate card appears only for HTTPS monitors and the metrics card only for SSH.
        // Other types show just the info card, the latency chart, the action button and the
        // timeline.
        if (m.type == MonitorType.HTTPS) item { CertInfo(m, certWarnDays) }
        item { SamplesSection(samples) }
        if (m.type == MonitorType.SSH) item { MetricsSection(m, metricSamples) }
        item {
            // The button counts as busy while this monitor's id is in the view model's checking
            // set.
            ActionsSection(
                m, m.id in checkingIds, onCheckNow = { viewModel.checkNow(m) },
                modifier = Modifier,
            )
        }
        item { Text("事件时间线", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold) }
        if (events.isEmpty()) {
            item { Text("暂无事件记录", color = MaterialTheme.colorScheme.onSurfaceTertiary, style = MaterialTheme.typography.bodySmall) }
        } else {
            // Keying by event id keeps item identity stable when the list updates. LazyColumn
            // rejects duplicate keys, so ids must be unique within the list.
            items(events, key = { it.id }) { event -> EventRow(event) }
        }
    }
}

@Composable
private fun MonitorInfo(m: Monitor) {
    AppCard {
        ChartCardPadding {
            DetailRow("类型", typeLabel(m.type))
            DetailRow("目标", detailTarget(m))
            // Exhaustive over MonitorStatus, so a new status needs a label and colour here.
            val (statusText, statusColor) = when (m.status) {
                MonitorStatus.UP      -> "在线" to WatchPilotColors.statusUp
                MonitorStatus.DOWN    -> "离线" to WatchPilotColors.statusDown
                MonitorStatus.UNKNOWN -> "未知" to WatchPilotColors.statusUnknown
            }
            DetailRow("状态", statusText, statusColor)
            DetailRow("上次检测", relativeTime(m.lastCheckAt))
            DetailRow("延迟", formatLatency(m.lastLatencyMs))
            // The error row is left out when lastError is empty or only whitespace.
            if (m.lastError.isNotBlank()) DetailRow("最近错误", m.lastError, WatchPilotColors.statusDown)
        }
    }
}

@Composable
private fun CertInfo(m: Monitor, certWarnDays: Int) {
    AppCard {
        ChartCardPadding {
            Text("证书", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            // certNotAfter 0 means no certificate has been read yet.
            if (m.certNotAfter == 0L) {
                DetailRow("到期日", "未知")
            } else {
                // With certWarnDays 14: days of -2 gives statusDown, 14 gives warning because the
                // bound is inclusive, and 15 gives Color.Unspecified, which DetailRow shows as
                // onSurface.
                val days = daysUntil(m.certNotAfter)
                // Already expired shows as down; within the warning window shows as a warning.
                val daysColor = when {
                    days < 0 -> WatchPilotColors.statusDown
                    days <= certWarnDays -> WatchPilotColors.warning
                    else -> Color.Unspecified
                }
                DetailRow("到期日", formatDate(m.certNotAfter))
                DetailRow("剩余天数", "${days} 天", daysColor)
            }
        }
    }
}

@Composable
private fun SamplesSection(samples: List<CheckSample>) {
    // Only successful samples with a latency are drawn; failed checks have no latency to plot.
    val points = samples.mapNotNull { s ->
        if (s.success && s.latencyMs != null) ChartPoint(s.checkedAt, s.latencyMs.toFloat()) else null
    }
    AppCard {
        ChartCardPadding {
            Text("响应延迟", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // The uptime figure counts every sample, including failed ones, while the chart below
            // plots only the successful points.
            Text(uptimeText(samples), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceTertiary)
            Spacer(Modifier.height(8.dp))
            LineChart(
                points = points,
                lineColor = WatchPilotColors.statusUp,
                valueLabel = { "${it.toInt()}ms" },
                startLabel = "24小时前",
                endLabel = "现在",
            )
        }
    }
}

@Composable
private fun MetricsSection(m: Monitor, metricSamples: List<MetricSample>) {
    AppCard {
        ChartCardPadding {
            Text("资源使用", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                MetricValue("CPU", m.lastCpuPct, Modifier.weight(1f))
                MetricValue("内存", m.lastMemPct, Modifier.weight(1f))
                MetricValue("磁盘", m.lastDiskPct, Modifier.weight(1f))
            }
            // Samples without a value for a metric are skipped in that metric's chart only.
            Spacer(Modifier.height(16.dp))
            // All three charts use the statusUp colour. Each chart's point list can differ in
            // length from the others, depending on which values were recorded.
            MetricChart("CPU", metricSamples.mapNotNull { s -> s.cpuPct?.let { ChartPoint(s.checkedAt, it.toFloat()) } }, WatchPilotColors.statusUp)
            Spacer(Modifier.height(16.dp))
            MetricChart("内存", metricSamples.mapNotNull { s -> s.memPct?.let { ChartPoint(s.checkedAt, it.toFloat()) } }, WatchPilotColors.statusUp)
            Spacer(Modifier.height(16.dp))
            MetricChart("磁盘", metricSamples.mapNotNull { s -> s.diskPct?.let { ChartPoint(s.checkedAt, it.toFloat()) } }, WatchPilotColors.statusUp)
        }
    }
}

@Composable
private fun ActionsSection(m: Monitor, checking: Boolean, onCheckNow: () -> Unit, modifier: Modifier = Modifier) {
    // Disabled while a check for this monitor runs, so a second one can't be started meanwhile.
    Button(onClick = onCheckNow, enabled = !checking, modifier = modifier.fillMaxWidth()) {
        Text(if (checking) "检测中…" else "立即检测")
    }
}

/**
 * Returns a dash on an empty list, which avoids dividing by zero. Multiplying by 100.0 forces
 * floating-point division. For example, 3 successes out of 4 samples gives 75.0 and the text
 * "24小时在线率 75.0%". The %% writes a literal percent sign.
 */
internal fun uptimeText(samples: List<CheckSample>): String {
    if (samples.isEmpty()) return "在线率 —"
    val ups = samples.count { it.success }
    val pct = ups * 100.0 / samples.size
    return "24小时在线率 %.1f%%".format(pct)
}

@Composable
internal fun MetricValue(label: String, pct: Int?, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceTertiary)
        Spacer(Modifier.height(4.dp))
        Text(
            formatPct(pct), style = MaterialTheme.typography.titleLarge,
            color = metricColor(pct),
        )
    }
}

@Composable
private fun MetricChart(
    title: String,
    points: List<ChartPoint>,
    color: Color,
) {
    // Unlike the latency chart, this one fixes the y axis at 0 to 100, so every percentage chart
    // uses the same scale. It also supplies its own empty-state text.
    Column(modifier = Modifier) {
        Text(title, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceTertiary)
        Spacer(Modifier.height(4.dp))
        LineChart(
            points = points,
            lineColor = color,
            valueLabel = { "${it.toInt()}%" },
            yRange = 0f..100f,
            startLabel = "24小时前",
            endLabel = "现在",
            emptyText = "暂无数据",
        )
    }
}

@Composable
private fun DetailRow(label: String, value: String, valueColor: Color = Color.Unspecified) {
    // The label takes weight(1f), which pushes the value to the right edge at its natural width.
    // Top alignment keeps the label on the first line when a long value, such as an error, wraps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceTertiary,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.weight(1f),
        )
        Text(
            value,
            color = if (valueColor == Color.Unspecified) MaterialTheme.colorScheme.onSurface else valueColor,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
internal fun EventRow(event: MonitorEvent) {
    AppCard {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This when is exhaustive over MonitorEventType, so a new event type needs an icon and
            // a tint here. ALERT shares the warning icon with CERT_WARNING, and ALERT_RECOVERED
            // shares the check icon with UP.
            val (icon, tint) = when (event.type) {
                MonitorEventType.DOWN          -> R.drawable.ic_error_circle to WatchPilotColors.statusDown
                MonitorEventType.UP            -> R.drawable.ic_check_circle to WatchPilotColors.statusUp
                MonitorEventType.CERT_WARNING  -> R.drawable.ic_warning to WatchPilotColors.warning
                MonitorEventType.ALERT         -> R.drawable.ic_warning to WatchPilotColors.warning
                MonitorEventType.ALERT_RECOVERED -> R.drawable.ic_check_circle to WatchPilotColors.statusUp
            }
            // The content description is null, so screen readers skip the icon. The message text
            // next to it carries the meaning.
            Icon(painterResource(icon), null, tint = tint, modifier = Modifier.size(20.dp))
            Spacer(Modifier.size(12.dp))
            // weight(1f) lets the text column fill the space left after the fixed 20dp icon and
            // 12dp gap.
            Column(modifier = Modifier.weight(1f)) {
                Text(event.message, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)
                Text(
                    formatDateTime(event.createdAt),
                    color = MaterialTheme.colorScheme.onSurfaceTertiary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * This is exhaustive over MonitorType, like detailTarget below, so a new type needs an entry in
 * both.
 */
internal fun typeLabel(type: MonitorType): String = when (type) {
    MonitorType.PING  -> "Ping"
    MonitorType.TCP   -> "TCP 端口"
    MonitorType.HTTPS -> "HTTPS"
    MonitorType.SSH   -> "SSH 服务器"
}

/**
 * Builds the target text for the monitor's type. With host "db1", port 22 and username "ops", an
 * SSH monitor shows "ops@db1:22" and a TCP monitor shows "db1:22". HTTPS shows the URL alone, and
 * Ping shows just the host.
 */
internal fun detailTarget(m: Monitor): String = when (m.type) {
    MonitorType.PING  -> m.host
    MonitorType.TCP   -> "${m.host}:${m.port}"
    MonitorType.HTTPS -> m.url
    MonitorType.SSH   -> "${m.username}@${m.host}:${m.port}"
}
