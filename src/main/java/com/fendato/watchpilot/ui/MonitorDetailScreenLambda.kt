package com.fendato.watchpilot.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Re-runs [MonitorDetailContent] with the captured arguments. */
fun MonitorDetailScreenLambda(
    model: MainViewModel,
    monitorId: Long,
    onEdit: (Long) -> Unit,
    modifier: Modifier,
): @Composable () -> Unit = {
    MonitorDetailContent(model, monitorId, onEdit, modifier)
}
