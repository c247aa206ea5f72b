package com.fendato.watchpilot.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.watchpilot.data.SettingsStore
import com.fendato.watchpilot.ui.theme.appBackground
import com.fendato.watchpilot.ui.theme.onSurfaceTertiary
import com.fendato.watchpilot.ui.theme.sectionLabelStyle

/** 设置：后台检测间隔和证书到期预警天数。 */
@Composable
fun SettingsScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    val intervalMinutes by viewModel.intervalMinutes.collectAsState()
    val certWarningDays by viewModel.certWarningDays.collectAsState()
    Scaffold(modifier = Modifier.fillMaxSize().appBackground(), containerColor = Color.Transparent) { paddingValues ->
        Column(Modifier.padding(paddingValues).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
                Text("设置", style = MaterialTheme.typography.titleLarge)
            }
            Text("后台检测间隔", style = sectionLabelStyle, color = MaterialTheme.colorScheme.onSurfaceTertiary)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SettingsStore.INTERVAL_OPTIONS.forEach { TypeChip("$it 分钟", it == intervalMinutes) { viewModel.setIntervalMinutes(it) } }
            }
            Text("证书到期预警", style = sectionLabelStyle, color = MaterialTheme.colorScheme.onSurfaceTertiary)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SettingsStore.CERT_WARNING_OPTIONS.forEach { TypeChip("$it 天", it == certWarningDays) { viewModel.setCertWarningDays(it) } }
            }
        }
    }
}
