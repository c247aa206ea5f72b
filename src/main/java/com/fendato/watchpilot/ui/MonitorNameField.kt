/*
 * Renders an outlined single-line text field for a monitor's name inside a lazy list item, sharing
 * its state with the rest of the form; every edit writes the new text into name and clears the
 * shared error message.
 */
package com.fendato.watchpilot.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class MonitorNameField(
    private val name: MutableState<String>,
    private val error: MutableState<String>
) {
    /**
     * Clearing error on each keystroke removes a stale validation message as soon as the user
     * edits the field.
     */
    @Composable
    operator fun LazyItemScope.invoke() = OutlinedTextField(
        value = name.value,
        onValueChange = {
            name.value = it
            error.value = ""
        },
        label = { Text("名称") },
        placeholder = { Text("如：家里的 NAS") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        colors = fieldColors()
    )
}
