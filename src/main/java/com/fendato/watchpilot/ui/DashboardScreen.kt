package com.fendato.watchpilot.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorStatus
import com.fendato.watchpilot.ui.common.AppCard
import com.fendato.watchpilot.ui.theme.WatchPilotColors
import com.fendato.watchpilot.ui.theme.appBackground
import com.fendato.watchpilot.ui.theme.onSurfaceTertiary
import com.fendato.watchpilot.util.formatLatency
import com.fendato.watchpilot.util.relativeTime

/** 仪表盘：全部监控列表，选中的监控详情显示在下方。 */
@Composable
fun DashboardScreen(viewModel: MainViewModel, onAdd: () -> Unit, onEdit: (Long) -> Unit, onSettings: () -> Unit) {
    val monitors by viewModel.monitors.collectAsState()
    val checkingIds by viewModel.checkingIds.collectAsState()
    val selectedId by viewModel.selectedMonitorId.collectAsState()
    // 上次选中的监控已不存在时，退回列表中的第一个。
    val selected = monitors.firstOrNull { it.id == selectedId } ?: monitors.firstOrNull()

    Scaffold(modifier = Modifier.fillMaxSize().appBackground(), containerColor = Color.Transparent) { paddingValues ->
        Column(Modifier.fillMaxSize().padding(paddingValues)) {
            Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("WatchPilot", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                IconButton(onClick = onAdd) { Icon(Icons.Default.Add, contentDescription = "添加监控") }
                IconButton(onClick = { viewModel.checkAllNow() }) { Icon(Icons.Default.Refresh, contentDescription = "全部检测") }
                IconButton(onClick = onSettings) { Icon(Icons.Default.Settings, contentDescription = "设置") }
            }
            if (selected == null) {
                Column(Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("还没有监控，添加一个开始吧", color = MaterialTheme.colorScheme.onSurfaceTertiary)
                    Spacer(Modifier.size(16.dp))
                    Button(onClick = onAdd) { Text("添加监控") }
                }
                return@Column
            }
            LazyColumn(
                modifier = Modifier.heightIn(max = 280.dp),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(monitors, key = { it.id }) { m ->
                    MonitorRow(m, m.id == selected.id, m.id in checkingIds) { viewModel.selectMonitor(m.id) }
                }
            }
            MonitorDetailScreenLambda(viewModel, selected.id, onEdit, Modifier.weight(1f))()
        }
    }
}

@Composable
private fun MonitorRow(m: Monitor, isSelected: Boolean, checking: Boolean, onClick: () -> Unit) {
    val statusColor = when (m.status) {
        MonitorStatus.UP -> WatchPilotColors.statusUp
        MonitorStatus.DOWN -> WatchPilotColors.statusDown
        MonitorStatus.UNKNOWN -> WatchPilotColors.statusUnknown
    }
    AppCard(Modifier.clickable(onClick = onClick)) {
        Row(
            Modifier.background(if (isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(10.dp).background(statusColor, CircleShape))
            Spacer(Modifier.size(12.dp))
            Column(Modifier.weight(1f)) {
                Text(m.name, style = MaterialTheme.typography.titleMedium)
                Text(
                    "${typeLabel(m.type)} · ${if (checking) "检测中…" else relativeTime(m.lastCheckAt)}",
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceTertiary,
                )
            }
            Text(formatLatency(m.lastLatencyMs), color = statusColor, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
