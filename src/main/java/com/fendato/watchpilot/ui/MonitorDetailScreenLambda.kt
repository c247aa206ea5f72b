package com.fendato.watchpilot.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Re-runs [MonitorDetailScreen] with the captured arguments. */
fun MonitorDetailScreenLambda(
    model: MainViewModel,
    monitorId: Long,
    onEdit: (Long) -> Unit,
    modifier: Modifier,
): @Composable () -> Unit = {
    MonitorDetailScreen(model, monitorId, onEdit, modifier)
}
