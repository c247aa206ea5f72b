/*
 * Shows a labeled two-by-two grid of chips, one for each of the four MonitorType values used here,
 * as one item of a lazy list. The caller owns both MutableState objects, so chip clicks write
 * straight into its form state. The highlighted chip is not stored separately; it is recomputed
 * from type.value on every recomposition.
 */
package com.fendato.watchpilot.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.ui.theme.onSurfaceTertiary
import com.fendato.watchpilot.ui.theme.sectionLabelStyle

// Check type picker; choosing a type also clears the current error message.
class DetectionMethodItem(private val type: MutableState<MonitorType>, private val error: MutableState<String>) {
    /**
     * As an operator, invoke lets a caller render this picker with DetectionMethodItem(type,
     * error)(this) inside a lazy item block.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        with(item) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("检测方式", color = MaterialTheme.colorScheme.onSurfaceTertiary, style = sectionLabelStyle)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Each chip compares the current type with one distinct constant, so at most
                    // one chip is highlighted at a time.
                    TypeChip("Ping", type.value == MonitorType.PING) { type.value = MonitorType.PING; error.value = "" }
                    TypeChip("TCP 端口", type.value == MonitorType.TCP) { type.value = MonitorType.TCP; error.value = "" }
                }
                Spacer(Modifier.height(8.dp))
                // The second row repeats the same pattern for the remaining two types, giving two
                // chips per row.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    TypeChip("HTTPS", type.value == MonitorType.HTTPS) { type.value = MonitorType.HTTPS; error.value = "" }
                    TypeChip("SSH 服务器", type.value == MonitorType.SSH) { type.value = MonitorType.SSH; error.value = "" }
                }
            }
        }
    }
}
