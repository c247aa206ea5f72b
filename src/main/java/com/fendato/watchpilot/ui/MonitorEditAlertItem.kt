/*
 * Renders the alert-threshold section of a monitor edit list as a lazy-list item. Each text field
 * is bound to a caller-owned MutableState, so edits flow straight back to the caller. Every
 * keystroke keeps only the digits and clears the shared error message, so a stale validation error
 * disappears as soon as the user edits. The latency field is always shown, while the CPU, memory
 * and disk fields appear only while type is SSH, which is re-read on each recomposition.
 */
package com.fendato.watchpilot.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.ui.theme.onSurfaceTertiary
import com.fendato.watchpilot.ui.theme.sectionLabelStyle

// ── Alert thresholds + hint text ───────────────────────────────────────

@Composable
internal fun LazyItemScope.MonitorEditAlertItem(
    latencyAlertText: MutableState<String>,
    cpuAlertText: MutableState<String>,
    memAlertText: MutableState<String>,
    diskAlertText: MutableState<String>,
    type: MutableState<MonitorType>,
    error: MutableState<String>,
) {
    Column {
        Text("报警阈值", style = sectionLabelStyle, color = MaterialTheme.colorScheme.onSurfaceTertiary)
        Spacer(Modifier.height(8.dp))
        // The digit filter turns a pasted "1,500ms" into "1500". Signs and decimal points never
        // get through, so the stored text is either empty or a non-negative whole number. The
        // placeholder tells the user that leaving it empty means no latency alert.
        OutlinedTextField(
            value = latencyAlertText.value,
            onValueChange = { latencyAlertText.value = it.filter(Char::isDigit); error.value = "" },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("延迟 (ms)") },
            placeholder = { Text("留空则不报警") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            colors = fieldColors(),
        )
        // CPU / memory / disk thresholds only apply to SSH monitors
        if (type.value == MonitorType.SSH) {
            // The spacer sits inside the SSH branch, so non-SSH monitors get no extra gap under
            // the latency field.
            Spacer(Modifier.height(12.dp))
            // The 8dp spacing is taken first, and the three fields with weight 1f then split the
            // remaining width equally.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The weight modifier is available only because this field sits directly inside
                // the Row's scope.
                OutlinedTextField(
                    value = cpuAlertText.value,
                    onValueChange = { cpuAlertText.value = it.filter(Char::isDigit); error.value = "" },
                    modifier = Modifier.weight(1f),
                    label = { Text("CPU %") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = fieldColors(),
                )
                // Uses the same digit-only filter and error reset as the CPU field.
                OutlinedTextField(
                    value = memAlertText.value,
                    onValueChange = { memAlertText.value = it.filter(Char::isDigit); error.value = "" },
                    modifier = Modifier.weight(1f),
                    label = { Text("内存 %") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = fieldColors(),
                )
                // Uses the same rule here, and this value is also kept when the type switches away
                // from SSH.
                OutlinedTextField(
                    value = diskAlertText.value,
                    onValueChange = { diskAlertText.value = it.filter(Char::isDigit); error.value = "" },
                    modifier = Modifier.weight(1f),
                    label = { Text("磁盘 %") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = fieldColors(),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // This is static text: it tells the user one notification is sent on crossing a threshold,
        // one recovery notice follows when the value drops back below it, and there are no repeats
        // in between.
        Text(
            text = "超标时推一次通知，回落到阈值以下再推一次恢复通知，超标期间不重复提醒。",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceTertiary,
        )
    }
}
