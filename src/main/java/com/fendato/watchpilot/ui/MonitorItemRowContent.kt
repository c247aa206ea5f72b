/*
 * Builds a lazy-list item that lays out a monitor's name beside edit and delete icon buttons. Edit
 * hands the monitor's id to the caller's callback, while delete only sets the shared
 * showDeleteConfirm state to true, so any deletion depends on whoever reads that state.
 */
package com.fendato.watchpilot.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.fendato.watchpilot.data.Monitor

/** Header row of the monitor detail list: the monitor's name with edit and delete actions. */
internal fun MonitorItemRowContent(
    current: Monitor,
    onEdit: (Long) -> Unit,
    showDeleteConfirm: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the name all width left after the two fixed-size buttons, pushing them
        // to the row's end.
        Text(text = current.name, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
        IconButton(onClick = { onEdit(current.id) }) {
            Icon(Icons.Default.Edit, contentDescription = null)
        }
        // Nothing is deleted here, and repeated taps just leave the flag true.
        IconButton(onClick = { showDeleteConfirm.value = true }) {
            Icon(Icons.Default.Delete, contentDescription = null)
        }
    }
}
